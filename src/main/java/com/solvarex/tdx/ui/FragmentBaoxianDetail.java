/*
 * Fragment for the insurance order detail that renders order info and insured persons as one text
 * block. newInstance stores the given bundle as arguments, and onCreateView reads the serialized
 * QueryResponse under "mQueryResponse". It writes fixed label lines for the order, then one block
 * per underwrite person.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.adapter.BaoxianAdapter;
import com.solvarex.tdx.entity.baoxiandetail.InsuredInfo;
import com.solvarex.tdx.entity.baoxiandetail.QueryResponse;
import com.solvarex.tdx.entity.baoxiandetail.UnderWritePerson;
import com.solvarex.tdx.util.StringUtils;

/**
 * 保单详情页的“详情”：订单信息与被保险人
 */
public class FragmentBaoxianDetail extends Fragment {

	public static Fragment newInstance(Bundle bundle) {
		FragmentBaoxianDetail fragment = new FragmentBaoxianDetail();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baoxian_detail, container, false);
		// The bundle must carry the QueryResponse under this key.
		QueryResponse response = (QueryResponse) getArguments().getSerializable("mQueryResponse");
		StringBuilder sb = new StringBuilder();
		sb.append("订单号：").append(response.getOrderId()).append("\n");
		// The raw status is turned into display text by BaoxianAdapter.getStatusText.
		sb.append("订单状态：").append(BaoxianAdapter.getStatusText(response.getStatus())).append("\n");
		sb.append("保险产品：").append(response.getProdName()).append("\n");
		sb.append("保险公司：").append(response.getCompanyName()).append("\n");
		sb.append("订单金额：￥").append(response.getTotalPrice()).append("\n");
		sb.append("下单时间：").append(response.getCreateTime()).append("\n");
		// Each person's block starts with a blank line, giving name, ID number and phone.
		for (UnderWritePerson person : response.getUnderwritePersons()) {
			InsuredInfo info = person.getInsuredInfo();
			sb.append("\n被保险人：").append(info.getName());
			// The constant is passed first; only the exact status ABORTED adds the surrendered
			// marker after the name.
			if (StringUtils.isEquals("ABORTED", info.getStatus())) {
				sb.append("（已退保）");
			}
			sb.append("\n证件号：").append(info.getCredentialId());
			sb.append("\n电话：").append(info.getPhone()).append("\n");
		}
		((TextView) view.findViewById(R.id.tv_content)).setText(sb.toString());
		return view;
	}
}
