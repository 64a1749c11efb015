/*
 * Builds, shows and returns an alert dialog with a title, a message and up to two labeled buttons.
 * It cannot be closed by touching outside it, gets a key listener before display, and is returned
 * even if showing it throws.
 */
package com.alipay.sdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

public final class DialogUtils
{

	/**
	 * Evaluated once at class load; the API level decides which button role each label gets below.
	 */
	private static boolean honeycombOrLater = Build.VERSION.SDK_INT >= 11;
	
	/**
	 * A button is added only when its label is non-empty, so null or empty labels for both give a
	 * dialog with no buttons.
	 */
	public static Dialog createDialog(Context context, String title, String message, String postiveLabel, final DialogInterface.OnClickListener postiveListener, String negativeLabel, final DialogInterface.OnClickListener negativeListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// On API 11+ the two labels are assigned to the opposite button roles
		if (honeycombOrLater) {
			if (!TextUtils.isEmpty(negativeLabel)) {
				builder.setPositiveButton(negativeLabel, negativeListener);
			}
			if (!TextUtils.isEmpty(postiveLabel)) {
				builder.setNegativeButton(postiveLabel, postiveListener);
			}
		} else {
			if (!TextUtils.isEmpty(postiveLabel)) {
				builder.setPositiveButton(postiveLabel, postiveListener);
			}
			if (!TextUtils.isEmpty(negativeLabel)) {
				builder.setNegativeButton(negativeLabel, negativeListener);
			}
		}

		builder.setTitle(title);
		builder.setMessage(message);

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new CancelKeyListener());

		// Any exception from show() is swallowed, so callers get the dialog either way and cannot
		// tell whether it is visible.
		try {
			dialog.show();
		} catch (Throwable e) {
		}

		return dialog;
	}
}
