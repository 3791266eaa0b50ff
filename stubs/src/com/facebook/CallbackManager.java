/*
 * Stand-in for the Facebook SDK (served only as an Android archive that needs the Facebook app
 * or services): routes activity results. The stand-in's dialogs answer directly, so there is
 * nothing to route.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					Log.i("CallbackManager", "onActivityResult " + requestCode + " " + resultCode);
					return false;
				}
			};
		}
	}
}
