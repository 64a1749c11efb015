/*
 * Hosts the payment step opened after a question with a reward is posted, forwarding creation,
 * menu selections and the back button to PrePayDelegate, which handles them.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.view.MenuItem;

import org.sydarel.mvp.view.PrePayDelegate;

public class PrePayActivity extends ActivityPresenter<PrePayDelegate> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewDelegate.onCreate(savedInstanceState);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The delegate's answer is returned instead of super's, so the up arrow does only what the
		// delegate does.
		return viewDelegate.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back button closes this screen only if the delegate does so.
		viewDelegate.onBackPressed();
	}

	@Override
	public Class<PrePayDelegate> getViewClass() {
		return PrePayDelegate.class;
	}

	@Override
	public boolean shouldShowHomeAsUp() {
		return true;
	}
}
