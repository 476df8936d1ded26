/*
 * Shows an app-offers wall and turns points earned there into in-app gold. initAd registers the
 * app id, a user name and a points listener with OffersManager. loadAd adds an OffersView to
 * mAppLayout. Each onResume asks for the point balance, and the listener adds any positive total
 * to gold and then subtracts it from the offers account.
 */
package com.bramefen.siyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.OffersView;
import com.baidu.mobads.appoffers.PointsUpdateListener;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.util.GlodUtils;

public class RecommendAppActivity extends BaseActivity implements View.OnClickListener {
    String adPlaceId = "YOUR_AD_PLACE_ID";
    private LinearLayout mAppLayout;

    private TextView mBackIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_app);

        initView();

        initAd();

        loadAd();
    }

    private void initView() {

        mAppLayout = (LinearLayout) findViewById(R.id.app_layout);
        mBackIv = (TextView) findViewById(R.id.goback);
        mBackIv.setOnClickListener(this);
    }

    private void initAd() {
        // 设置渠道ID
        OffersManager.setAppSid(this, "YOUR_APP_SID");

        if (AppController.getInstance().mUser != null) {
            OffersManager.setUserName(this, AppController.getInstance().mUser.getUsername());
        } else {
            // With no logged-in user, a fixed default name is registered instead.
            OffersManager.setUserName(this, "张三");
        }

        OffersManager.setPointsUpdateListener(this, new PointsUpdateListener() {



            @Override
            public void onPointsUpdateSuccess(int totalPoints) {
                // The points are credited to gold and then subtracted from the offers balance, so
                // a later getPoints reports only points earned since then.
                if (totalPoints > 0) {
                    GlodUtils.addGlodCore(RecommendAppActivity.this, totalPoints);
                    OffersManager.subPoints(getApplicationContext(), totalPoints);
                }

            }

            @Override
            public void onPointsUpdateFailed(String error) {
                System.out.print("demo-------------onPointsUpdateFailed=" + error);
            }


        });
    }

    private void loadAd() {
        boolean showTitleBar = false; // 设为true，显示小标题栏
        OffersView ov = new OffersView(this, showTitleBar, adPlaceId); // 指定广告位ID
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        rllp.addRule(RelativeLayout.BELOW, 100);
        mAppLayout.addView(ov, rllp);
    }

    @Override
    protected void onResume() {
        // onResume runs on first display and on every return to this screen, such as coming back
        // from an offer, so the balance is checked each time.
        OffersManager.getPoints(this);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            default:
                break;
        }
    }
}
