/*
 * Stand-in for the device's parts that Robolectric leaves out: the media player plays any sound
 * as one second long, and the server stand-in runs.
 */
package host;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

public class Device {
	public static ServerStandIn prepare() throws IOException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return ServerStandIn.get();
	}
}
