package com.dorrolin.androidClient;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrolin.androidClient.helper.INetTaskListener;

/**
 * Base of the SDK's pages: resources by name, a progress dialog while a request runs, and the
 * network-error and delete-account dialogs.
 */
public abstract class IFragment extends Fragment {
	private ProgressDialog mProgressDialog;
	private int mPasswordErrors = 0;

	/** The SDK's resources are looked up by name in the app's package. */
	public static int resId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String string(Context context, String name) {
		return context.getString(resId(context, name, "string"));
	}

	protected int resId(String name, String type) {
		return resId(getActivity(), name, type);
	}

	protected String string(String name) {
		return string(getActivity(), name);
	}

	protected View view(View root, String id) {
		return root.findViewById(resId(id, "id"));
	}

	public void showProgressDialog() {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(string("dialogValue_ShowProgress_Title"));
		mProgressDialog.setMessage(string("dialogValue_ShowProgress_Message"));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/** The network failed: retry, or cancel and stay on the page. */
	public void showConfirmDialog(DialogInterface.OnClickListener retry) {
		closeDialog();
		new AlertDialog.Builder(getActivity()).setMessage(string("dialog_net_error_message"))
				.setPositiveButton(string("dialog_retry"), retry).setNegativeButton(string("dialog_cancel"), null).show();
	}

	public void DeleteUserNameDialog(DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(getActivity()).setMessage(string("dialog_delete_user_message"))
				.setPositiveButton(string("dialog_ok"), ok).setNegativeButton(string("dialog_cancel"), cancel).show();
	}

	protected void toast(String name) {
		Toast.makeText(getActivity(), string(name), Toast.LENGTH_LONG).show();
	}

	/** Clears the password; from the third wrong password in a row, says so. */
	protected void passwordError(EditText password) {
		password.setText("");
		if (++mPasswordErrors >= 3)
			toast("toast_password_error_many");
	}

	/**
	 * A request made behind the progress dialog: send() makes it with this listener, onReply
	 * gets the answer, and a network failure offers to send it again.
	 */
	protected abstract class Request implements INetTaskListener {
		protected abstract void send();

		protected abstract void onReply(String result);

		public void start() {
			showProgressDialog();
			send();
		}

		@Override
		public String getResult(String result) {
			closeDialog();
			onReply(result);
			return null;
		}

		@Override
		public void onNetInterrupt() {
			showConfirmDialog(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					start();
				}
			});
		}
	}
}
