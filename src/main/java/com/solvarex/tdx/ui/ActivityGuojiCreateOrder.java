/*
 * Collects passengers and a contact for a chosen fare and posts an order to the
 * flight/international endpoint. onCreate reads the fare and segments from the Intent, lists the
 * segments, pre-fills the contact from the logged-in user and adds one empty passenger row. Every
 * passenger row holds its own fields, and deleting a row or editing a birthday recomputes the
 * running total, because the passenger type derived from the birthday sets the price. Submit
 * validates all rows, builds the request and sends it through NetUtil, and a success response
 * arrives at onEventMainThread, which opens ActivityGuojiCheck.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.CustomTextWatcher;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.UserLoginResponse;
import com.solvarex.tdx.entity.createorder.CocFlightScheduled;
import com.solvarex.tdx.entity.createorder.CocPassenger;
import com.solvarex.tdx.entity.createorder.Contactor;
import com.solvarex.tdx.entity.createorder.CreateOrderCommonRequest;
import com.solvarex.tdx.entity.createorder.CreateOrderCommonResponse;
import com.solvarex.tdx.entity.guojiorderdetail.AddguojiPassenger;
import com.solvarex.tdx.entity.international.InterFlightScheduled;
import com.solvarex.tdx.entity.international.InterFlightSegment;
import com.solvarex.tdx.entity.international.InterFlightSegmentResult;
import com.solvarex.tdx.entity.international.InterPriceInfo;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.NetUtil;
import com.solvarex.tdx.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 国际机票填写订单：显示所选航段和报价，录入乘客（姓名、出生日期、证件）和联系人，
 * 在国际机票服务上创建订单（CreateOrderCommonRequest），成功后进入下单成功页 ActivityGuojiCheck。
 * 入参：priceInfo（InterPriceInfo）、segmentResult（InterFlightSegmentResult）、activity、locationFromIntent。
 */
public class ActivityGuojiCreateOrder extends BaseActivity {

	Activity mActivity = this;
	private InterPriceInfo priceInfo;
	private InterFlightSegmentResult segmentResult;
	private LinearLayout mPassengerContainer;
	private TextView mTotal;
	private EditText mContactName;
	private EditText mContactPhone;
	/** 第一程出发日期 yyyy-MM-dd，用来按年龄判断乘客类型 */
	private String departureDate;

	/**
	 * Keeps null fields from being printed as "null" in the segment summaries.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	private void initFlights() {
		LinearLayout flightContainer = (LinearLayout) findViewById(R.id.create_flight_container);
		for (InterFlightSegment segment : segmentResult.getFlightSegments()) {
			// Only the first scheduled leg of each segment is shown and sent; a segment labelled 2
			// is the return leg.
			InterFlightScheduled scheduled = segment.getScheduledList().get(0);
			TextView tv = new TextView(this);
			tv.setPadding(0, 8, 0, 8);
			tv.setText((segment.getCorrespondRange() == 2 ? "回程  " : "去程  ") + text(scheduled.getFlightNoCN()) + "  舱位"
					+ text(segment.getCabinCode()) + "\n" + text(scheduled.getFromAirportCN()) + " " + text(scheduled.getFromDate()) + "\n→ "
					+ text(scheduled.getToAirportCN()) + " " + text(scheduled.getToDate()));
			flightContainer.addView(tv);
		}
		String fromDate = segmentResult.getFlightSegments().get(0).getScheduledList().get(0).getFromDate();
		// Takes the first 10 characters, for example the date part of a "yyyy-MM-dd HH:mm" value;
		// shorter or null values are kept as they are.
		departureDate = fromDate != null && fromDate.length() >= 10 ? fromDate.substring(0, 10) : fromDate;
	}

	private void addPassengerView() {
		// Each row keeps its own listeners; the final row reference lets the delete button remove
		// exactly its own row.
		final View row = View.inflate(this, R.layout.item_guoji_passenger, null);
		final TextView certificateType = (TextView) row.findViewById(R.id.passenger_certificate_type);
		certificateType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddguojiPassenger.showCertificate(certificateType, mActivity);
			}
		});
		row.findViewById(R.id.passenger_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPassengerContainer.removeView(row);
				showTotal();
			}
		});
		((EditText) row.findViewById(R.id.passenger_birthday)).addTextChangedListener(new CustomTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				showTotal();
			}
		});
		mPassengerContainer.addView(row);
		showTotal();
	}

	private void showTotal() {
		int count = mPassengerContainer.getChildCount();
		// The displayed total is the settlement sum, rounded by CommonUtils, with the count of
		// rows.
		mTotal.setText("总价 ￥" + CommonUtils.round(total(true)) + "（" + count + "人）");
	}

	/** 按出生日期定的乘客类型：0 婴儿、1 儿童、2 成人；日期格式不对为 -1 */
	private int type(View row) {
		String birthday = ((EditText) row.findViewById(R.id.passenger_birthday)).getText().toString().trim();
		// The pattern only checks the digit layout; range checks on the date are left to
		// passengerType.
		return birthday.matches("\\d{4}-\\d{2}-\\d{2}") ? AddguojiPassenger.passengerType(birthday, departureDate) : -1;
	}

