/*
 * Dismisses the holder's dialog on run, doing nothing when none exists and ignoring any exception
 * from dismiss().
 */
package com.alipay.sdk.dialog;

final class DismissDialogRunnable implements Runnable
	{
		final ProgressDialogHolder holder;

        DismissDialogRunnable(ProgressDialogHolder holder)
	    {
	        this.holder = holder;
	    }

	    @Override
	    public final void run() 
	    {
	      if (holder.dialog != null)
	      {
	    	  try
	    	  {
	    	     holder.dialog.dismiss();
	    	  }
	    	  catch(Exception e) { }
	      }
	    }
	}
