/*
 * Hostname verifier that passes each check to the default HttpsURLConnection verifier. That
 * default is captured once, when this class is initialized, so later changes to it are not seen.
 */
package com.dorrolin.androidClient.helper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAnyHostnameVerifier implements HostnameVerifier
{
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session)
	{
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
