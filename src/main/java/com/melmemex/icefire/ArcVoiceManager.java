/*
 * Drives ArcVoice voice chat and recorded voice messages from static methods, and reports results
 * to native code through GameJNILib. InitInfo must run first: it wipes the audio directory,
 * registers with ArcVoice under userId and builds the shared recorder. The session, upload,
 * download, playback and recording methods all use the arcVoice and audioRecorder fields it sets.
 * Messages are .tmf files under audioFileDirectory, named by the bare names callers pass, and
 * every method builds the full path the same way. File and recorder callbacks post their reports
 * onto GameApp.mView's queue. Starting playback or recording saves the volume from getSystemVolum
 * so the end paths can pass it back.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.talkray.arcvoice.ArcAudioRecorder;
import com.talkray.arcvoice.ArcAudioRecorderHandler;
import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcFileEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcSessionState;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;
import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArcVoiceManager {

    public static final String TAG = "ArcVoiceManager";
    public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
    public static final String ARC_APP_CREDENTIALS = "YOUR_ARC_APP_CREDENTIALS";
    
    /**
     * InitInfo assigns this before setupArc, which passes it to register. Changing it afterwards
     * does not re-register.
     */
    public static String userId="";
    private static ArcVoice arcVoice;
    private static ArcVoiceEventHandler eventHandler;
    protected static ArcAudioRecorder audioRecorder;
    /**
     * The last URL reported by onAudioFileUploadSuccess, returned by GetDownLoadUrl. It stays ""
     * until the first success, and a failed upload leaves the previous URL in place.
     */
    private static String uploadedUrl = "";
    public static String uploadFileName = "";
    /**
     * Computed once when the class loads, so getAssetsOutDir must already give its final value by
     * then. An out dir of /x gives /x/talkray, the base of every .tmf and .pcm path built below.
     */
    public static String audioFileDirectory = UpdateEngineActivity.getAssetsOutDir() + "/talkray";

    // 语音开始播放的时候记录原始通信音量，播放完毕后恢复成原来设置的通信音量
    private static String mFoldPath;
    // Downloads to play once they are in: full path, then the name StartPlayingAudioRecording takes
    private static Map<String, String> playAfterDownload = new ConcurrentHashMap<String, String>();
	/**
	 * Passed to setSystemVolum whenever playing or recording starts.
	 */
	private static float initVolume = 0.0f;
    /**
     * The getSystemVolum value saved by the latest start of playing or recording.
     * StopRecordingAudio and the playback and recording-failure callbacks pass it back to
     * setSystemVolum. It is 1.0f until the first save.
     */
    private static float fMoodSystemVolume = 1.0f;
    
    //语音初始化
    public static void InitInfo(String UserId) {

        // Order matters. The audio directory is wiped first, and userId must be set before
        // setupArc registers with it. setupArc recreates the directory and sets arcVoice, and only
        // then can setupArcVoiceAudioRecorder ask arcVoice for a recorder.
        cleanAllAudioFiles();
    	userId = UserId;

        //登录arcvoice
        setupArc();

        //建立录音类
        setupArcVoiceAudioRecorder();

        //设置录音路径
		mFoldPath = getStoragePath();
		// Empties the voice folder, recreates it and leaves an empty file named open inside.
		cleanCacheData(mFoldPath);
    }
    
    //加入聊天房间
    public static void JoinSession(String sessionId) {
    	 // The outcome arrives through onCallConnected in setupArc, which calls
    	 // joinSessionCallBack(0).
    	 arcVoice.joinSession(sessionId);
    }
    
    //离开聊天房间
    public static void LeaveSession() {
        arcVoice.leaveSession();
    }

    public static void MuteSelf() {
        arcVoice.muteSelf();
    }

    public static void UnMuteSelf() {
        arcVoice.unmuteSelf();
    }

    public static void MuteOthers() {
        arcVoice.muteOthers();
    }

    public static void UnmuteOthers() {
        arcVoice.unmuteOthers();
    }

    public static Boolean IsInSession() {
        // True only in the CONNECTED state; every other state gives false.
        return ArcSessionState.CONNECTED == arcVoice.getArcSessionState() ? true : false;
    }

    public static void SendAudioMsgToUser(String userId, String filePath) {

    }

    public static void SendAudioMsgToGroup(String groupId, String filePath) {

    }

    public static void UploadArcAudio(String filePath) {
        uploadFileName = filePath;
        // Callers pass a bare name. With the directory /x/talkray, UploadArcAudio("m7") uploads
        // /x/talkray/m7.tmf. The result comes back in onAudioFileUploadSuccess or
        // onAudioFileUploadFailure.
        String currentUploadFile = audioFileDirectory + "/" + filePath + ".tmf";
        arcVoice.uploadArcAudioFile(currentUploadFile);
    }

    public static void DownloadArcAudioFromUrlAndPlay(String url, String filePath) {
        String currentDownloadFile = audioFileDirectory + "/" + filePath + ".tmf";
        // Played from onAudioFileDownloadSuccess, once the file is there
        playAfterDownload.put(currentDownloadFile, filePath);
        // The entry goes in before the download starts, so it already exists if the success
        // callback fires at once. It is keyed by full path because the callback looks it up by the
        // filePath it is given.
        arcVoice.downloadArcAudioFile(url, currentDownloadFile);
    }
    
    /**
     * Adds no playAfterDownload entry. On success only onOnlyDownloadAudio(0, path) is reported,
     * and nothing plays.
     */
    public static void DownloadArcAudioFromUrl(String url, String filePath) {
        String currentDownloadFile = audioFileDirectory + "/" + filePath + ".tmf";
        arcVoice.downloadArcAudioFile(url, currentDownloadFile);
    }

    public static void StartPlayingAudioRecording(String filepath) {
    	// The current volume is saved first so the end callbacks can pass it back, then initVolume
    	// goes to setSystemVolum.
    	fMoodSystemVolume = GameJNILib.getSystemVolum();
    	GameJNILib.setSystemVolum(initVolume);
    	
        String currentPlayingFile = audioFileDirectory + "/" + filepath + ".tmf";
    	audioRecorder.startPlayingAudioRecording(currentPlayingFile);
    }

    public static void StartRecordingAudio(String tmfFilePath, String pcmFilePath) {
    	fMoodSystemVolume = GameJNILib.getSystemVolum();
    	GameJNILib.setSystemVolum(initVolume);

        // The .tmf and .pcm names are independent. With the directory /x/talkray, ("a", "b")
        // passes /x/talkray/a.tmf and /x/talkray/b.pcm to the recorder.
        String currentRecordingTmfFile = audioFileDirectory + "/" + tmfFilePath + ".tmf";
        String currentRecordingPcmFile = audioFileDirectory + "/" + pcmFilePath + ".pcm";

        audioRecorder.startRecordingAudio(currentRecordingTmfFile, currentRecordingPcmFile);
    }

    public static void StopPlayingAudioRecording() {
        audioRecorder.stopPlayingAudioRecording();
        // onStopPlay(0) is reported at once. The saved volume is passed back only by the playback
        // callbacks, not here.
        GameJNILib.onStopPlay(0);
    }
    
    public static void StopPlayingandResumeMusic() {
    	
    }
    
    public static void StopRecordingAudio(){
        // Passes the saved volume back and reports onStopRecord(0) without waiting for any
        // recorder callback.
        audioRecorder.stopRecordingAudio();
    	GameJNILib.setSystemVolum(fMoodSystemVolume);
        GameJNILib.onStopRecord(0);
    }

    public static float getRecordingVolume() {
    	return (float) audioRecorder.getCurrentRecordingVolume();
    }
    
    public static String GetDownLoadUrl() {
    	return uploadedUrl;
    }

    public static void setupArcVoiceAudioRecorder() {
        // Each callback logs, then posts its native report through GameApp.mView.queueEvent. A
        // finished playback reports 0 whatever didFinishPlaying is, and a failed one reports -1. A
        // recording failure comes back as onStartRecord(-1), the same entry that success uses with
        // 0.
        ArcAudioRecorderHandler audioRecordingHandler = new ArcAudioRecorderHandler() {
            @Override
            public void onAudioPlaybackFinished(String filePath, boolean didFinishPlaying) {
                Log.d(TAG, "audioPlaybackFinished" + filePath);
                GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                    	GameJNILib.setSystemVolum(fMoodSystemVolume);
                        GameJNILib.onFinishPlay(0, filePath);
                    }
                });
            }

            @Override
            public void onAudioPlaybackFailed(String filePath, ArcError arcError) {
                Log.d(TAG, "onAudioPlaybackFailed palying:" + filePath);
                GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                    	GameJNILib.setSystemVolum(fMoodSystemVolume);
                    	GameJNILib.onFinishPlay(-1, filePath);
                    }
                });
            }

            @Override
            public void onAudioRecordingFailed(String filePath, ArcError arcError) {
                Log.d(TAG, "onAudioRecordingFailed recording to:" + filePath);

				GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                    	GameJNILib.setSystemVolum(fMoodSystemVolume);
                        GameJNILib.onStartRecord(-1);
                    }
                });
            }

            @Override
            public void onAudioRecordingStartSuccess(String filePath) {
                Log.d(TAG, "onAudioRecordingStartSuccess recording: " + filePath);
				
				GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                        GameJNILib.onStartRecord(0);
                    }
                });
            }
        };
        // arcVoice must already be set by setupArc, or this call throws a NullPointerException.
        audioRecorder = arcVoice.getAudioRecorder(audioRecordingHandler);
    }

    public static void setupArc() {
        // Most events only log. onCallConnected and onCallDisconnected are the two that reach
        // native code, and they call GameJNILib directly rather than through mView.queueEvent as
        // the file callbacks do.
        eventHandler = new ArcVoiceEventHandler() {
            @Override
            public void onRegister() {
                Log.d(TAG, "onRegister");

            }

            @Override
            public void onError(ArcError arcError) {
                Log.d(TAG, "onError");

            }

            @Override
            public void onCallStatusUpdate(Map map) {
                Log.d(TAG, "onCallStatusUpdate");

            }

            @Override
            public void onCallDisconnected() {
				GameJNILib.leaveSessionCallBack(0);
                Log.d(TAG, "onCallDisconnected");
            }

            @Override
            public void onCallConnected() {
            	GameJNILib.joinSessionCallBack(0);
                Log.d(TAG, "onCallConnected");

            }

            @Override
            public void onGroupCallNoAnswer(String s) {
                Log.d(TAG, "onGroupCallNoAnswer");

            }

            @Override
            public void onIncomingCallFromUser(String s) {
                Log.d(TAG, "onIncomingCallFromUser");

            }

            @Override
            public void onOutgoingCallRinging() {
                Log.d(TAG, "onOutgoingCallRinging");

            }

            @Override
            public void onUserCallNoAnswer(String s) {
                Log.d(TAG, "onUserCallNoAnswer");

            }
        };

        File audioFolder = new File(audioFileDirectory);
        if (!audioFolder.exists()) {
            // mkdir creates only the last level, so the directory from getAssetsOutDir must
            // already exist.
            audioFolder.mkdir();
        }

        arcVoice = ArcVoice.getInstance();

        ArcFileEventHandler arcMessagingEventHandler = new ArcFileEventHandler() {
            @Override
            public void onAudioFileUploadSuccess(String url, String filePath) {
                Log.d(TAG, "onAudioFileUploadSuccess: " + url);
                // Stored before the report is queued, so GetDownLoadUrl already returns it when
                // native code handles onUploadAudio.
                uploadedUrl = url;
				
                GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                        GameJNILib.onUploadAudio(0, url, filePath);
                    }
                });
            }

            @Override
            public void onAudioFileUploadFailure(String filePath, ArcError arcError) {
                Log.d(TAG, "onAudioFileUploadFailure with error: " + arcError.name());

				GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                        GameJNILib.onUploadAudio(-1, "", filePath);
                    }
                });
            }

            @Override
            public void onAudioFileDownloadSuccess(String url, String filePath) {
                Log.d(TAG, "onAudioFileDownloadSuccess: " + filePath);
                // Removed here, so a repeated success for the same path finds nothing and cannot
                // play twice. playName is null for downloads started by DownloadArcAudioFromUrl.
                final String playName = playAfterDownload.remove(filePath);
				 
		        GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                        GameJNILib.onOnlyDownloadAudio(0, filePath);
                        if (playName != null) {
                            // Example: DownloadArcAudioFromUrlAndPlay(url, "m7") stored the key
                            // /x/talkray/m7.tmf with the value "m7".
                            // StartPlayingAudioRecording("m7") rebuilds that same path, which is
                            // why the bare name is kept. Playback runs after onOnlyDownloadAudio
                            // on the same queue.
                            StartPlayingAudioRecording(playName);
                        }
                    }
                });
            }

            @Override
            public void onAudioFileDownloadFailure(String url, String filePath, ArcError arcError, Exception e) {
                Log.d(TAG, "onAudioMessageReceiveFailure  with error: " + arcError.name());
                if (e != null) {
                    e.printStackTrace();
                }
                // Dropping the entry stops a later plain download of the same path from starting
                // playback.
                playAfterDownload.remove(filePath);

                GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                        GameJNILib.onOnlyDownloadAudio(-1, filePath);
                    }
                });
            }

        };


        // Registers the shared instance with userId, the call event handler, the file handler for
        // uploads and downloads, and audioFileDirectory.
        ArcVoice.getInstance().register(GameApp.getApp(), ARC_APP_ID, ARC_APP_CREDENTIALS, ArcRegion.VIRGINIA_GAMING, userId, eventHandler, audioFileDirectory, arcMessagingEventHandler);
    }
    
    public static void cleanAllAudioFiles(){
        Log.d(TAG, "cleanAllAudioFiles" );
        // Removes the whole talkray directory; setupArc recreates it.
        UpdateEngineActivity.RemoveDir(audioFileDirectory);
    }
    
    public static String getStoragePath()
    {
    	// Falls back to the app cache dir when there is no out dir. An out dir of /x gives
    	// /x/voice, otherwise the result is the cache dir plus /voice.
    	if(UpdateEngineActivity.getAssetsOutDir()!=null)
    		return UpdateEngineActivity.getAssetsOutDir() + "/voice";
    	else
    		return GameApp.getApp().getCacheDir() + "/voice";
    }

    private static void cleanCacheData(String path)
    {
	    // Existing content is removed first, then mkdirs rebuilds the full chain. Any failure of
	    // createNewFile is caught and ignored.
	    File dstFile = new File(path);
		if (dstFile.exists())
		{
			UpdateEngineActivity.RemoveDir(path);
		}
			    
		dstFile.mkdirs();
				
		String fpath = path + "/open";
		File openfile = new File(fpath);
		try {
		  openfile.createNewFile();
		}catch (Throwable e) {
		}
    }

}
