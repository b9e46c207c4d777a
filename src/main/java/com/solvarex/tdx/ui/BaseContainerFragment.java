/*
 * Base fragment that is registered on the default EventBus from onCreate to onDestroy, keeps the
 * host activity and a shared Gson, and swaps child fragments into container_framelayout with an
 * optional back stack. On resume and pause it reports the page to TDXAgent unless the subclass's
 * simple name is in TdxApp.pageBlackList. On detach it clears Fragment's private
 * mChildFragmentManager by reflection.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 *  
 * @描述：fragment 基类
 *
 */
public class BaseContainerFragment extends Fragment {
	public Activity mActivity;

	public static Gson gson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
		mActivity = getActivity();
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Empty handler that subclasses override; greenrobot EventBus 2 rejects register on a class
     * with no onEvent method.
     */
    public void onEventMainThread(Object event) {}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// A missing field or denied access is rethrown as a RuntimeException during detach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Pops one child back-stack entry and returns true, or returns false when the child back stack
	 * is empty.
	 */
	public boolean popFragment() {
	    boolean isPop = false;
	    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
	        isPop = true;
	        getChildFragmentManager().popBackStack();
	    }
	    return isPop;
	}

	public void replaceFragment(Fragment newFrag, boolean isAddToBackStack) {
	    FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
	    if (isAddToBackStack) {
	        fragTransaction.addToBackStack(null);
	    }
	    fragTransaction.replace(R.id.container_framelayout, newFrag);
	    fragTransaction.commit();
	    // Runs the commit at once rather than on a later main-thread pass, so newFrag is attached
	    // when this method returns.
	    getChildFragmentManager().executePendingTransactions();
	}

    @Override
    public void onPause() {
        super.onPause();
        if (!TdxApp.pageBlackList.contains(this.getClass().getSimpleName())) {
            TDXAgent.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String fragmentName = this.getClass().getSimpleName();
        if (!TdxApp.pageBlackList.contains(fragmentName)) {
            TDXAgent.onResume(getActivity());
            TDXAgent.onPage(fragmentName);
        }
    }

}
