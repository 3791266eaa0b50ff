/*
 * Replacement for the maker's fork of an asynchronous HTTP client (not served): parses the body
 * as a JSON object.
 */
package com.loopj.wanmei.android.http;

import org.json.JSONObject;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable error, JSONObject errorResponse) {
	}

	@Override
	void sendSuccess(int statusCode, byte[] body) {
		JSONObject response;
		try {
			response = new JSONObject(new String(body, "UTF-8"));
		} catch (Exception notJson) {
			sendFailure(notJson, body);
			return;
		}
		onSuccess(response);
	}

	@Override
	void sendFailure(Throwable error, byte[] body) {
		JSONObject errorResponse = null;
		try {
			errorResponse = body == null ? null : new JSONObject(new String(body, "UTF-8"));
		} catch (Exception notJson) {
		}
		onFailure(error, errorResponse);
	}
}
