/*
 * Shows a price breakdown for one order, taken from an AppOrderDetailQueryResponse passed in the
 * fragment arguments under the key "orderResponse". onCreateView inflates the layout, binds every
 * view in initView, reads the response and then calls renderData, which needs the bound views.
 * renderData fills the order totals first. It then walks the per-passenger price entries and fills
 * one row for each of the types "ADU", "CHD" and "INF", hiding any row whose type is absent or
 * whose passenger count is zero.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.guoneiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.entity.guoneiorderdetail.OrderBasicInfo;
import com.solvarex.tdx.entity.guoneiorderdetail.PriceInfos;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.widget.PriceTextView;

import java.util.List;

public class FragmentGuoneiPriceDetail extends BaseContainerFragment {
	
	/**
	 * Order-level totals; these five are filled from OrderBasicInfo whatever the per-passenger
	 * entries hold.
	 */
	private PriceTextView mTv_purchaser;
	private PriceTextView mTv_amount;
	private PriceTextView mTv_fareTotal;
	private PriceTextView mTv_extra;
	private PriceTextView mTv_tax;
	private PriceTextView mTv_airFare;
	/**
	 * Adult row, filled only from an entry of type "ADU".
	 */
	private PriceTextView mTv_adultPrice;
	private PriceTextView mTv_airfuel;
	private PriceTextView mTv_point;
	private PriceTextView mTv_fix;
	private PriceTextView mTv_return;
	/**
	 * Child row; the fields ending in c are filled only from an entry of type "CHD".
	 */
	private PriceTextView mTv_chdPrice;
	private PriceTextView mTv_airFarec;
	private PriceTextView mTv_airfuelc;
	private PriceTextView mTv_pointc;
	private PriceTextView mTv_fixc;
	private PriceTextView mTv_returnc;
	/**
	 * Infant row; the fields ending in i are filled only from an entry of type "INF".
	 */
	private PriceTextView mTv_infPrice;
	private PriceTextView mTv_airFarei;
	private PriceTextView mTv_airfueli;
	private PriceTextView mTv_pointi;
	private PriceTextView mTv_fixi;
	private PriceTextView mTv_returni;
	
	/**
	 * Containers of the three passenger rows, shown or hidden as a whole by showIfAny or by the
	 * missing-type checks in renderData.
	 */
	private LinearLayout layAdu;
	private LinearLayout layChd;
	private LinearLayout layInf;
	
	/**
	 * Passenger count labels, each set to its type's label followed by the count, or by 0 when
	 * that type has no entry.
	 */
	private TextView mTv_aduNum;
	private TextView mTv_chdNum;
	private TextView mTv_infNum;
	/**
	 * Set in onCreateView from the arguments; renderData does nothing while it is null.
	 */
	private AppOrderDetailQueryResponse mOrderResponse;
	
	/**
	 * Must run before renderData, which writes to every field bound here.
	 */
	private void initView(View view) {
		mTv_amount = (PriceTextView) view.findViewById(R.id.tv_amount);
		mTv_fareTotal = (PriceTextView) view.findViewById(R.id.tv_fareTotal);
		mTv_extra = (PriceTextView) view.findViewById(R.id.tv_extra);
		mTv_tax = (PriceTextView) view.findViewById(R.id.tv_tax);
		mTv_purchaser = (PriceTextView) view.findViewById(R.id.tv_purchaser);
		
		mTv_adultPrice = (PriceTextView) view.findViewById(R.id.tv_adult_price);
		mTv_airFare = (PriceTextView) view.findViewById(R.id.tv_airFare);
		mTv_airfuel = (PriceTextView) view.findViewById(R.id.tv_airfuel);
		mTv_point = (PriceTextView) view.findViewById(R.id.tv_point);
		mTv_fix = (PriceTextView) view.findViewById(R.id.tv_fix);
		mTv_return = (PriceTextView) view.findViewById(R.id.tv_return);
		
		mTv_chdPrice = (PriceTextView) view.findViewById(R.id.tv_chd_price);
		mTv_airFarec = (PriceTextView) view.findViewById(R.id.tv_airFarec);
		mTv_airfuelc = (PriceTextView) view.findViewById(R.id.tv_airfuelc);
		mTv_pointc = (PriceTextView) view.findViewById(R.id.tv_pointc);
		mTv_fixc = (PriceTextView) view.findViewById(R.id.tv_fixc);
		mTv_returnc = (PriceTextView) view.findViewById(R.id.tv_returnc);
		
		mTv_infPrice = (PriceTextView) view.findViewById(R.id.tv_inf_price);
		mTv_airFarei = (PriceTextView) view.findViewById(R.id.tv_airFarei);
		mTv_airfueli = (PriceTextView) view.findViewById(R.id.tv_airfueli);
		mTv_pointi = (PriceTextView) view.findViewById(R.id.tv_pointi);
		mTv_fixi = (PriceTextView) view.findViewById(R.id.tv_fixi);
		mTv_returni = (PriceTextView) view.findViewById(R.id.tv_returni);
		
		mTv_aduNum = (TextView) view.findViewById(R.id.tv_adu_num);
		mTv_chdNum = (TextView) view.findViewById(R.id.tv_chd_num);
		mTv_infNum = (TextView) view.findViewById(R.id.tv_inf_num);
		
		layAdu = (LinearLayout) view.findViewById(R.id.layout_adult);
		layChd = (LinearLayout) view.findViewById(R.id.layout_chd);
		layInf = (LinearLayout) view.findViewById(R.id.layout_inf);
	}

	/**
	 * Only a count of exactly zero hides the row; any other value, including a negative one, shows
	 * it.
	 */
	private void showIfAny(int passengerNum, LinearLayout lay) {
		if (passengerNum == 0) {
			lay.setVisibility(View.GONE);
		} else {
			lay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The bundle is set as the fragment's arguments, so each instance keeps its own order.
	 */
	public static FragmentGuoneiPriceDetail newInstance(Bundle bundle) {
		FragmentGuoneiPriceDetail frag = new FragmentGuoneiPriceDetail();
		// onCreateView reads the response back from this bundle under "orderResponse", so callers
		// must put it there as a Serializable.
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * Each amount is turned into text by concatenating it with an empty string before showPrice,
	 * so it is shown in its value's default string form.
	 */
	private void renderData() {
		if (mOrderResponse != null) {
			OrderBasicInfo order = mOrderResponse.getOrderBasicInfo();
			String amount = order.getCustomerPayAmount() + "";
			mTv_amount.showPrice(amount);
			String fareTotal = order.getAirFareTotal() + "";
			mTv_fareTotal.showPrice(fareTotal);
			String extra = order.getExtraFeeTotal() + "";
			mTv_extra.showPrice(extra);
			String tax = order.getTaxTotal() + "";
			mTv_tax.showPrice(tax);
			String purchaser = order.getPurchaserPreAmountTotal() + "";
			mTv_purchaser.showPrice(purchaser);
			
			List<PriceInfos> infos = mOrderResponse.getPriceInfos();
			// With no price list at all, the three rows are hidden and each count reads 0, the
			// same result as a list holding none of the three types.
			if (infos == null) {
				mTv_aduNum.setText("成人" + 0);
				mTv_chdNum.setText("儿童" + 0);
				mTv_infNum.setText("婴儿" + 0);
				layAdu.setVisibility(View.GONE);
				layChd.setVisibility(View.GONE);
				layInf.setVisibility(View.GONE);
			} else {
				// Each flag holds the index of the last entry seen of its type and stays -1 when
				// that type never appears; only the checks after the loop read it.
				int aduFlag = -1;
				int chdFlag = -1;
				int infFlag = -1;
				for (int i = 0; i < infos.size(); i++) {
					PriceInfos item = infos.get(i);
					// Entries of any other passenger type fall through all three branches and are
					// ignored. If a type appears twice, the later entry overwrites the row filled
					// by the earlier one.
					if (StringUtils.isEquals("ADU", item.getPassengerType())) {
						aduFlag = i;
						showIfAny(item.getPassengerNum(), layAdu);
						mTv_aduNum.setText("成人" + item.getPassengerNum());
						String adultPrice = item.getCustomerPayAmount() + "";
						mTv_adultPrice.showPrice(adultPrice);
						String airFare = item.getAirFare() + "";
						mTv_airFare.showPrice(airFare);
						// The fuel column shows the construction fee and the fuel surcharge
						// combined into one value.
						String fuel = (item.getAirConstructionFee() + item
								.getFuelSurcharge()) + "";
						mTv_airfuel.showPrice(fuel);
						String point = item.getPurchaserPreCommRatio() + "";
						// The commission ratio is shown with a percent sign appended.
						mTv_point.showPrice(point + "%");
						// The fixed commission is shown with a leading plus sign only when it is
						// non-zero; a zero amount hides the view instead.
						if (item.getPurchaserPreFixCommAmount() != 0.0) {
							mTv_fix.setVisibility(View.VISIBLE);
							mTv_fix.showPrice("+" + item.getPurchaserPreFixCommAmount());
						} else {
							mTv_fix.setVisibility(View.GONE);
						}
						String extraf = item.getExtraFee() + "";
						// The return column shows the entry's extra fee.
						mTv_return.showPrice(extraf);
					} else if (StringUtils.isEquals("CHD", item
							.getPassengerType())) {
						chdFlag = i;
						showIfAny(item.getPassengerNum(), layChd);
						mTv_chdNum.setText("儿童" + item.getPassengerNum());
						String chdPrice = item.getCustomerPayAmount() + "";
						mTv_chdPrice.showPrice(chdPrice);
						String chdAirFare = item.getAirFare() + "";
						mTv_airFarec.showPrice(chdAirFare);
						String chdFuel = (item.getAirConstructionFee() + item
								.getFuelSurcharge()) + "";
						mTv_airfuelc.showPrice(chdFuel);
						String chdPoint = item.getPurchaserPreCommRatio() + "";
						mTv_pointc.showPrice(chdPoint + "%");
						if (item.getPurchaserPreFixCommAmount() != 0.0) {
							mTv_fixc.setVisibility(View.VISIBLE);
							mTv_fixc.showPrice("+" + item.getPurchaserPreFixCommAmount());
						} else {
							mTv_fixc.setVisibility(View.GONE);
						}
						String chdExtra = item.getExtraFee() + "";
						mTv_returnc.showPrice(chdExtra);
					} else if (StringUtils.isEquals("INF", item
							.getPassengerType())) {
						infFlag = i;
						showIfAny(item.getPassengerNum(), layInf);
						mTv_infNum.setText("婴儿" + item.getPassengerNum());
						String infPrice = item.getCustomerPayAmount() + "";
						mTv_infPrice.showPrice(infPrice);
						String infAirFare = item.getAirFare() + "";
						mTv_airFarei.showPrice(infAirFare);
						String infFuel = (item.getAirConstructionFee() + item
								.getFuelSurcharge()) + "";
						mTv_airfueli.showPrice(infFuel);
						String infPoint = item.getPurchaserPreCommRatio() + "";
						mTv_pointi.showPrice(infPoint + "%");
						if (item.getPurchaserPreFixCommAmount() != 0.0) {
							mTv_fixi.setVisibility(View.VISIBLE);
							mTv_fixi.showPrice("+"
									+ item.getPurchaserPreFixCommAmount());
						} else {
							mTv_fixi.setVisibility(View.GONE);
						}
						String infExtra = item.getExtraFee() + "";
						mTv_returni.showPrice(infExtra);
					}
				}
				// Example: a list holding only an "ADU" entry leaves chdFlag and infFlag at -1, so
				// the child and infant rows are hidden and their labels read 0.
				if (aduFlag == -1) {
					mTv_aduNum.setText("成人" + 0);
					layAdu.setVisibility(View.GONE);
				}
				if (chdFlag == -1) {
					mTv_chdNum.setText("儿童" + 0);
					layChd.setVisibility(View.GONE);
				}
				if (infFlag == -1) {
					mTv_infNum.setText("婴儿" + 0);
					layInf.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_guonei_pricedetail,
				container, false);
		initView(rootView);
		// The bundle is this instance's arguments, set in newInstance and kept when the system
		// recreates the fragment.
		mOrderResponse = (AppOrderDetailQueryResponse) getArguments()
				.getSerializable("orderResponse");
		// Runs once per onCreateView, so the shown prices only change when the view is created
		// again.
		renderData();
		return rootView;
	}

}
