/*
 * Shows a list of name and phone pairs read from paired string resource arrays, sorted by the
 * pinyin initial of each name and indexed by a letter side bar. Two tabs switch between the
 * "guonei" and "guowai" array pairs. Each switch rebuilds the list, sorts it with
 * PinyinComparator, installs a new SortAdapter and swaps the tab text colors. onCreateView defers
 * initViews by half a second, so every member set there stays null until it runs.
 */
package com.solvarex.tdx.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.adapter.SortAdapter;
import com.solvarex.tdx.entity.DataItem;
import com.solvarex.tdx.entity.SortModel;
import com.solvarex.tdx.util.CharacterParser;
import com.solvarex.tdx.util.PinyinComparator;
import com.solvarex.tdx.widget.SideBar;
import com.solvarex.tdx.widget.SideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentHangsi extends BaseContainerFragment {

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	PinyinComparator mPinyinComparator;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser mCharacterParser;
	private SideBar mSideBar;
	private TextView mDialog;


	TextView mTv_guonei;

	TextView mTv_guowai;

	ListView mListView;

	List<SortModel> mSourceDateList;

	/**
	 * Replaced on every tab switch; the side bar listener reads this field at touch time, so it
	 * always uses the adapter currently in the list.
	 */
	SortAdapter sortAdapter;

	/**
	 * 为ListView填充数据
	 */
	@SuppressLint("DefaultLocale")
	final List<SortModel> filledData(String[] name, String[] phone) {
		// name and phone are parallel arrays: entry i pairs name[i] with phone[i], so phone needs
		// at least as many entries as name.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < name.length; i++) {
			SortModel sortModel = new SortModel();
			DataItem item = new DataItem(name[i], phone[i]);
			sortModel.setItem(item);
			// 汉字转换成拼音
			String pinyin = mCharacterParser.getPinYinHeadChar(name[i])
					.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (pinyin.matches("[A-Z]")) {
				// Only the first character of the name's pinyin initials is kept, so a name whose
				// initials begin with "b" is filed under "B".
				sortModel.setSortLetters(pinyin.toUpperCase());
			} else {
				// Any first character outside A to Z is grouped under "#".
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 初始化界面
	 */
	final void initViews(View view) {
		mCharacterParser = new CharacterParser();
		mPinyinComparator = new PinyinComparator();

		mSideBar = (SideBar) view.findViewById(R.id.sidebar);
		mDialog = (TextView) view.findViewById(R.id.tv_dialog);
		mSideBar.setTextView(mDialog);

		mSideBar
				.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = sortAdapter.getPositionForSection(s
								.charAt(0));
						// -1 means no entry starts with the touched letter, and the list keeps its
						// position.
						if (position != -1) {
							mListView.setSelection(position);
						}
					}
				});
		mListView = (ListView) view.findViewById(R.id.lv_hangsi);

		mTv_guonei = (TextView) view.findViewById(R.id.tv_guonei);
		mTv_guowai = (TextView) view.findViewById(R.id.tv_guowai);
		// The "guonei" pair is loaded first, so it is the list shown until a tab is tapped.
		mSourceDateList = filledData(getResources().getStringArray(R.array.guoneiName),
				getResources().getStringArray(R.array.guoneiPhone));
		
		mTv_guonei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSourceDateList = filledData(getResources().getStringArray(R.array.guoneiName),
						getResources().getStringArray(R.array.guoneiPhone));
				Collections.sort(mSourceDateList, mPinyinComparator);
				sortAdapter = new SortAdapter(getActivity(), mSourceDateList);
				mListView.setAdapter(sortAdapter);
				sortAdapter.notifyDataSetChanged();
				
				// The selected tab gets bg_color and the other black; the guowai handler below
				// sets the reverse.
				mTv_guowai.setTextColor(getResources().getColor(R.color.black));
				mTv_guonei.setTextColor(getResources().getColor(R.color.bg_color));
			}
		});
		mTv_guowai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSourceDateList = filledData(getResources().getStringArray(R.array.guowaiName),
						getResources().getStringArray(R.array.guowaiPhone));
				Collections.sort(mSourceDateList, mPinyinComparator);
				sortAdapter = new SortAdapter(getActivity(), mSourceDateList);
				mListView.setAdapter(sortAdapter);
				sortAdapter.notifyDataSetChanged();
				
				mTv_guowai.setTextColor(getResources().getColor(R.color.bg_color));
				mTv_guonei.setTextColor(getResources().getColor(R.color.black));
			}
		});
		// 根据a-z进行排序源数据
		Collections.sort(mSourceDateList, mPinyinComparator);
		sortAdapter = new SortAdapter(getActivity(), mSourceDateList);
		mListView.setAdapter(sortAdapter);

	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so it must stay.
	 */
	public FragmentHangsi() {

	}

	public static FragmentHangsi newInstance(Bundle bundle) {
		// The bundle is ignored; the fragment takes no arguments and always starts on the "guonei"
		// list.
		return new FragmentHangsi();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_hangsi,
				container, false);
		
		// The views are set up half a second after the root view is returned, so until then the
		// list is empty and the side bar has no listener; run also calls getResources and
		// getActivity, which need the fragment to still be attached, so a fragment left by then
		// is skipped.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					initViews(rootView);
				}
			}
		}, 500);
		
		return rootView;
	}

}
