/*
 * Wraps a Dialog whose content is one inflated layout; each with... call changes one view of it
 * and returns the same dialog, so calls chain before show(). The effect and its duration are only
 * stored, and onStart plays them on the whole content view each time the dialog starts. The
 * private constructor leaves getInstance as the only way to get one.
 */
package com.mellavo.imstar.views.effects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellavo.imstar.R;

/**
 * Alert dialog built by chained calls: optional title, message, optional input box and up to two
 * buttons (a button shows once it has a text), opening with an Effectstype animation. Button
 * listeners are expected to dismiss the dialog themselves.
 */
public class NiftyDialogBuilder extends Dialog {

	/** The input box, shown after withInput; read its text in a button listener. */
	public EditText editText;

	private View mDialogView;
	private TextView mTitle;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;
	private Effectstype mEffect;
	/**
	 * -1 means no duration was given; in that case no effect runs, even when an effect is set.
	 */
	private int mDuration = -1;

	private NiftyDialogBuilder(Context context) {
		super(context);
		// Must come before setContentView, as Android refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogView = View.inflate(context, R.layout.dialog_layout, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
		mMessage = (TextView) mDialogView.findViewById(R.id.message);
		editText = (EditText) mDialogView.findViewById(R.id.dialog_input);
		mButton1 = (Button) mDialogView.findViewById(R.id.button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.button2);
		setContentView(mDialogView);
	}

	/** A new dialog on every call, so nothing set for an earlier dialog carries over. */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		// The title is shown only once a text is given; without this call it keeps the visibility
		// from the layout.
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		mMessage.setText(msg);
		return this;
	}

	/** colorString as Color.parseColor reads it, e.g. "#6c3c31". */
	public NiftyDialogBuilder withMessageColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for text it cannot read.
		mMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withInput(String text) {
		editText.setVisibility(View.VISIBLE);
		editText.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	/**
	 * Despite the query-like name, this sets the flag and returns the dialog for chaining.
	 */
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		mEffect = type;
		return this;
	}

	/** Length of the entrance effect in ms. */
	public NiftyDialogBuilder withDuration(int duration) {
		mDuration = duration;
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A duration of 0 still runs and ends at once. Example: withEffect(Slit).withDuration(700)
		// opens the dialog over 700 ms.
		if (mEffect != null && mDuration >= 0) {
			mDialogView.startAnimation(mEffect.animation(mDuration));
		}
	}
}