	/**
	 * 各乘客按本人类型在所选报价上的票价之和；settle 时为结算价之和，同服务端计价：成人为报价的结算价，
	 * 儿童、婴儿为各自票价加税费（婴儿免税）和手续费。出生日期未填好的按成人计。
	 */
	private double total(boolean settle) {
		double total = 0;
		for (int i = 0; i < mPassengerContainer.getChildCount(); i++) {
			int type = type(mPassengerContainer.getChildAt(i));
			// Types -1 and 2 both take the ticket price, so an unfinished birthday is priced as an
			// adult.
			double face = type == 0 ? priceInfo.getInfantPrice() : type == 1 ? priceInfo.getChildPrice() : priceInfo.getTicketPrice();
			// Worked example: a child with childPrice 500, tax 100, issueTicketFee 10 and extraFee
			// 5 settles at 615; an infant with infantPrice 100 settles at 115, since no tax is
			// added; an adult settles at the fare's settlement.
			total += !settle ? face : type == 0 || type == 1
					? face + (type == 1 ? priceInfo.getTax() : 0) + priceInfo.getIssueTicketFee() + priceInfo.getExtraFee() : priceInfo.getSettlement();
		}
		return total;
	}

	/**
	 * 检查乘客和联系人，通过时返回乘客列表，否则提示并返回 null。
	 */
	private List<CocPassenger> readPassengers() {
		List<CocPassenger> passengers = new ArrayList<CocPassenger>();
		// Fails before looping when there are no rows; the first invalid row stops the check and
		// shows a toast.
		if (mPassengerContainer.getChildCount() == 0) {
			ToastUtils.show(mActivity, "请添加乘客");
			return null;
		}
		for (int i = 0; i < mPassengerContainer.getChildCount(); i++) {
			View row = mPassengerContainer.getChildAt(i);
			EditText name = (EditText) row.findViewById(R.id.passenger_name);
			EditText birthday = (EditText) row.findViewById(R.id.passenger_birthday);
			TextView certificateType = (TextView) row.findViewById(R.id.passenger_certificate_type);
			EditText certificateNo = (EditText) row.findViewById(R.id.passenger_certificate_no);
			if (AddguojiPassenger.isOneNull(name, birthday, certificateNo)) {
				ToastUtils.show(mActivity, "请填写完整的乘客信息");
				return null;
			}
			String nameStr = name.getText().toString().trim();
			if (!AddguojiPassenger.isName(nameStr, null)) {
				ToastUtils.show(mActivity, "乘客姓名请填写中文或 姓/名 格式的英文");
				return null;
			}
			String birthdayStr = birthday.getText().toString().trim();
			int type = type(row);
			// Rejects the birthday when its layout does not match, so only types 0, 1 and 2 reach
			// the mapping below.
			if (type < 0) {
				ToastUtils.show(mActivity, "出生日期格式为 yyyy-MM-dd");
				return null;
			}
			CocPassenger passenger = new CocPassenger();
			passenger.setName(nameStr);
			passenger.setBirthday(birthdayStr);
			passenger.setPassengerType(type == 0 ? "INF" : (type == 1 ? "CHD" : "ADU"));
			passenger.setCredentialType(AddguojiPassenger.getIDType(certificateType.getText().toString()));
			passenger.setCredentialCode(certificateNo.getText().toString().trim());
			// Every passenger gets the contact phone, which is read before the contact fields are
			// validated; the method returns null if they then fail.
			passenger.setPhone(mContactPhone.getText().toString().trim());
			passengers.add(passenger);
		}
		if (AddguojiPassenger.isOneNull(mContactName, mContactPhone)) {
			ToastUtils.show(mActivity, "请填写联系人");
			return null;
		}
		if (!AddguojiPassenger.matcherPhone(mContactPhone.getText().toString().trim())) {
			ToastUtils.show(mActivity, "请填写正确的联系人手机号");
			return null;
		}
		return passengers;
	}

