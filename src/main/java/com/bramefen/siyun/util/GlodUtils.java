/*
 * Keeps a user's gold in step between the User record and a separate GoldScore record in Bmob.
 * addGlodCore adds to the current user's gold, saves it and shows a toast on success, then calls
 * reWardProvider. That method finds GoldScore by author id and either adds the score to the first
 * match or creates a new record from the user's total. releaseGlod only subtracts from a record
 * that already exists. All calls are asynchronous, and errors are only printed or ignored.
 */
package com.bramefen.siyun.util;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.domain.GoldScore;
import com.bramefen.siyun.domain.User;

import java.util.List;

public class GlodUtils {
    /** 用户任务完成度奖励 **/
	  public static void reWardProvider(final Context context, final User user, final int score){
       	   
   	    if(user!=null ){
   	    	BmobQuery<GoldScore> query = new BmobQuery<GoldScore>();
		    query.addWhereEqualTo("mAuthorId", user.getObjectId());
		    query.findObjects(context,new FindListener<GoldScore>() {
				@Override
				public void onSuccess(List<GoldScore> scorelist) {
					// If several records match, only the first one is changed.
					if (scorelist != null && scorelist.size() > 0) {
						GoldScore glodScore = scorelist.get(0);
						glodScore.mGold += score;
						glodScore.update(context);
					} else {
						GoldScore glodScore = new GoldScore();
						glodScore.mAuthorId = user.getObjectId();
						glodScore.mUserName = user.getUsername();
						// addGlodCore has already added the score to user.mGold.
						glodScore.mGold = user.mGold;
						glodScore.save(context);
					}
				}
				
				@Override
				public void onError(int code, String msg) {
					System.out.println("applog------arg1="+msg);
				}
			});
		}
	}
   
	public static void addGlodCore(final Context context, final int core) {
		final User user=AppController.getInstance().mUser;
		// Zero or negative amounts do nothing. For example, core 5 on a user with 10 gold gives 15
		// locally, before the server update finishes.
		if (null != user && core > 0) {
			user.mGold += core;
			user.update(context,new UpdateListener() {
				
				@Override
				public void onSuccess() {
					ToastUtils.show("下载奖励  +"+core+"金币");
				}
				
				// Failure is silent, and the local mGold stays increased.
				@Override
				public void onFailure(int code, String msg) {
				}
			});
			// Runs without waiting for the user update, so GoldScore changes even if that update
			// fails.
			reWardProvider(context,user, core);
		}
	}
	
	public static void releaseGlod(final Context context, final User user, final int score){
		if (user != null) {
			BmobQuery<GoldScore> query = new BmobQuery<GoldScore>();
			query.addWhereEqualTo("mAuthorId", user.getObjectId());
			query.findObjects(context, new FindListener<GoldScore>() {
				@Override
				public void onSuccess(List<GoldScore> scorelist) {
					// If the user has no GoldScore yet, nothing is subtracted or created.
					if (scorelist != null && scorelist.size() > 0) {
						GoldScore glodScore = scorelist.get(0);
						glodScore.mGold -= score;
						glodScore.update(context);
					}
				}

				@Override
				public void onError(int code, String msg) {
					System.out.println("applog------arg1=" + msg);
				}
			});
		}
	}
}
