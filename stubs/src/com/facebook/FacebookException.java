/*
 * Stand-in for the Facebook SDK: an error it reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
