/*
 * Shows a web page or fires a one-off HTTP GET, depending on static settings that must be in place
 * before the activity starts: preLoadUrl gives the address and loadType the mode. In "load" mode
 * the page goes into the web view and the back, forward and reload buttons move through its
 * history; in "get" mode the request runs on a background thread and the view stays blank. The
 * current instance is kept in a static field, which the finish button uses to close the activity.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

public class LedowebviewActivity extends Activity {	
	private static final String LOADTYPE_GET = "get";
	private static final String LOADTYPE_LOAD = "load";

	/**
	 * Overwritten by each onCreate and cleared in onDestroy only if it still points at the
	 * instance being destroyed.
	 */
	private static Activity thisActivity = null;
	private WebView ledoWebView = null;
	private Button ledoWebViewExtBtn = null;
	private Button ledoWebViewBackBtn = null;
	private Button ledoWebViewForwardBtn = null;
	private Button ledoWebViewReloadBtn = null;		
	private static String preLoadUrl = null;
	private static String postData = null;
	/**
	 * Read in onCreate; null makes onCreate throw at loadType.equals, and a value other than "get"
	 * or "load" leaves the view blank.
	 */
	private static String loadType = null;
	
	public static String getPreLoadUrl() {
		return preLoadUrl;
	}

	public static void setPreLoadUrl(String preLoadUrl) {
		LedowebviewActivity.preLoadUrl = preLoadUrl;
	}

	public static String getPostData() {
		return postData;
	}

	public static void setPostData(String postData) {
		LedowebviewActivity.postData = postData;
	}

	public static String getLoadType() {
		return loadType;
	}

	public static void setLoadType(String loadType) {
		LedowebviewActivity.loadType = loadType;
	}	
	
	public static void setThisActivity(Activity thisActivity) {
		LedowebviewActivity.thisActivity = thisActivity;
	}
	
	public Activity getThisActivity() {
		return thisActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ledo_webview);
		thisActivity = this;
		ledoWebView = (WebView) findViewById(R.id.ledowebView);
		ledoWebView.getSettings().setJavaScriptEnabled(true);
		// On any SSL error the connection is cancelled and the activity closed; in "load" mode
		// loadUrlWebview replaces this client with LedoWebViewClient.
		ledoWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
				LedowebviewActivity.this.finish();
			}
		});
		
	    // With "get", a request is sent to the URL, off the main thread, but nothing is loaded into
	    // the web view.
	    if (loadType.equals(LOADTYPE_GET))
	    {
	    	// Copied before the thread starts, so a later change to preLoadUrl does not affect
	    	// this request.
	    	final String url = preLoadUrl;
	    	new Thread(new Runnable() {
	    		@Override
	    		public void run() {
	    			try {
	    				sendGETRequest(url);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}).start();
	    }
	    
	    if (loadType.equals(LOADTYPE_LOAD)) {
	    	loadUrlWebview(preLoadUrl);
	    }	    
	    		
		ledoWebViewExtBtn = (Button) findViewById(R.id.ledowebviewfinish);
		ledoWebViewExtBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				thisActivity.finish();
			}
		});
		
		ledoWebViewBackBtn = (Button) findViewById(R.id.ledowebviewBack);
		ledoWebViewBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg) {
				goBack();
			}
		});
		ledoWebViewForwardBtn = (Button) findViewById(R.id.ledowebviewForward);
		ledoWebViewForwardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg) {
				goForward();
			}
		});

		ledoWebViewReloadBtn = (Button) findViewById(R.id.ledowebviewReload);
		ledoWebViewReloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg) {
				reload();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a newer instance's reference intact when an older instance is destroyed after it.
		if (thisActivity == this) {
			thisActivity = null;
		}
	}
	
	protected void loadUrlWebview(String url) {
		ledoWebView.loadUrl(url);
		ledoWebView.setWebViewClient(new LedoWebViewClient());
	}
	
	/**
	 * At the start of the history a toast is shown instead of navigating; goForward does the same
	 * at the end.
	 */
	protected void goBack() {
		if (ledoWebView.canGoBack()) {		
			ledoWebView.goBack();
		} else {
			Toast.makeText(this, R.string.firstpage, Toast.LENGTH_SHORT).show();
		}
		
	}
	protected void goForward() {
		if (ledoWebView.canGoForward()) {		
			ledoWebView.goForward();
		} else {
			Toast.makeText(this, R.string.lastpage, Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void reload()
	{
		ledoWebView.reload();
	}
	
	/**
	 * getResponseCode sends the request and waits for the reply, with a 5 second connect timeout;
	 * the result is true only for status 200. Exceptions reach the caller, which prints them.
	 */
	private static boolean sendGETRequest(String urlPath) throws Exception {
	    URL url = new URL(urlPath);
	    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	    conn.setConnectTimeout(5000);
	    conn.setRequestMethod("GET");
	    int code = conn.getResponseCode();
	    conn.disconnect();
	    return code == HttpURLConnection.HTTP_OK;
	}
}
