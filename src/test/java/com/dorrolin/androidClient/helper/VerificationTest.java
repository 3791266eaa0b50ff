/*
 * Fixes the input rules of Verification for phone numbers, mail addresses, user names, login names
 * and passwords, using strings that just pass or just fail one rule each.
 */
package com.dorrolin.androidClient.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VerificationTest {
	private final Verification verification = new Verification();

	@Test
	public void phoneIsElevenDigitsWithAKnownSecondDigit() {
		assertTrue(verification.verificationPhone("13812345678"));
		// Eleven digits starting with 1 are required. 128... fails on its second digit, and ten
		// digits fail on length.
		assertFalse(verification.verificationPhone("12812345678"));
		assertFalse(verification.verificationPhone("1381234567"));
	}

	@Test
	public void mailNeedsAnAt() {
		assertTrue(verification.verificationMail("a@b"));
		assertFalse(verification.verificationMail("ab.com"));
	}

	@Test
	public void userNameIsSixToTwentyTwoWithALetter() {
		assertTrue(verification.verificationUsername("abc123"));
		assertFalse(verification.verificationUsername("123456"));
		// Six characters with a letter pass, four characters fail, and 23 characters fail above
		// the 22 limit.
		assertFalse(verification.verificationUsername("ab12"));
		assertFalse(verification.verificationUsername("abcdefghij0123456789abc"));
	}

	@Test
	public void loginUserNameIsPrintableWithoutSpaces() {
		assertTrue(verification.verificationLoginCommonUsername("me@x.cn"));
		assertFalse(verification.verificationLoginCommonUsername("me x.cn"));
		// "abcde" has no space yet still fails, so this check also has a minimum length above
		// five.
		assertFalse(verification.verificationLoginCommonUsername("abcde"));
	}

	@Test
	public void passwordNeedsSomethingBesidesDigits() {
		assertTrue(verification.verificationPassword("12345a"));
		assertFalse(verification.verificationPassword("123456"));
		// An all-digit password fails, and so does one containing a space.
		assertFalse(verification.verificationPassword("12 45a"));
	}

	@Test
	public void nameAndPasswordAreCheckedTogetherWithSixteenAsTheNameLimit() {
		assertTrue(verification.verificationNameAndPassword("abc123", "pass12"));
		// A 17-character name fails here even though it would pass the 22-character limit of
		// verificationUsername.
		assertFalse(verification.verificationNameAndPassword("abcdefghij0123456", "pass12"));
		assertFalse(verification.verificationNameAndPassword("abc123", "123456"));
	}
}
