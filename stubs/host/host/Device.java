/*
 * Stand-in for the device's parts that Robolectric leaves out: one external storage that holds
 * the public folders, as on a phone; the media player plays any sound as one second long, a
 * looping one starting over each second; and the server stand-in runs.
 */
package host;

import android.media.MediaPlayer;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

public class Device {
	private static final int SOUND_MS = 1000;

	public static ServerStandIn prepare() throws IOException {
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0);
			info.events.clear();
			info.scheduleEventAtOffset(SOUND_MS, Device::soundEnded);
			return info;
		});
		return ServerStandIn.get();
	}

	/**
	 * The end of a sound. Robolectric's own end event restarts a looping sound by scheduling its
	 * next end twice, so the events double each second; here a looping sound only goes back to
	 * its start, and the player schedules the next end once.
	 */
	private static void soundEnded(MediaPlayer player, ShadowMediaPlayer shadow) {
		if (!player.isLooping()) {
			shadow.doStop();
			shadow.invokeCompletionListener();
			return;
		}
		// The position is an offset plus the time played; with the offset at 0 it reads the time
		// played, so the new offset puts the position back within the sound.
		int position = shadow.getCurrentPositionRaw();
		shadow.setCurrentPosition(0);
		shadow.setCurrentPosition(position % SOUND_MS - shadow.getCurrentPositionRaw());
	}
}
