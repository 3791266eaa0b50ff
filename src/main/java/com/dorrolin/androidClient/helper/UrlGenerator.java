/*
 * Builds a string by appending to a raw base with a settable separator, "&" by default. Each
 * method returns this so calls chain, and finish returns the accumulated text.
 */
package com.dorrolin.androidClient.helper;

public class UrlGenerator {
	private String raw_;
	private String seperator_;

	public UrlGenerator(String rawUrl) {
		raw_ = rawUrl;
		seperator_ = "&";
	}

	public UrlGenerator setSeperator(String seperator) {
		seperator_ = seperator;
		return this;
	}

	public UrlGenerator appendRaw(String data) {
		raw_ += seperator_ + data;
		return this;
	}

	/**
	 * The separator goes before the pair: base "u?a=1" with ("b","2") gives "u?a=1&b=2".
	 */
	public UrlGenerator appendPair(String key, String value) {
		raw_ += seperator_ + key + "=" + value;
		return this;
	}

	/**
	 * The separator goes after instead, so base "x" with ("k","v") gives "xk=v&"; the pay variants
	 * expect the base to already end where a key can follow.
	 */
	public UrlGenerator appendPairPay(String key, String value) {
		raw_ += key + "=" + value + seperator_;
		return this;
	}

	public UrlGenerator appendPairPayNoSeperator(String key, String value) {
		raw_ += key + "=" + value;
		return this;
	}

	public UrlGenerator appendRawPay(String data) {
		raw_ += "=" + data + seperator_;
		return this;
	}

	public String finish() {
		return raw_;
	}
}
