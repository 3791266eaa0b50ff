/*
 * Stand-in for the game's native engine (not rebuilt): a Robolectric shadow of JniProxy's
 * natives, recording each call in Engine.
 */
package host;

import com.melmemex.icefire.JniProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniProxy.class)
public class ShadowJniProxy {
	@Implementation
	protected static void nativeOnLogined(int state) {
		Engine.call("nativeOnLogined", state);
	}

	@Implementation
	protected static void nativeOnGuestRegistered(int state) {
		Engine.call("nativeOnGuestRegistered", state);
	}

	@Implementation
	protected static void nativeOnLogout() {
		Engine.call("nativeOnLogout");
	}
}
