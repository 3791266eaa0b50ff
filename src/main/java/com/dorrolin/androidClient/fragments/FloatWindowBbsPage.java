/*
 * Shows the forum, whose address comes from the "bbs_url" string resource, inside a WebView. The
 * close button finishes the whole activity instead of popping only this page.
 */
package com.dorrolin.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrolin.androidClient.IFragment;

/**
 * The forum page in a WebView, with a close button that leaves the SDK.
 */
public class FloatWindowBbsPage extends IFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(resId("ledo_fragment_bbs", "layout"), container, false);
		WebView web = (WebView) view(root, "bbs_webview");
		// With a WebViewClient set, links open inside this WebView rather than in a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(string("bbs_url"));
		view(root, "bbs_close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish ends MainActivity, so every SDK page under this one closes with it.
				getActivity().finish();
			}
		});
		return root;
	}
}
