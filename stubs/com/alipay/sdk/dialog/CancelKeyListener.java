// Small replacement for a piece the first commit's com.alipay.sdk.dialog files use and lack (own
// code): the key listener of DialogUtils' dialogs, which are answered only by their buttons (a touch
// outside does not cancel them), so it consumes the back key as well.
package com.alipay.sdk.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CancelKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
