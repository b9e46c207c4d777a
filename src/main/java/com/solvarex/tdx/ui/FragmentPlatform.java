/*
 * Shows a screen built only from the fragment_platform layout, with no views bound and no
 * listeners set.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvarex.tdx.R;

public class FragmentPlatform extends BaseContainerFragment {

	public static FragmentPlatform newInstance(Bundle args) {
		return new FragmentPlatform();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_platform, container, false);
	}
}
