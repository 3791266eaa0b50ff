/*
 * Stand-in for the ArcVoice voice chat SDK (not served): session events.
 */
package com.talkray.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {
	void onRegister();

	void onError(ArcError error);

	void onCallStatusUpdate(Map status);

	void onCallDisconnected();

	void onCallConnected();

	void onGroupCallNoAnswer(String groupId);

	void onIncomingCallFromUser(String userId);

	void onOutgoingCallRinging();

	void onUserCallNoAnswer(String userId);
}
