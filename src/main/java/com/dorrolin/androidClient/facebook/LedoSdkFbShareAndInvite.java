/*
 * Opens a Facebook Messenger share or an app invite as soon as the fragment is created, and passes
 * the result on to MainActivity. Before the fragment is added, the caller must set the static
 * fields setInvoke and gameIntent; a null gameIntent makes onCreate throw. Success, cancel and
 * error all go through one callback, which reduces them to a single true or false.
 */
package com.dorrolin.androidClient.facebook;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorrolin.androidClient.MainActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;

/**
 * Sends the game's link through Messenger (setInvoke "facebookSendMessenger") or as an app
 * invite ("facebookInviteFriends"), and returns the outcome to the game. The link is the
 * "link" extra of gameIntent.
 */
public class LedoSdkFbShareAndInvite extends Fragment {
	public static String setInvoke;
	public static Intent gameIntent;
	/**
	 * The Facebook dialogs report back through this manager, and the callbacks fire only after the
	 * activity's results reach it; a new one replaces it on each onCreate.
	 */
	public static CallbackManager callbackManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();
		String link = gameIntent.getStringExtra("link");
		FacebookCallback<String> outcome = new FacebookCallback<String>() {
			@Override
			public void onSuccess(String result) {
				report(true);
			}

			@Override
			public void onCancel() {
				report(false);
			}

			@Override
			public void onError(FacebookException error) {
				report(false);
			}
		};
		// Any other value, null included, opens the app invite instead.
		if ("facebookSendMessenger".equals(setInvoke)) {
			MessageDialog<ShareLinkContent> dialog = new MessageDialog<ShareLinkContent>(getActivity());
			dialog.registerCallback(callbackManager, outcome);
			dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build());
		} else {
			AppInviteDialog dialog = new AppInviteDialog(getActivity());
			dialog.registerCallback(callbackManager, outcome);
			dialog.show(link);
		}
	}

	/**
	 * Uses the same setInvoke test as onCreate, so the result goes to the method for the dialog
	 * that was shown; cancel and error both report false.
	 */
	private void report(boolean isSuccess) {
		if ("facebookSendMessenger".equals(setInvoke))
			MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(isSuccess);
		else
			MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(isSuccess);
	}
}
