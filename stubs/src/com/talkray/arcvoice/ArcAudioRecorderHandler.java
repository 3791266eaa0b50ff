/*
 * Stand-in for the ArcVoice voice chat SDK (not served): recording and playback results.
 */
package com.talkray.arcvoice;

public interface ArcAudioRecorderHandler {
	void onAudioPlaybackFinished(String filePath, boolean didFinishPlaying);

	void onAudioPlaybackFailed(String filePath, ArcError error);

	void onAudioRecordingFailed(String filePath, ArcError error);

	void onAudioRecordingStartSuccess(String filePath);
}
