/*
 * Subclasses read userId and sessionId directly when they build requests. These values are loaded
 * from preferences in onCreate and loaded again in onResume. The spinner lives between
 * showProgress and cancelProgress. The alert builder is kept in a field so that dismiss can close
 * the alert later from a button listener.
 */
package com.mellavo.imstar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.CustomProgressDialog;
import com.mellavo.imstar.views.effects.Effectstype;
import com.mellavo.imstar.views.effects.NiftyDialogBuilder;

/**
 * Base of the fragments that act for the logged-in user: it keeps userId and sessionId from the
 * preferences (read again on every resume, so a login made elsewhere counts on return) and
 * offers the progress spinner and the alert dialog the activities have in BaseActivity.
 */
public class FragmentClamour extends Fragment {

	protected long userId;

	protected String sessionId;

	/**
	 * Null while no spinner exists. cancelProgress resets it to null, so the next showProgress
	 * builds a fresh dialog for whatever context it is given.
	 */
	private CustomProgressDialog mProgressDialog;

	private NiftyDialogBuilder dialogBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readLogin();
	}

	@Override
	public void onResume() {
		super.onResume();
		readLogin();
	}

	private void readLogin() {
		// The fragment is attached in both onCreate and onResume, so getActivity() can be used
		// here to read the preferences.
		userId = PreferenceUtil.readLongValue(getActivity(), "userId");
		sessionId = PreferenceUtil.readStringValue(getActivity(), "sessionId");
	}

	/** A spinner already up is kept, so one cancelProgress always closes it. */
	public void showProgress(Context context) {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(context);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void cancelProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/** Shows a two-button alert; the listeners close it with dismiss(). */
	public void showAlertDialog(Context context, String title, String message,
			String btnOkText, String btnCancleText,
			View.OnClickListener okListener, View.OnClickListener cancleListener) {
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder.withTitle(title)
				.withMessage(message)
				.withMessageColor("#6c3c31")
				.isCancelableOnTouchOutside(true)
				.withEffect(Effectstype.Slit)
				.withDuration(500)
				.withButton1Text(btnOkText).withButton2Text(btnCancleText)
				.setButton1Click(okListener).setButton2Click(cancleListener)
				.show();
	}

	public void dismiss() {
		// Does nothing if showAlertDialog has never run.
		if (dialogBuilder != null) {
			dialogBuilder.dismiss();
		}
	}
}
