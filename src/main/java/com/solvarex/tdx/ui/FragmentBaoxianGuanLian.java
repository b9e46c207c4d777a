/*
 * Fragment that shows the flight linked to an insurance order and the policies of each insured
 * person. It reads the QueryResponse under "mQueryResponse" and writes the flight number and date.
 * It then adds one line per InsuranceInfo of each underwrite person, so a person holding two
 * policies appears on two lines.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.baoxiandetail.InsuranceInfo;
import com.solvarex.tdx.entity.baoxiandetail.QueryResponse;
import com.solvarex.tdx.entity.baoxiandetail.UnderWritePerson;

/**
 * 保单详情页的“关联”：关联航班与每位被保险人的保单
 */
public class FragmentBaoxianGuanLian extends Fragment {

	public static Fragment newInstance(Bundle bundle) {
		FragmentBaoxianGuanLian fragment = new FragmentBaoxianGuanLian();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baoxian_guanlian, container, false);
		QueryResponse response = (QueryResponse) getArguments().getSerializable("mQueryResponse");
		StringBuilder sb = new StringBuilder();
		sb.append("关联航班：").append(response.getFlightNo()).append("\n");
		sb.append("航班日期：").append(response.getFlightDate()).append("\n");
		for (UnderWritePerson person : response.getUnderwritePersons()) {
			for (InsuranceInfo info : person.getInsuranceInfos()) {
				// Each line begins with a newline and repeats the person's name, followed by the
				// policy number and premium.
				sb.append("\n").append(person.getInsuredInfo().getName());
				sb.append("  保单号：").append(info.getPolicyNo());
				sb.append("  保费：￥").append(info.getPremium());
			}
		}
		((TextView) view.findViewById(R.id.tv_content)).setText(sb.toString());
		return view;
	}
}
