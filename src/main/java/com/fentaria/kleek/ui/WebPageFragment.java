/*
 * Fragment showing one web page in a WebView with JavaScript enabled; the address is carried in
 * the fragment arguments under args_url.
 */
package com.fentaria.kleek.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fentaria.kleek.R;

public class WebPageFragment extends ActionBarFragment {
	private WebView webView;

	public static WebPageFragment newInstance(String loadUrl) {
		Bundle b = new Bundle();
		// The framework keeps arguments when it recreates the fragment, so getUrl still works
		// after a restart.
		b.putString("args_url", loadUrl);
		WebPageFragment fragment = new WebPageFragment();
		fragment.setArguments(b);
		return fragment;
	}

	public String getUrl() {
		return getArguments().getString("args_url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview_fragment, container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page is loaded again on every onCreateView.
		webView.loadUrl(getUrl());
		return view;
	}
}
