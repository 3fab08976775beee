/*
 * Shows help by loading the URL held in the action_app_url string resource into a WebView with
 * JavaScript enabled, and makes the settings action visible.
 */
package com.syverio.gcl.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.syverio.gcl.R;

public class HelpActivity extends AbstractGCActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		init();
	}
	
	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebView wvHelp = (WebView) findViewById(R.id.wvHelp);
		wvHelp.loadUrl(getString(R.string.action_app_url));
		wvHelp.getSettings().setJavaScriptEnabled(true);
	}

}
