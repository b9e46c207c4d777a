/*
 * Shows the chosen international itinerary, fetches its fare quotes and lets the user pick one
 * before booking. onCreate reads the intent, draws the outbound segment detail and, when opened
 * from the round-trip return screen, the return detail too. It then posts a price request for the
 * itinerary's freight rule query ID, whose response fills responseList and adds one card per
 * quote. The three package-private listener classes share this activity's fields:
 * GuoJiPriceBaojiaListener records the selected card in selectPriceIndex, GuoJiPriceOrderListener
 * reads it to open the order screen, and GuoJiPriceStransListener uses popViewUtil and
 * segmentResult for the stopover popup.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.international.InterFlightGetPriceRequest;
import com.solvarex.tdx.entity.international.InterFlightGetPriceResponse;
import com.solvarex.tdx.entity.international.InterFlightSegmentResult;
import com.solvarex.tdx.entity.international.InterPriceInfo;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.NetUtil;
import com.solvarex.tdx.util.StransitPopViewUtil;
import com.solvarex.tdx.util.ToastUtils;
import com.solvarex.tdx.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class ActivityGuoJiPrice extends BaseActivity {
	private HeaderView headerView;
	/**
	 * activity is the calling screen's marker, compared below with "ActivityFlights" and
	 * "ActivitySecond", and picks which segment layout is drawn.
	 */
	String activity, locationFromIntent;
	StransitPopViewUtil popViewUtil;
	LinearLayout baojiaContent;
	private LinearLayout orderContent;
	/**
	 * Index into responseList of the selected quote, or -1 when none is selected;
	 * GuoJiPriceBaojiaListener writes it and GuoJiPriceOrderListener reads it.
	 */
	int selectPriceIndex = -1;
	/**
	 * Empty until the price response arrives, which then replaces it with its quote list.
	 */
	List<InterPriceInfo> responseList = new ArrayList<InterPriceInfo>();
	InterFlightSegmentResult segmentResult;

	private LinearLayout detailContent;

	/**
	 * Builds the JSON body by string concatenation: the meta info string goes in as raw JSON under
	 * requestMetaInfo and the Gson form of the request under AppFlightGetPriceRequest, giving
	 * {"requestMetaInfo":{...},"AppFlightGetPriceRequest":{...}}. The response key and class tell
	 * NetUtil what to parse.
	 */
	private void getDataFromNet() {
		String meta = getMetaInfo();
		InterFlightGetPriceRequest request = new InterFlightGetPriceRequest(segmentResult.getFreightRuleQueryID());
		String entity = "{" +"\"requestMetaInfo\":" + meta + "," + "\"AppFlightGetPriceRequest\":" + gson.toJson(request) + "}";
		NetUtil.infoFromInternet(entity, HttpRequest.HttpMethod.POST, "https://ssl2.travel.example/tops-openapi/service/flight/international", this,
				"AppFlightGetPriceResponse", InterFlightGetPriceResponse.class);
		
	}
	
	private void infoFromIntent() {
		locationFromIntent = getIntentInfo("location");
		segmentResult = (InterFlightSegmentResult) getIntentSerializable("segmentResult");
		activity = getIntentInfo("activity");
        popViewUtil = StransitPopViewUtil.getsInstance(this);
	}
	
	/**
	 * Adds one quote card per entry in list order, so each card's child position in baojiaContent
	 * equals its index in responseList, which GuoJiPriceBaojiaListener relies on.
	 */
	private void initBaojiaLayout(int size) {
		baojiaContent = (LinearLayout) findViewById(R.id.baojia_container);
		for (int i = 0; i < size; i++) {
			InterPriceInfo info = responseList.get(i);
			View baojiaView = View.inflate(this, R.layout.guoji_baojia, null);
			TextView priceTv = (TextView) baojiaView.findViewById(R.id.price);
			TextView proxy = (TextView) baojiaView.findViewById(R.id.proxy);
			TextView reward = (TextView) baojiaView.findViewById(R.id.reward);
			TextView server = (TextView) baojiaView.findViewById(R.id.server);
			TextView tax = (TextView) baojiaView.findViewById(R.id.tax);
			TextView countPrice = (TextView) baojiaView.findViewById(R.id.countPrice);
			TextView ticketTime = (TextView) baojiaView.findViewById(R.id.ticketTime);
			TextView ticketType = (TextView) baojiaView.findViewById(R.id.ticketType);
			TextView refundTicket = (TextView) baojiaView.findViewById(R.id.refund_ticket);
			TextView remarkout = (TextView) baojiaView.findViewById(R.id.remarkout);
			ImageView tehui = (ImageView) baojiaView.findViewById(R.id.tehui);
			LinearLayout bodyLayout = (LinearLayout) baojiaView.findViewById(R.id.baojia_body);
			LinearLayout selectLayout = (LinearLayout) baojiaView.findViewById(R.id.selecte);
			// A private fare shows the settlement price, a reward with no fixed commission and the
			// special-offer badge; otherwise the ticket price and the fixed commission amount are
			// shown. The int casts drop any fraction, so 1234.7 shows as 1234.
			if(segmentResult.isPrivatePrice()){
				priceTv.setText((int) info.getSettlement() + "");
				reward.setText(info.getCustomerRewardRatio() + "%+0");
				tehui.setVisibility(View.VISIBLE);
			}
			else{
				priceTv.setText((int) info.getTicketPrice() + "");
				reward.setText(info.getCustomerRewardRatio() + "%+" + (int) info.getPurchaserPreFixCommAmount());
				tehui.setVisibility(View.GONE);
			}
			
			proxy.setText(info.getPurchaserPreBaseCommRatio() + "%");
			server.setText(info.getIssueTicketFee() + info.getExtraFee() + "");
			tax.setText("(税费" + (int) info.getTax() + ")");
			remarkout.setText("政策备注：" + info.getRemarkOut());
			// The total uses CommonUtils.round on the settlement, unlike the truncated figures
			// above.
			countPrice.setText(CommonUtils.round(info.getSettlement()) + "");
			ticketTime.setText(info.getTicketTime() + "");
			ticketType.setText("出票类型 " + info.getTicketType());
			refundTicket.setText(info.getRefundTime() + "");
			
			bodyLayout.setOnClickListener(new GuoJiPriceBaojiaListener(this, i));
			baojiaContent.addView(baojiaView);
		}
	}
	
	private void initHeader() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setTitle("选择报价");
	}
	
	//第一程航段详情
	private void initRoundFirst() {
		detailContent = (LinearLayout) getId(R.id.guonei_container);
		View detailView = View.inflate(ActivityGuoJiPrice.this, R.layout.container_order_lightsegmentinfo, null);
		 TextView flightWay = (TextView) detailView.findViewById(R.id.flight_way);
		 TextView centerTime = (TextView)detailView.findViewById(R.id.direction);
		 TextView flightWayCenter = (TextView) detailView.findViewById(R.id.flight_center_bottom);
		 LinearLayout orderCenter = (LinearLayout) detailView.findViewById(R.id.order_center);
         centerTime.setVisibility(View.GONE);
		 flightWay.setText(locationFromIntent);
		 flightWayCenter.setVisibility(View.VISIBLE);
		 if (segmentResult.getFlightSegments().size() == 1) {
			 flightWayCenter.setVisibility(View.GONE);
			 popViewUtil.initFlightDetail(segmentResult, detailView, 0, 0);
		 }
		 else if (segmentResult.getFlightSegments().size() == 2) {
			 if (activity.equals("ActivityFlights")) {
				 flightWayCenter.setText("中转");
				 showStransImageListener(orderCenter, 0, 1);
				 popViewUtil.initFlightDetail(segmentResult, detailView, 0, 1);
			}
			 else if (activity.equals("ActivitySecond")) {
				 flightWayCenter.setVisibility(View.GONE);
				 popViewUtil.initFlightDetail(segmentResult, detailView, 0, 0);
			}
		 }
		 else if (segmentResult.getFlightSegments().size() == 3) {
			if (segmentResult.getFlightSegments().get(1).getCorrespondRange() == 1) {
				flightWayCenter.setText("中转");
				showStransImageListener(orderCenter, 0, 1);
				popViewUtil.initFlightDetail(segmentResult, detailView, 0, 1);
			}
			else if (segmentResult.getFlightSegments().get(1).getCorrespondRange() == 2) {
				flightWayCenter.setVisibility(View.GONE);
				popViewUtil.initFlightDetail(segmentResult, detailView, 0, 0);
			}
		 }
		 else if (segmentResult.getFlightSegments().size() == 4) {
			flightWayCenter.setText("中转");
			showStransImageListener(orderCenter, 0, 1);
			popViewUtil.initFlightDetail(segmentResult, detailView, 0, 1);
		 }
		 detailContent.addView(detailView);
	}
	
	//回程航段详情，仅在从往返第二程页进入时显示
	private void initRoundSecond() {
		View detailView = View.inflate(ActivityGuoJiPrice.this, R.layout.container_order_lightsegmentinfo, null);
		TextView flightWay = (TextView) detailView.findViewById(R.id.flight_way);
		TextView centerTime = (TextView)detailView.findViewById(R.id.direction);
		TextView flightWayCenter = (TextView) detailView.findViewById(R.id.flight_center_bottom);
		LinearLayout orderCenter = (LinearLayout) detailView.findViewById(R.id.order_center);
		centerTime.setVisibility(View.GONE);
		centerTime.setBackgroundResource(R.drawable.huicheng);
		flightWay.setText(CommonUtils.separeteCity(locationFromIntent));
		flightWayCenter.setVisibility(View.VISIBLE);
		if (segmentResult.getFlightSegments().size() == 2) {
			flightWayCenter.setVisibility(View.GONE);
			popViewUtil.initFlightDetail(segmentResult, detailView, 1, 1);
		}
		else if (segmentResult.getFlightSegments().size() == 3) {
			if (segmentResult.getFlightSegments().get(1).getCorrespondRange() == 1) {
				flightWayCenter.setVisibility(View.GONE);
				popViewUtil.initFlightDetail(segmentResult, detailView, 2, 2);
			}
			else if (segmentResult.getFlightSegments().get(1).getCorrespondRange() == 2) {
				flightWayCenter.setText("中转");
				showStransImageListener(orderCenter, 1, 2);
				popViewUtil.initFlightDetail(segmentResult, detailView, 1, 2);
			}
		}
		else if (segmentResult.getFlightSegments().size() == 4) {
			flightWayCenter.setText("中转");
			showStransImageListener(orderCenter, 2, 3);
			popViewUtil.initFlightDetail(segmentResult, detailView, 2, 3);
		}
		detailContent.addView(detailView);
	}

	private void initView() {
		orderContent = (LinearLayout) getId(R.id.yuding_layout);
		orderContent.setOnClickListener(new GuoJiPriceOrderListener(this));
	}
	
	/**
	 * Each call attaches a new listener that captures this segment pair for the stopover popup.
	 */
	private void showStransImageListener(LinearLayout orderCenter, int firstSegment, int secondSegment){
		orderCenter.setOnClickListener(new GuoJiPriceStransListener(this, firstSegment, secondSegment));
	}
	
	/**
	 * Needs activity, segmentResult and popViewUtil, so infoFromIntent must have run before it.
	 */
	public void initBackView(){
		initRoundFirst();
		if (activity.equals("ActivitySecond")) {
			initRoundSecond();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_guo_ji_price);
		initHeader();
		infoFromIntent();
		initView();
		initBackView();
		// The request goes out last, after the segment views exist; the quote cards are added only
		// when the response arrives.
		getDataFromNet();
	}
	
	/**
	 * Receives the price response. A null or empty quote list only shows a retry toast and adds no
	 * cards.
	 */
	public void onEventMainThread(InterFlightGetPriceResponse priceResponse) {
		responseList = priceResponse.getPriceInfo();
		if (null != responseList && responseList.size() > 0) {
			initBaojiaLayout(responseList.size());
		}
		else {
			ToastUtils.show(this, "暂无数据，请重新尝试");
		}
	}
}
