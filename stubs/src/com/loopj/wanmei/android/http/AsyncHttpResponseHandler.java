/*
 * Replacement for the maker's fork of an asynchronous HTTP client (not served): the base of the
 * response handlers that AsyncHttpClient calls.
 */
package com.loopj.wanmei.android.http;

public abstract class AsyncHttpResponseHandler {
	/** Hands the body on; a body it can't use goes to sendFailure. */
	abstract void sendSuccess(int statusCode, byte[] body);

	abstract void sendFailure(Throwable error, byte[] body);
}
