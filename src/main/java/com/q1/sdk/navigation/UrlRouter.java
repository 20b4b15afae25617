/*
 * Routes URL strings from the user center to a destination. handleUrl tests prefixes in a fixed
 * order, and the first match wins: full web activity, external browser, in-app web fragment, app
 * link, then SDK page number. A URL matching none of these does nothing. openUrlIfResolvable
 * checks for a handler before launching, while openInBrowser launches directly and catches the
 * failure.
 */
package com.q1.sdk.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.helper.PageRouter;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.webview.GamesWebActivity;
import com.q1.sdk.webview.WebViewFragment;

import java.util.List;

public class UrlRouter {

	/**
	 * Queries for matching activities first, so startActivity runs only when at least one can
	 * handle the link; otherwise nothing happens.
	 */
	public static void openUrlIfResolvable(Activity context, String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		List<ResolveInfo> appList = context.getPackageManager()
				.queryIntentActivities(it, 0);
		// 如果有应用能够打开这个链接，则启动；反之不做处理
		if (!appList.isEmpty()) {
			context.startActivity(it);
		}
	}

	public static void handleUrl(BaseFragment baseFragment, String url) {
		Q1LogUtils.e("startUrl:" + url);
		if (TextUtils.isEmpty(url)) {
			Q1LogUtils.e("用户中心跳转url失败, url为空");
			return;
		}
		// 截取协议名称之后的地址
		String urlSubstring = StringUtil.substring(':', url);
		Q1LogUtils.e("urlSubstring:" + urlSubstring);
		// An empty part is only logged, and routing continues with it.
		if (TextUtils.isEmpty(urlSubstring)) {
			Q1LogUtils.e("用户中心跳转url失败, 截取协议地址错误, url = " + url + ",subString = "
					+ urlSubstring);
		}
		if (url.startsWith(CommConstants.URL_WEB_FULL_TYPE)) {
			String webUrl = StringUtil.splitParams(urlSubstring);
			GamesWebActivity.start(baseFragment.getActivity(), webUrl, true);

		} else if (url.startsWith(CommConstants.URL_WEB_EXTERNAL_TYPE)) {
			String openUrl = StringUtil.splitParams(urlSubstring);
			openInBrowser(openUrl);

		} else if (url.startsWith(CommConstants.URL_WEB_TYPE)) {
			String webUrl = StringUtil.splitParams(urlSubstring);
			Q1LogUtils.e("webUrl : " + webUrl);
			WebViewFragment targetFragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", webUrl);
			targetFragment.setArguments(bundle);
			baseFragment.startFragment(targetFragment);

		} else if (url.startsWith(CommConstants.URL_APP_TYPE)) {
			// Passes the whole URL, not the part after ':', and uses the SDK's current activity
			// instead of the fragment's.
			openUrlIfResolvable(Q1Sdk.getInstance().getActivity(), url);

		} else if (url.startsWith(CommConstants.URL_SDK_TYPE)) {
			// Stays 0 when the text is not an integer, so navigate still runs, with page 0.
			int page = 0;
			try {
				page = Integer.parseInt(urlSubstring);
			} catch (Exception e) {
				Q1LogUtils.e(CommConstants.URL_SDK_TYPE + "Exception:" + e.getMessage());
			}
			PageRouter.getInstance().navigate(baseFragment, page);
		}
	}

	/**
	 * Launches without checking for a handler and relies on catching ActivityNotFoundException,
	 * which is only logged.
	 */
	public static void openInBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			Q1Sdk.getInstance().getActivity().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Q1LogUtils.d("no activity for url:" + url);
		}
	}
}
