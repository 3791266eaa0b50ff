/*
 * Stand-in for the ArcVoice voice chat SDK (not served): the errors its callbacks report.
 */
package com.talkray.arcvoice;

public enum ArcError {
	FILE_NOT_FOUND
}
