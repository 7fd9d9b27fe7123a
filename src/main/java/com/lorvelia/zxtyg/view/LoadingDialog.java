/*
 * A dialog showing a message and an animated spinner from the loading_dialog layout. The message
 * may be set at any time: it is stored and copied into the text view once onCreate has inflated
 * it, and again on each show, when the spinner's frame animation is started.
 */
package com.lorvelia.zxtyg.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;

public class LoadingDialog extends Dialog {

	private ImageView spinnerView;
	private TextView messageView;

	private String message;

	/**
	 * The text view is still null during construction, so the message is only kept in the field
	 * until onCreate.
	 */
	public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);

		this.message = message;

		if (messageView != null)
			messageView.setText(message);

		Log.i("osme", "LoadingDialogtheme");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading_dialog);

		messageView = (TextView) findViewById(R.id.tipTextView);
		spinnerView = (ImageView) findViewById(R.id.img);
		if (message != null)
			messageView.setText(message);

		this.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The img view's drawable must be an AnimationDrawable or this cast fails when the
				// dialog shows.
				AnimationDrawable animationDrawable = (AnimationDrawable) spinnerView
						.getDrawable();

				if (message != null)
					messageView.setText(message);
				animationDrawable.start();
			}
		});

	}

	public void setMessage(String message) {
		this.message = message;

		if (messageView != null)
			messageView.setText(message);
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);

		// The spinner exists only once the dialog has been shown.
		if (spinnerView != null)
			spinnerView.clearAnimation();
	}
}
