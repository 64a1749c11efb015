/*
 * Creates the holder's progress dialog on first run, applying the cancelable flag only at
 * creation, then shows it unless it is already showing; exceptions from show() are ignored.
 */
package com.alipay.sdk.dialog;

/**
 * Runnable for displaying a Dialog
 */
final class ShowDialogRunnable implements Runnable
{
	final ProgressDialogHolder holder;

    ShowDialogRunnable(ProgressDialogHolder holder)
    {
    	this.holder = holder;
    }

    @Override
    public final void run()
    {
        if (holder.dialog == null)
        {
            holder.dialog = holder.new ProgressDialog(holder.context);
            holder.dialog.setCancelable(holder.cancelable);
        }
        try
        {
            if (!holder.dialog.isShowing())
                holder.dialog.show();
        }
        catch (Exception e) { }
    }
}
