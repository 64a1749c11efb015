/*
 * Lets callers on any thread show a toast by posting the work to ContextHelper's handler, where
 * the shared static toast is created and updated. All four methods reuse that one toast: the first
 * call creates it, and later calls replace its text and duration. A new message therefore takes
 * over the visible toast instead of queueing behind it.
 */
package org.sydarel.util.toast;

import android.widget.Toast;

import org.sydarel.util2.ContextHelper;
import org.sydarel.util.context.AppContext;

public class ToastHelper {
    /**
     * Created lazily by whichever method runs first, using the application context from
     * AppContext; read and written only inside the posted runnables.
     */
    public static Toast toast;

    public static void showShort(final String msg){
        ContextHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(toast == null){
                    // The duration is set here, when the toast is first created. Later calls
                    // reuse it through setText and set their own duration again.
                    toast = Toast.makeText(AppContext.getContext(),msg,Toast.LENGTH_SHORT);
                }else{
                    toast.setText(msg);
                    // The duration is set again on reuse because the previous message may have
                    // been a long one.
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    public static void showShortRes(final int resId){
        ContextHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(toast == null){
                    // A resource id is resolved to text by Toast itself, both here and in setText.
                    toast = Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT);
                }else{
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    public static void showLong(final String msg){
        ContextHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(AppContext.getContext(), msg,Toast.LENGTH_LONG);
                } else {
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });
    }

    public static void showLongRes(final int resId){
        ContextHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(AppContext.getContext(), resId,Toast.LENGTH_LONG);
                } else {
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });
    }

}
