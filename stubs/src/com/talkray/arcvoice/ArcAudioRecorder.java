/*
 * Stand-in for the ArcVoice voice chat SDK (not served): the microphone and speaker. Recording
 * writes the tmf and pcm files with silence; playback opens the file when it is asked to start.
 * Results come on the SDK's callback thread.
 */
package com.talkray.arcvoice;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ArcAudioRecorder {
	private static final String TAG = "ArcAudioRecorder";
	/** One second of 8 kHz 16-bit silence. */
	private static final byte[] SILENCE = new byte[16000];
	private final ArcAudioRecorderHandler handler;

	ArcAudioRecorder(ArcAudioRecorderHandler handler) {
		this.handler = handler;
	}

	public void startRecordingAudio(final String tmfFile, final String pcmFile) {
		Log.i(TAG, "startRecordingAudio " + tmfFile);
		ArcVoice.callback(new Runnable() {
			@Override
			public void run() {
				try {
					write(tmfFile);
					write(pcmFile);
				} catch (IOException e) {
					handler.onAudioRecordingFailed(tmfFile, ArcError.FILE_NOT_FOUND);
					return;
				}
				handler.onAudioRecordingStartSuccess(tmfFile);
			}
		});
	}

	private static void write(String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		out.write(SILENCE);
		out.close();
	}

	public void stopRecordingAudio() {
		Log.i(TAG, "stopRecordingAudio");
	}

	/** The microphone level; the recordings here are silent. */
	public double getCurrentRecordingVolume() {
		return 0.0;
	}

	public void startPlayingAudioRecording(final String file) {
		Log.i(TAG, "startPlayingAudioRecording " + file);
		final boolean opened = new File(file).isFile();
		ArcVoice.callback(new Runnable() {
			@Override
			public void run() {
				if (opened) {
					handler.onAudioPlaybackFinished(file, true);
				} else {
					handler.onAudioPlaybackFailed(file, ArcError.FILE_NOT_FOUND);
				}
			}
		});
	}

	public void stopPlayingAudioRecording() {
		Log.i(TAG, "stopPlayingAudioRecording");
	}
}
