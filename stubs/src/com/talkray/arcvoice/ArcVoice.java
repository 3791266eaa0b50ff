/*
 * Stand-in for the ArcVoice voice chat service (not served). Sessions connect at once; uploads
 * are copied into a store folder of the app and named by an arcvoice:// URL that a download
 * copies back. Callbacks come on one callback thread, as the SDK's do.
 */
package com.talkray.arcvoice;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArcVoice {
	private static final String TAG = "ArcVoice";
	private static final String URL_PREFIX = "arcvoice://store/";
	private static final ArcVoice instance = new ArcVoice();
	private static final ExecutorService callbacks = Executors.newSingleThreadExecutor();
	/** Every call, as "name arguments", oldest first. */
	public final List<String> calls = new ArrayList<String>();
	private ArcVoiceEventHandler eventHandler;
	private ArcFileEventHandler fileHandler;
	private File store;
	private ArcSessionState state = ArcSessionState.DISCONNECTED;

	public static ArcVoice getInstance() {
		return instance;
	}

	static void callback(Runnable runnable) {
		callbacks.execute(runnable);
	}

	private void keep(String call) {
		calls.add(call);
		Log.i(TAG, call);
	}

	/**
	 * The credentials are never checked and onError is never called, so registering always
	 * succeeds here, unlike the real service, which can refuse them.
	 */
	public void register(Context context, String appId, String credentials, ArcRegion region, String userId,
			ArcVoiceEventHandler eventHandler, String folder, ArcFileEventHandler fileHandler) {
		keep("register " + appId + " " + region + " " + userId + " " + folder);
		this.eventHandler = eventHandler;
		this.fileHandler = fileHandler;
		store = new File(context.getFilesDir(), "arcvoice-store");
		store.mkdirs();
		final ArcVoiceEventHandler handler = eventHandler;
		callback(new Runnable() {
			@Override
			public void run() {
				handler.onRegister();
			}
		});
	}

	public void joinSession(String sessionId) {
		keep("joinSession " + sessionId);
		state = ArcSessionState.CONNECTED;
		callback(new Runnable() {
			@Override
			public void run() {
				eventHandler.onCallConnected();
			}
		});
	}

	public void leaveSession() {
		keep("leaveSession");
		state = ArcSessionState.DISCONNECTED;
		callback(new Runnable() {
			@Override
			public void run() {
				eventHandler.onCallDisconnected();
			}
		});
	}

	public ArcSessionState getArcSessionState() {
		return state;
	}

	public void muteSelf() {
		keep("muteSelf");
	}

	public void unmuteSelf() {
		keep("unmuteSelf");
	}

	public void muteOthers() {
		keep("muteOthers");
	}

	public void unmuteOthers() {
		keep("unmuteOthers");
	}

	public ArcAudioRecorder getAudioRecorder(ArcAudioRecorderHandler handler) {
		return new ArcAudioRecorder(handler);
	}

	public void uploadArcAudioFile(final String filePath) {
		keep("uploadArcAudioFile " + filePath);
		callback(new Runnable() {
			@Override
			public void run() {
				String name = UUID.randomUUID() + "_" + new File(filePath).getName();
				try {
					Files.copy(new File(filePath).toPath(), new File(store, name).toPath());
				} catch (IOException e) {
					fileHandler.onAudioFileUploadFailure(filePath, ArcError.FILE_NOT_FOUND);
					return;
				}
				fileHandler.onAudioFileUploadSuccess(URL_PREFIX + name, filePath);
			}
		});
	}

	public void downloadArcAudioFile(final String url, final String filePath) {
		keep("downloadArcAudioFile " + url + " " + filePath);
		callback(new Runnable() {
			@Override
			public void run() {
				File stored = url.startsWith(URL_PREFIX) ? new File(store, url.substring(URL_PREFIX.length())) : null;
				try {
					if (stored == null || !stored.isFile()) {
						throw new IOException("not in the store: " + url);
					}
					Files.copy(stored.toPath(), new File(filePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					fileHandler.onAudioFileDownloadFailure(url, filePath, ArcError.FILE_NOT_FOUND, e);
					return;
				}
				fileHandler.onAudioFileDownloadSuccess(url, filePath);
			}
		});
	}
}
