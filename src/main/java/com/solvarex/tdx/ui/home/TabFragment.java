/*
 * An empty support-library Fragment with only a public no-argument constructor.
 */
package com.solvarex.tdx.ui.home;

import android.support.v4.app.Fragment;

/**
 * 首页内嵌的标签页；TdxApp 只用它的类名把它排除在页面统计之外
 */
public class TabFragment extends Fragment {

	public TabFragment() {
	}
}
