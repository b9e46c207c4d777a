/*
 * Shows the return-leg flights of a round trip after the outbound flight has been chosen, and
 * hands both choices on to the quote screen. onCreate reads the outbound flight, its segment, the
 * dates and the return flight list from the launching Intent. It fills the header with the
 * outbound times, cities and flight number, and binds the return list to FlightInfoAdapter. The
 * adapter caches one inflated row per position in a SparseArray, and its item-click listener walks
 * that cache to expand the tapped row's cabin list while collapsing every other cached row.
 * Tapping a cabin logs an analytics event and opens ActivityBaojia with the outbound data, the
 * chosen return flight and the cabin index.
 */
package com.solvarex.tdx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.pricesearch.AppCabinInfo;
import com.solvarex.tdx.entity.pricesearch.AppFlightSegmentResult;
import com.solvarex.tdx.entity.pricesearch.AppFsFlightScheduled;
import com.solvarex.tdx.entity.pricesearch.AppFsPolicy;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.widget.PriceTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 往返航班第二程选择页面
 */
@SuppressLint("NewApi")
public class ActivityLocationRoundSecond extends BaseActivity {

	/**
	 * Kept so that anonymous listeners and the adapter can use the activity as a Context without
	 * writing ActivityLocationRoundSecond.this.
	 */
	Activity mActivity = this;

	private ImageView mBack;
	private TextView mLocationWayTime;
	private TextView mLocationFlightInfo;
	private TextView mLocationReturnTime;

	ListView mFlyInfoSearchListView;
	private FlightInfoAdapter mAdapter;

	String mFirstFrom;
	String mFirstTo;// 第一程机票目的地及出发地

	String mStartDate;
	String mEndDate;

	/**
	 * Outbound selection index read from the Intent, 0 when the extra is absent; it is only passed
	 * on unchanged to the next screen.
	 */
	int appFsFlightScheduledPositionFirst;

	/**
	 * Outbound segment; only its Chinese from and to city names are used, for the header, the next
	 * screen and the analytics event.
	 */
	private AppFlightSegmentResult mAppFlightSegmentResultFirst;

	/**
	 * The empty list is replaced in onCreate by the Intent's list, and the adapter indexes this
	 * field directly by row position.
	 */
	List<AppFsFlightScheduled> flightScheduledListSecond = new ArrayList<AppFsFlightScheduled>();

	AppFsFlightScheduled mAppFsFlightScheduledFirst;

	/**
	 * Outbound departure and arrival timestamps, read in onCreate and forwarded as they are when a
	 * cabin is chosen.
	 */
	String endDateLongFirst;
	String startDateLongFirst;

	/**
	 * 格式化时间
	 * 
	 * @param time
	 */
	public String formatString(String time) {
		// Keeps characters 0–9 and 11–15, putting a space in place of character 10 and dropping
		// everything from index 16 on, so a timestamp with the date in its first ten characters
		// and HH:mm at 11–15 becomes "date HH:mm"; input shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		return time.substring(0, 10) + " " + time.substring(11, 16);
	}

