/*
 * Dialog button handler that runs the owning FragmentMine's loadLogout, whatever the dialog or
 * button.
 */
package com.solvarex.tdx.ui;

import android.content.DialogInterface;

class LogoutConfirmListener implements
		DialogInterface.OnClickListener {
	final FragmentMine fragment;

	LogoutConfirmListener(FragmentMine fragmentmine) {
		this.fragment = fragmentmine;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.loadLogout();
	}
}
