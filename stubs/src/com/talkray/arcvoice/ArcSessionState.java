/*
 * Stand-in for the ArcVoice voice chat SDK (not served): the state of the voice session.
 */
package com.talkray.arcvoice;

public enum ArcSessionState {
	CONNECTED, DISCONNECTED
}
