/*
 * Looks up key values in one URL string by plain substring search rather than by parsing
 * parameters.
 */
package com.dorrolin.androidClient.helper;

public class UrlParser
{
	private String url_;

	public UrlParser(String url)
	{
		url_ = url;
	}

	public boolean find(String key)
	{
		int idx = url_.indexOf(key);
		// A key found at index 0 counts as absent.
		return idx > 0;
	}

	public String get(String key, String endCharacter)
	{
		int idx = url_.indexOf(key);
		int end = url_.indexOf(endCharacter, idx);
		if (end == -1)
			end = url_.length();
		// Skips the key and one following character: "a?id=5&x=1" with ("id","&") gives
		// substring(5,6) = "5"; with no end character it reads to the end.
		return idx > 0 ? url_.substring(idx + key.length() + 1, end) : null;
	}
}
