// Small replacement for a piece the first commit's com.alipay.sdk.dialog files use and lack (own
// code): holds the progress dialog that ShowDialogRunnable creates and shows and
// DismissDialogRunnable dismisses.
package com.alipay.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

final class ProgressDialogHolder {
    ProgressDialog dialog;
    final Context context;
    final boolean cancelable;

    ProgressDialogHolder(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    /** A dialog showing only a spinning progress bar. */
    final class ProgressDialog extends Dialog {
        ProgressDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(new ProgressBar(context));
        }
    }
}
