/*
 * Checks how UrlGenerator joins raw text and key=value pairs with its separator, and how UrlParser
 * finds keys and reads their values.
 */
package com.dorrolin.androidClient.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlToolsTest {
	@Test
	public void generatorPutsTheSeparatorBeforePairsAndAfterPayPairs() {
		// Plain appends put & before each part, while the pay variants put it after, and the
		// no-separator variant adds none. That is why "sign" plus a raw pay part ends in a
		// trailing &.
		assertEquals("u?a=1&b&c=2", new UrlGenerator("u?a=1").appendRaw("b").appendPair("c", "2").finish());
		assertEquals("k=v&w=x", new UrlGenerator("").appendPairPay("k", "v").appendPairPayNoSeperator("w", "x").finish());
		assertEquals("sign=abc&", new UrlGenerator("sign").appendRawPay("abc").finish());
	}

	@Test
	public void changedSeparatorAppliesToLaterAppends() {
		assertEquals("a&b=1;c=2", new UrlGenerator("a").appendPair("b", "1").setSeperator(";").appendPair("c", "2").finish());
	}

	@Test
	public void parserFindsKeysAfterTheStart() {
		UrlParser parser = new UrlParser("x?a=1&b=2");
		assertTrue(parser.find("b"));
		// The x before the ? is not found as a key, while b after it is.
		assertFalse(parser.find("x"));
		assertFalse(parser.find("z"));
	}

	@Test
	public void parserReadsToTheEndCharacterOrTheEnd() {
		UrlParser parser = new UrlParser("x?a=1&b=2");
		// A value ends at the given end character, or at the end of the text for the last pair.
		assertEquals("1", parser.get("a", "&"));
		assertEquals("2", parser.get("b", "&"));
		assertNull(parser.get("x", "&"));
	}
}