	/**
	 * 获取飞行时间差
	 * 
	 * @param startDateLongSecond
	 *            开始时间
	 * @param endDateLongSecond
	 *            结束时间
	 */
	public String getFlightDuration(String startDateLongSecond,
			String endDateLongSecond) {

		// Both ends are cut to date plus HH:mm first, so seconds never affect the difference; the
		// string TimeUtils.getTwoDateMin returns is shown as each row's duration.
		startDateLongSecond = formatString(startDateLongSecond);
		endDateLongSecond = formatString(endDateLongSecond);

		return TimeUtils.getTwoDateMin(startDateLongSecond,
				endDateLongSecond, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_round_second);

		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mFlyInfoSearchListView = (ListView) findViewById(R.id.search_list);

		mLocationWayTime = (TextView) findViewById(R.id.location_way_time);// 第一程出发时间
		mLocationFlightInfo = (TextView) findViewById(R.id.location_flight_info);// 第一程航班号及出发日期
		mLocationReturnTime = (TextView) findViewById(R.id.location_return_time);// 返回时间

		// 获取返程航班列表
		flightScheduledListSecond = (List<AppFsFlightScheduled>) getIntent()
				.getSerializableExtra("flightScheduledReturnList");
		mStartDate = getIntent().getStringExtra("startDate");
		mEndDate = getIntent().getStringExtra("endDate");// 出发、返回日期和时间

		startDateLongFirst = getIntent().getStringExtra("startDateLongFirst");
		endDateLongFirst = getIntent().getStringExtra("endDateLongFirst");// 获取第一程的起飞时间和到达时间

		// The casts assume the extras were stored as these types; the outbound flight and segment
		// must be present, since their getters are called below without null checks and a missing
		// extra would throw NullPointerException.
		mAppFsFlightScheduledFirst = (AppFsFlightScheduled) getIntent()
				.getSerializableExtra("AppFsFlightScheduledFirst");
		mAppFlightSegmentResultFirst = (AppFlightSegmentResult) getIntent()
				.getSerializableExtra("SelectedAppFlightSegmentResult");
		appFsFlightScheduledPositionFirst = getIntent().getIntExtra(
				"AppFsFlightScheduledPositionFirst", 0);// 获取第一程航班信息

		mFirstFrom = mAppFlightSegmentResultFirst.getFromCityCN();
		mFirstTo = mAppFlightSegmentResultFirst.getToCityCN();// 获取第一程目的地

		// substring(11, 16) picks HH:mm from each outbound timestamp, so the header reads
		// departure time and city, a dash, then arrival time and city.
		mLocationWayTime.setText(mAppFsFlightScheduledFirst.getFromDate()
				.substring(11, 16)
				+ " "
				+ mFirstFrom
				+ " — "
				+ mAppFsFlightScheduledFirst.getToDate().substring(11, 16)
				+ " " + mFirstTo);
		mLocationFlightInfo.setText(mAppFsFlightScheduledFirst.getFlightNoCN()
				+ "  " + mStartDate);

		// mEndDate must parse with TimeUtils.DATE_FORMAT_DATE for the weekday to be appended; on
		// ParseException the stack trace is printed and the return-date label keeps whatever the
		// layout gave it.
		SimpleDateFormat format = TimeUtils.DATE_FORMAT_DATE;
		try {
			mLocationReturnTime.setText(mEndDate + " "
					+ TimeUtils.getWeekOfDate(format.parse(mEndDate)));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The adapter gets the same list object that getView later reads through
		// flightScheduledListSecond, so both views of the data stay in step.
		mAdapter = new FlightInfoAdapter(mActivity, flightScheduledListSecond);// 更新适配器
		mFlyInfoSearchListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 展示航班信息的适配器
	 */
	public class FlightInfoAdapter extends BaseListAdapter<AppFsFlightScheduled> {

		// 设置缓存，方便对象的引用及提高加载速度
		SparseArray<View> viewArray = new SparseArray<View>();

		public FlightInfoAdapter(Context context,
				List<AppFsFlightScheduled> list) {
			super(context, list);
		}

		/**
		 * Holds the looked-up child views of one row so a cached row is not searched again; the
		 * cabinCode field ends up showing the flight duration, not a cabin code.
		 */
		private class ViewHolder {
			TextView fromTime;
			TextView toTime;
			TextView fromAirport;
			TextView toAirport;
			TextView cabinCode;
			TextView crossDay;
			TextView flightName;
			PriceTextView priceTextView;
			TextView pricePercent;
			TextView status;
			TextView seatCount;
			LinearLayout directLayout;
			LinearLayout undirectLayout;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;

			// Rows read the activity's list rather than the adapter's own reference; onCreate
			// passes the same list to both.
			final AppFsFlightScheduled flightScheduled = flightScheduledListSecond
					.get(position);
            // convertView is ignored: each position is inflated once and kept in viewArray for the
            // adapter's lifetime, so a row keeps its expanded cabin container when scrolled back,
            // and the click listener can reach every row built so far.
            if (viewArray.get(position) == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_fly_search_result, null);
				holder.fromTime = (TextView) view.findViewById(R.id.from_time);
				holder.toTime = (TextView) view.findViewById(R.id.to_time);
				holder.fromAirport = (TextView) view
						.findViewById(R.id.from_airport);
				holder.toAirport = (TextView) view.findViewById(R.id.to_airport);
				holder.cabinCode = (TextView) view.findViewById(R.id.cabin_code);
				holder.flightName = (TextView) view
						.findViewById(R.id.flight_name);
				holder.priceTextView = (PriceTextView) view
						.findViewById(R.id.price_view);
				holder.pricePercent = (TextView) view
						.findViewById(R.id.price_percent);
				holder.status = (TextView) view.findViewById(R.id.status);
				holder.directLayout = (LinearLayout) view
						.findViewById(R.id.directLayout);
				holder.undirectLayout = (LinearLayout) view
						.findViewById(R.id.undirectLayout);
				holder.crossDay = (TextView) view.findViewById(R.id.crossDay);
				holder.seatCount = (TextView) view.findViewById(R.id.seatCount);

				// Stored before binding so later calls for this position, and the click handler,
				// find this same view.
				viewArray.put(position, view);
				view.setTag(holder);
			} else {
				view = viewArray.get(position);
				holder = (ViewHolder) view.getTag();
			}

			// HH:mm is taken from fixed offsets 11–16 of the departure and arrival timestamps.
			holder.fromTime.setText(flightScheduled.getFromDate().substring(11,
					16));
			holder.toTime.setText(flightScheduled.getToDate().substring(11, 16));

			// Only the date parts, the first ten characters, are compared. The result goes through
			// Integer.parseInt, so it must be a whole-number string or NumberFormatException is
			// thrown; a value of 1 shows "+1", while 0 or less hides the badge.
			String crossday = TimeUtils.getTwoDay(flightScheduled.getFromDate()
					.substring(0, 10),
					flightScheduled.getToDate().substring(0, 10));

			if (Integer.parseInt(crossday) > 0) {
				holder.crossDay.setVisibility(View.VISIBLE);
				holder.crossDay.setText("+" + crossday);
			} else {
				holder.crossDay.setVisibility(View.GONE);
			}

			// 剩余座位数
			int count;
			// Only the first cabin's remaining seats are shown, so the cabin list must be
			// non-empty. Below 9 the warning appears, e.g. 5 gives "仅剩5张"; 9 or more hides it.
			count = flightScheduled.getCabinInfo().get(0).getRestSeatNumber();
			if (count < 9) {
				holder.seatCount.setVisibility(View.VISIBLE);
				holder.seatCount.setText("仅剩" + count + "张");
			} else {
				holder.seatCount.setVisibility(View.GONE);
			}

			String fromTower = flightScheduled.getFromTower();
			if (StringUtils.isEmpty(fromTower)) {
				fromTower = "";
			}
			holder.fromAirport.setText(flightScheduled.getFromAirportCN()
					+ fromTower);

			String toTower = flightScheduled.getToTower();
			if (StringUtils.isEmpty(toTower)) {
				toTower = "";
			}
			holder.toAirport.setText(flightScheduled.getToAirportCN() + toTower);

			// 直飞和经停转变
			if (flightScheduled.getStopCount() == 0) {
				holder.directLayout.setVisibility(View.VISIBLE);
				holder.undirectLayout.setVisibility(View.GONE);
			} else {
				holder.directLayout.setVisibility(View.GONE);
				holder.undirectLayout.setVisibility(View.VISIBLE);
				// The stop label is written only in this branch; since each position owns its row,
				// text from another flight cannot leak into a direct row.
				holder.status.setText("经停");
			}

			holder.flightName.setText(flightScheduled.getFlightNoCN());

			// The headline price and rebate come from the first policy of the first cabin; both
			// lists must be non-empty.
			final AppFsPolicy appFsPolicy = flightScheduled.getCabinInfo()
					.get(0).getPolicy().get(0);

			holder.priceTextView.showPrice(appFsPolicy.getSettlement() + "");
			// When TdxApp.apiUserName equals the app instance's API username the rebate is masked
			// as "返点--"; otherwise the text depends on which rebate values are zero.
			if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance()
					.getApiUsername())) {
				holder.pricePercent.setText("返点--");
			} else {
				// Three cases: both zero shows nothing, zero cash shows only the percentage,
				// otherwise percentage plus cash, e.g. point 3 and cash 10 give "返点3%+10".
				if (appFsPolicy.getReturnPoint() == 0
						&& appFsPolicy.getReturnCash() == 0) {

					holder.pricePercent.setText("");
				} else {
					if (appFsPolicy.getReturnCash() == 0) {
						holder.pricePercent.setText("返点"
								+ appFsPolicy.getReturnPoint() + "%");
					} else {
						holder.pricePercent.setText("返点"
							+ appFsPolicy.getReturnPoint() + "%" + "+"
							+ appFsPolicy.getReturnCash());
					}
				}
			}
			// 飞行时间
			holder.cabinCode.setText(getFlightDuration(
					flightScheduled.getFromDate(), flightScheduled.getToDate()));
			// 条目点击事件，展开舱位信息，点击舱位跳转到报价页面
			mFlyInfoSearchListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// Set again on every getView call, each time replacing the previous
						// listener; any copy behaves the same because it uses only its own
						// position argument and activity and adapter fields, not the row being
						// bound.
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// The first visible child supplies the row height used for the scroll
							// offset below.
							final View firstView = mFlyInfoSearchListView
									.getChildAt(0);
							int viewSize = viewArray.size();
							// viewArray holds a row only once getView has run for that position,
							// so each cached row is told by its key, its position.
							for (int i = 0; i < viewSize; i++) {
								// Rows other than the tapped one are emptied and hidden, so
								// opening one of them later rebuilds its cabins from scratch.
								LinearLayout item = (LinearLayout) viewArray
										.valueAt(i)
										.findViewById(
												R.id.flight_cabininfo_container);
								if (viewArray.keyAt(i) != position) {
									item.removeAllViews();
									item.setVisibility(View.GONE);
								} else {
									// A hidden container means the tap expands; a visible one is
									// collapsed in the else branch, which keeps its children so
									// the next expansion of the same row reuses them.
									if (item.getVisibility() == View.GONE) {
										final List<AppCabinInfo> cabinInfo = flightScheduledListSecond
												.get(position).getCabinInfo();
										// Cabin views are built only into an empty container, so
										// toggling the same row repeatedly never adds duplicates.
										if (item.getChildCount() == 0) {
											for (int j = 0; j < cabinInfo
													.size(); j++) {
												// The cabin index j is captured for the click
												// handler and sent as the second-leg position, so it
												// counts cabins within the flight, not flights in
												// the list.
												final int appFsFlightScheduledPositionSecond = j;
												// Each cabin row uses the first policy of its own
												// cabin, and that policy's settlement is also what
												// the analytics event records as the price.
												final AppFsPolicy appFsPolicy = cabinInfo
														.get(j).getPolicy()
														.get(0);

												View cabinInformationView = View
														.inflate(
																mActivity,
																R.layout.container_cabininfo,
																null);

												PriceTextView priceTextView = (PriceTextView) cabinInformationView
														.findViewById(R.id.price_inner_view);// 舱位价格
												TextView cabinCode = (TextView) cabinInformationView
														.findViewById(R.id.cabincode_cn);// 舱位代码
												TextView cabinCount = (TextView) cabinInformationView
														.findViewById(R.id.cabin_count);// 剩余张数
												TextView priceReturn = (TextView) cabinInformationView
														.findViewById(R.id.price_return);// 返点率
												TextView priceReward = (TextView) cabinInformationView
														.findViewById(R.id.price_reward);

												cabinCode
														.setText(cabinInfo
																.get(j)
																.getCabinCodeCN());
												// The same below-9 seat warning as the row summary,
												// applied per cabin.
												if (cabinInfo.get(j)
														.getRestSeatNumber() < 9) {
													showView(cabinCount);
													cabinCount
															.setText("仅剩"
																	+ cabinInfo
																			.get(j)
																			.getRestSeatNumber()
																	+ "张");
												} else {
													goneView(cabinCount);
												}

												priceTextView.showPrice(appFsPolicy
														.getSettlement() + "");
												// The same three rebate cases as the summary but
												// without the "返点" prefix; priceReward is shown
												// whenever any rebate exists and hidden when both
												// values are zero.
												if (appFsPolicy
														.getReturnPoint() == 0
														&& appFsPolicy
																.getReturnCash() == 0) {
													priceReturn.setText("");
													priceReturn
															.setVisibility(View.GONE);
													goneView(priceReward);
												} else {
													if (appFsPolicy
															.getReturnCash() == 0) {
														priceReturn
																.setText(appFsPolicy
																		.getReturnPoint()
																		+ "%");
														priceReturn
																.setVisibility(View.VISIBLE);
														showView(priceReward);
													} else {
														showView(priceReward);
														priceReturn
																.setText(appFsPolicy
																		.getReturnPoint()
																		+ "%"
																		+ "+"
																		+ appFsPolicy
																				.getReturnCash());
														priceReturn
																.setVisibility(View.VISIBLE);
													}
												}

												item.addView(cabinInformationView);
												cabinInformationView
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(
																	View buttonView) {
																// position is the onItemClick argument, so this is
																// the tapped flight; the bundle carries the outbound
																// data through unchanged together with the chosen
																// return flight and its timestamps.
																AppFsFlightScheduled selectedScheduled = flightScheduledListSecond
																		.get(position);
																Bundle bundle = new Bundle();
																bundle.putSerializable(
																		"AppFsFlightScheduledFirst",
																		mAppFsFlightScheduledFirst);
																bundle.putInt(
																		"AppFsFlightScheduledPositionFirst",
																		appFsFlightScheduledPositionFirst);
																bundle.putSerializable(
																		"AppFsFlightScheduledSecond",
																		selectedScheduled);
																bundle.putInt(
																		"AppFsFlightScheduledPositionSecond",
																		appFsFlightScheduledPositionSecond);
																bundle.putString(
																		"startDate",
																		mStartDate);
																bundle.putString(
																		"endDate",
																		mEndDate);
																bundle.putString(
																		"startDateLongFirst",
																		startDateLongFirst);
																bundle.putString(
																		"endDateLongFirst",
																		endDateLongFirst);
																bundle.putString(
																		"startDateLongSecond",
																		selectedScheduled
																				.getFromDate());
																bundle.putString(
																		"endDateLongSecond",
																		selectedScheduled
																				.getToDate());
																// fromLocation and toLocation are the outbound
																// cities; the return trip's cities are not sent
																// separately.
																bundle.putString(
																		"fromLocation",
																		mFirstFrom);
																bundle.putString(
																		"toLocation",
																		mFirstTo);

																// P-JIPIAODETAIL
																// 机票详情页面
																HashMap<String, String> returnMap = new HashMap<String, String>();
																// The map records the return choice's times,
																// airports with terminals, flight number, cabin and
																// price, and is sent under the JIPIAODETAIL event
																// before the quote screen opens.
																returnMap
																		.put(EventParamKeyEnum.SINGLEFROMLOCATIONSECOND
																				.getKey(),
																				mFirstFrom);
																returnMap
																		.put(EventParamKeyEnum.SINGLETOLOCATIONSECOND
																				.getKey(),
																				mFirstTo);
																returnMap
																		.put(EventParamKeyEnum.FROMTIMESECOND
																				.getKey(),
																				selectedScheduled
																						.getFromDate()
																						.substring(
																								11,
																								16));
																returnMap
																		.put(EventParamKeyEnum.TOTIMESECOND
																				.getKey(),
																				selectedScheduled
																						.getToDate()
																						.substring(
																								11,
																								16));
																returnMap
																		.put(EventParamKeyEnum.FROMAIRPORTSECOND
																				.getKey(),
																				selectedScheduled
																						.getFromAirportCN()
																						+ selectedScheduled
																								.getFromTower());
																returnMap
																		.put(EventParamKeyEnum.TOAIRPORTSECOND
																				.getKey(),
																				selectedScheduled
																						.getToAirportCN()
																						+ selectedScheduled
																								.getToTower());
																returnMap
																		.put(EventParamKeyEnum.FLIGHTNOCNSECOND
																				.getKey(),
																				selectedScheduled
																						.getFlightNoCN());
																returnMap
																		.put(EventParamKeyEnum.CABININFOSECOND
																				.getKey(),
																				cabinInfo
																						.get(appFsFlightScheduledPositionSecond)
																						.getCabinCodeCN());
																returnMap
																		.put(EventParamKeyEnum.PRICESECOND
																				.getKey(),
																				appFsPolicy
																						.getSettlement()
																						+ "");
																TDXAgent.onEvent(
																		EventIdEum.JIPIAODETAIL
																				.getEventId(),
																		returnMap);
																CommonUtils.openActivity(
																		mActivity,
																		ActivityBaojia.class,
																		bundle);
															}
														});
											}
										}
                                        //点击后让条目显示到页面顶部
										if (position > 0) {
											// Posted to a Handler so the scroll runs after this
											// click has been handled, on the UI thread that
											// created the Handler; position 0 is not scrolled.
											new Handler().post(new Runnable() {
												@Override
												public void run() {
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
														// Scrolls the tapped row to one row height below the
														// list's top edge, using the first visible child's
														// height.
														mFlyInfoSearchListView.smoothScrollToPositionFromTop(position, firstView.getHeight());
													} else {
														// Older platforms jump instead: with rows 100 px
														// tall and position 3 the offset passed is -300.
														int exceptHeight = firstView.getHeight() * position;
														mFlyInfoSearchListView.setSelectionFromTop(position, -exceptHeight);
													}
												}
											});
										}

										// Made visible before the posted Runnable runs, so the
										// scroll measures the expanded row.
										item.setVisibility(View.VISIBLE);
									} else {
										item.setVisibility(View.GONE);
									}
								}
							}
						}
					});

			// The cached view is returned even when a convertView was supplied.
			return view;
		}
	}

}
