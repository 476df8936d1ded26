package com.bramefen.siyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramefen.chlulib.utils.CommonLog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the app's fragments. It logs each lifecycle step and reports page start and end to
 * Umeng analytics under the subclass name.
 */
public class BaseFragment extends Fragment {
    /**
     * Uses the concrete subclass's simple name, so log lines and analytics pages are per subclass.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CommonLog.i(TAG + ":onAttach");
        // Held from attach to detach. Subclasses use it for context and UI-thread posting.
        mActivity = activity;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        CommonLog.i(TAG + ":onCreate");
		super.onCreate(savedInstanceState);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonLog.i(TAG + ":onCreateView");
        // Returns no view. Subclasses that show UI must override this.
        return null;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
 		CommonLog.i(TAG + ":onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
    
    @Override
    public void onStart() {
        CommonLog.i(TAG + ":onStart");
        super.onStart();
    }
    
    @Override
    public void onResume() {
        CommonLog.i(TAG + ":onResume");
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause. Keep both or neither, or the page
        // tracking goes unbalanced.
        MobclickAgent.onPageStart(TAG);
    }
    
    @Override
	public void onHiddenChanged(boolean hidden) {
 		CommonLog.i(TAG + ":onHiddenChanged");
		super.onHiddenChanged(hidden);
	}
    
    @Override
    public void onPause() {
        CommonLog.i(TAG + ":onPause");
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
    
    @Override
    public void onStop() {
        CommonLog.i(TAG + ":onStop");
        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
        CommonLog.i(TAG + ":onDestroyView");
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        CommonLog.i(TAG + ":onDestroy");
        super.onDestroy();
    }
    
    @Override
    public void onDetach() {
        CommonLog.i(TAG + ":onDetach");
        // Cleared on detach so that isActivityValid() returns false afterwards, and late async
        // callbacks skip their UI work.
        mActivity = null;
        super.onDetach();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonLog.i(TAG + ":onActivityResult");
	}

    /**
     * True only while attached and while the activity is not finishing. Guard any work that
     * arrives from background callbacks with it.
     */
    protected boolean isActivityValid() {
        return mActivity != null && !mActivity.isFinishing();
    }
}
