/*
 * Shows the version name read from the package manager on the about screen, and closes on the back
 * button.
 */
package com.bramefen.siyun.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bramefen.siyun.R;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findViewById(R.id.goback).setOnClickListener(this);
		// Stays empty if the package lookup fails, so the label is formatted with an empty version
		// instead of the screen failing to open.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.app_version)).setText(getString(R.string.app_version, version));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goback) {
			finish();
		}
	}
}
