/*
 * Stand-in for the ArcVoice voice chat SDK (not served): upload and download results.
 */
package com.talkray.arcvoice;

public interface ArcFileEventHandler {
	void onAudioFileUploadSuccess(String url, String filePath);

	void onAudioFileUploadFailure(String filePath, ArcError error);

	void onAudioFileDownloadSuccess(String url, String filePath);

	void onAudioFileDownloadFailure(String url, String filePath, ArcError error, Exception e);
}