	private CreateOrderCommonRequest createOrderObj(List<CocPassenger> passengers) {
		CreateOrderCommonRequest request = new CreateOrderCommonRequest();
		// The current time in milliseconds serves as the external order number.
		request.setExternalOrderNo(System.currentTimeMillis() + "");
		// 所选报价以报价号标识
		request.setPolicyId(priceInfo.getPolicyId());
		request.setBoundPrice(false);
		// The face price is the fare's adult ticket price rounded to an int, whatever the
		// passenger mix.
		request.setFacePrice((int) Math.round(priceInfo.getTicketPrice()));
		// The order total is the rounded sum of face prices, while the settle price keeps the
		// unrounded settlement sum.
		request.setTotalOrderPrice((int) Math.round(total(false)));
		request.setOrderSettlePrice(total(true));
		// Defaults to one-way and becomes RT as soon as any segment is labelled 2.
		String rangeType = "OW";
		List<CocFlightScheduled> flights = new ArrayList<CocFlightScheduled>();
		for (InterFlightSegment segment : segmentResult.getFlightSegments()) {
			if (segment.getCorrespondRange() == 2) {
				rangeType = "RT";
			}
			InterFlightScheduled scheduled = segment.getScheduledList().get(0);
			CocFlightScheduled flight = new CocFlightScheduled();
			flight.setFlightNo(scheduled.getFlightNo());
			flight.setCabinCode(segment.getCabinCode());
			flight.setCabinType(segment.getCabinCodeCN());
			flight.setPlaneModle(scheduled.getPlaneModel());
			flight.setFromAirport(scheduled.getFromAirport());
			flight.setToAirport(scheduled.getToAirport());
			flight.setFromTower(scheduled.getFromTower());
			flight.setToTower(scheduled.getToTower());
			flight.setFromDate(scheduled.getFromDate());
			flight.setToDate(scheduled.getToDate());
			flights.add(flight);
		}
		request.setFlightRangeType(rangeType);
		request.setOrderFlights(flights);
		request.setPassengers(passengers);
		Contactor contactor = new Contactor();
		contactor.setName(mContactName.getText().toString().trim());
		contactor.setPhone(mContactPhone.getText().toString().trim());
		request.setContactor(contactor);
		return request;
	}

	private void submit() {
		List<CocPassenger> passengers = readPassengers();
		if (passengers == null) {
			return;
		}
		// getMetaInfo supplies the request metadata, wrapped next to the order under its request
		// type key.
		String body = "{\"requestMetaInfo\":" + getMetaInfo() + ",\"CreateOrderCommonRequest\":"
				+ gson.toJson(createOrderObj(passengers)) + "}";
		// 成功时回包经 EventBus 送到 onEventMainThread，失败时提示 responseMetaInfo 的原因
		NetUtil.sendGuojiCreate(body, HttpRequest.HttpMethod.POST, Urls2.BASIC_TEST_URL + "flight/international", this,
				"CreateOrderCommonResponse", CreateOrderCommonResponse.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoji_create_order);
		// Both extras are used straight away by the price line and initFlights, so the caller must
		// supply them.
		priceInfo = (InterPriceInfo) getIntentSerializable("priceInfo");
		segmentResult = (InterFlightSegmentResult) getIntentSerializable("segmentResult");

		((TextView) findViewById(R.id.create_route)).setText(text(getIntentInfo("locationFromIntent")));
		((TextView) findViewById(R.id.create_price)).setText("结算价 ￥" + CommonUtils.round(priceInfo.getSettlement())
				+ "/人（含税费 ￥" + (int) priceInfo.getTax() + "）");
		mPassengerContainer = (LinearLayout) findViewById(R.id.create_passenger_container);
		mTotal = (TextView) findViewById(R.id.create_total);
		mContactName = (EditText) findViewById(R.id.create_contact_name);
		mContactPhone = (EditText) findViewById(R.id.create_contact_phone);
		// Pre-fills the contact only when a login response is stored; the fields stay editable.
		UserLoginResponse user = TdxApp.getInstance().getUserLoginResponse();
		if (user != null) {
			mContactName.setText(user.getContactUserName());
			mContactPhone.setText(user.getContactMobile());
		}
		// Setting departureDate before rows exist means any birthday typed later is typed against
		// the first departure date.
		initFlights();
		addPassengerView();

		findViewById(R.id.create_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.create_add_passenger).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPassengerView();
			}
		});
		findViewById(R.id.create_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 订单创建成功：进入下单成功页。
	 */
	public void onEventMainThread(CreateOrderCommonResponse response) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("createOrderCommonResponse", response);
		CommonUtils.openActivity(mActivity, ActivityGuojiCheck.class, bundle);
		finish();
	}
}
