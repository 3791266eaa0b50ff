/*
 * Independent format checks for form input; each compiles its regex on every call and returns
 * whether the whole value matches.
 */
package com.dorrolin.androidClient.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Verification
{

	public boolean verificationPhone(String value)
	{
		// Eleven digits, the first 1 and the second one of 3, 4, 5, 7 or 8, so "13800000000"
		// passes.
		Pattern pattern_phone = Pattern.compile("^1[34578]\\d{9}$");
		Matcher matcher_phone = pattern_phone.matcher(value);
		return matcher_phone.matches();
	}

	public boolean verificationMail(String value)
	{
		// Requires only an @ somewhere in the value.
		return value.contains("@");
	}

	public boolean verificationUsername(String value)
	{
		// Accepts 6 to 22 chars from digits and the A-z range, and the lookahead demands at least
		// one A-z char, so "123456" fails.
		Pattern pattern_user = Pattern.compile("(?=.*?[A-z])[\\d[A-z]]{6,22}");
		Matcher matcher_user = pattern_user.matcher(value);
		return matcher_user.matches();
	}

	public boolean verificationLoginCommonUsername(String value)
	{
		Pattern pattern_user = Pattern.compile("^[\\x21-\\x7e]{6,22}$");
		Matcher matcher_user = pattern_user.matcher(value);
		return matcher_user.matches();
	}

	public boolean verificationPassword(String value)
	{
		// Printable ASCII 6 to 22 long, with the lookahead requiring one char outside 0-9, so
		// "123456" fails and "12345a" passes.
		Pattern pattern_password = Pattern.compile("^(?=.*?[\\x21-\\x2f|\\x3a-\\x7e])[\\x21-\\x7e]{6,22}$");
		Matcher matcher_password = pattern_password.matcher(value);
		return matcher_password.matches();
	}

	public boolean verificationNameAndPassword(String nusername, String password)
	{
		// Same rule as verificationUsername but capped at 16 characters.
		Pattern pattern_user = Pattern.compile("(?=.*?[A-z])[\\d[A-z]]{6,16}");
		Matcher matcher_user = pattern_user.matcher(nusername);
		Boolean UserNameTemp = matcher_user.matches();

		Pattern pattern_password = Pattern.compile("^(?=.*?[\\x21-\\x2f|\\x3a-\\x7e])[\\x21-\\x7e]{6,22}$");
		Matcher matcher_password = pattern_password.matcher(password);
		Boolean PassWordTemp = matcher_password.matches();

		// Both patterns are evaluated before the results are combined.
		return UserNameTemp && PassWordTemp;
	}

}
