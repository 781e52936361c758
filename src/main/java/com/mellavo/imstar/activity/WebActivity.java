/*
 * Opens the page given by the "url" extra in a WebView with JavaScript enabled and sets the header
 * to the "title" extra. Both extras are injected before init runs.
 */
package com.mellavo.imstar.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a web page ("更多", "任务中心") given by the "url" extra, under the "title" extra.
 */
@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.webView)
	WebView webView;

	@Extra("url")
	String url;
	@Extra("title")
	String title;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void init() {
		mTitle.setText(title);
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		// JavaScript is off by default in a WebView, and the pages shown here need it.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page instead of the system browser.
		webView.setWebViewClient(new WebViewClient());
		// Loading starts once the views are bound, because init runs after the extras and the
		// WebView are injected.
		webView.loadUrl(url);
	}
}
