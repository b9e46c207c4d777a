/*
 * Sorts and filters flight search results for list screens, then passes the outcome to an adapter
 * and sometimes writes a label or a "共N条" count into a TextView. International results arrive as
 * three parallel lists (group items, their child lists and segment results), and each
 * international sort or filter keeps them index-aligned, so entry i of each list describes the
 * same itinerary. Domestic results are a single AppFsFlightScheduled list. The domestic sorts give
 * the adapter a sorted copy, while the domestic specific-flight filters refill a caller-owned list
 * and only notify the adapter. Every time sort and time filter reads characters 11 to 16 of the
 * departure string as the time, and a null or empty carrier list means no carrier restriction.
 */
package com.solvarex.tdx.util;

import android.widget.TextView;

import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.adapter.GuojiFlightAdapter;
import com.solvarex.tdx.entity.international.ChildItem;
import com.solvarex.tdx.entity.international.GroupItem;
import com.solvarex.tdx.entity.international.InterFlightSegmentResults;
import com.solvarex.tdx.entity.pricesearch.AppFsFlightScheduled;
import com.solvarex.tdx.ui.ActivityLocationRoundFirst;
import com.solvarex.tdx.ui.ActivityLocationSingle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选Util类
 * @category select pop util
 */
public class SelectorPopUtil {

	/**
	 * 1.国际
	 * 1.1 --> 直飞--> 转机
	 * 1.2 --> 起飞时间--> 早到晚
	 * 
	 * @param groupData interFlightSearchResults 国际机票查询列表
	 * @param groupList interFlightSearchResults 国际机票查询列表 (每一块的list)
	 * @param groupAdapter 
	 * @param direct true:直飞--> 转机   false:按起飞时间排序
	 */
	public static void directFirst(List<GroupItem> groupData,List<List<ChildItem>> groupList,List<InterFlightSegmentResults> segmentList,GuojiFlightAdapter groupAdapter,boolean direct){
		// The copies are sorted and then written back, like segmentList, which is reordered in
		// place, so the caller's three lists keep the same order.
		List<GroupItem> tempGroupData = new ArrayList<GroupItem>();
		List<List<ChildItem>> tempGroupList = new ArrayList<List<ChildItem>>();
		tempGroupData.addAll(groupData);
		tempGroupList.addAll(groupList);
		// size is fixed before the loop; that holds because each add below is paired with a
		// remove, so the copies never change length.
		int size = groupData.size();
		if (direct){// true:直飞--> 转机   
			// directCount is the slot for the next direct item; the first directCount entries are
			// the direct items found so far, in their original order.
			int directCount=0;
			for (int i = 0; i < size; i++) {
				// isDirect is read from groupData, which keeps its original order until copyList
				// at the end, so index i matches the still-untouched tail of the copies.
				boolean isDirect = groupData.get(i).isDirect();
				if(isDirect){
					// Insert before remove: everything after i is untouched, so get(i) is the
					// original item i, and once it is inserted at directCount <= i the old copy
					// sits at i+1. Example N,D,N,D: at i=1, D goes to 0 giving D,N,D,N,D, index 2
					// is removed giving D,N,N,D; at i=3 the result is D,D,N,N.
					tempGroupData.add(directCount, tempGroupData.get(i));
					tempGroupData.remove(i+1);
					tempGroupList.add(directCount, tempGroupList.get(i));
					tempGroupList.remove(i+1);
					// segmentList receives the same moves in place, which keeps it aligned with
					// the copies.
					segmentList.add(directCount, segmentList.get(i));
					segmentList.remove(i+1);
					directCount++;
				}
			}
		}else{ //false:按起飞时间排序
			for (int i = 0; i < groupData.size(); i++) {
				// Each group item carries its own child list and segment through the sort, so all
				// three lists can be rebuilt in the new order afterwards.
				tempGroupData.get(i).setChildLists(tempGroupList.get(i));
				tempGroupData.get(i).setInterFlightSegmentResults(segmentList.get(i));
			}
			// Collections.sort is stable, so flights with the same departure time keep their
			// previous relative order; since compareDateTime2 returns 1 for the later time,
			// earlier departures come first.
			Collections.sort(tempGroupData, new Comparator<GroupItem>() {
				@Override
				public int compare(GroupItem lhs, GroupItem rhs) {
					// Characters 11 to 15 of the departure string are the five-character time part
					// that is compared; equal times compare as 0. Any value shorter than 16
					// characters throws.
					String one = lhs.getFromTime().substring(11, 16);
					String two = rhs.getFromTime().substring(11, 16);
					return CommonUtils.compareDateTime2(one, two);
				}
			});
			// segmentList belongs to the caller and is rebuilt here from the sorted items.
			tempGroupList.clear();
			segmentList.clear();
			for (int i = 0; i < tempGroupData.size(); i++) {
				tempGroupList.add(tempGroupData.get(i).getChildLists());
				segmentList.add(tempGroupData.get(i).getInterFlightSegmentResults());
			}
		}
		// groupData and groupList are rewritten in the new order; the adapter gets the temp lists,
		// which are separate objects with the same contents.
		copyList(groupData, tempGroupData);
		copyList(groupList, tempGroupList);
		groupAdapter.addList(tempGroupData, tempGroupList);
	}
	
	/**
	 * 国内
	 * 1,1 --> 起飞时间--> 从早到晚
	 * 1,2 --> 起飞时间--> 从晚到早
	 *	@param childList 国内机票查询列表
	 *	@param directAdapter
	 *	@param earlyFirst:true 从早到晚   false 从晚到早
	 */
	public static void domesticDirecte(List<AppFsFlightScheduled> childList,boolean earlyFirst ,TextView selectorText,BaseListAdapter<AppFsFlightScheduled> directAdapter){
		// childList itself is not reordered; only the sorted copy reaches the adapter.
		List<AppFsFlightScheduled> tempList = new ArrayList<AppFsFlightScheduled>();
		tempList.addAll(childList);
		String label=null;
		Collections.sort(tempList, new Comparator<AppFsFlightScheduled>() {

			@Override
			public int compare(AppFsFlightScheduled lhs, AppFsFlightScheduled rhs) {
				// Same time slice as in the international sort; equal times compare as 0.
				String one = lhs.getFromDate().substring(11, 16);
				String two = rhs.getFromDate().substring(11, 16);
				return CommonUtils.compareDateTime2(one, two);
			}
		});
		label = "从早到晚";
		if (!earlyFirst){ //从晚到早
			// The early-to-late order, reversed.
			Collections.reverse(tempList);
			label = "从晚到早";
		}
		setText(selectorText, label);
		directAdapter.addList(tempList);
	}
	
	/**
	 * Forwards unchanged; the FlightInfoAdapter is passed where a
	 * BaseListAdapter<AppFsFlightScheduled> is expected.
	 */
	public static void domesticDirecte2(List<AppFsFlightScheduled> childList,boolean earlyFirst ,TextView selectorText,ActivityLocationRoundFirst.FlightInfoAdapter directAdapter){
		domesticDirecte(childList, earlyFirst, selectorText, directAdapter);
	}
	
	/**
	 * 国内
	 * 2, 1价格始发--> 从低到高
	 * 2, 2价格始发--> 从高到低
	 *	@param childList 国内机票查询列表
	 *	@param directAdapter
	 *	@param downFirst:true 从低到高   false 从高到低
	 */
	public static void domesticPriceSort(List<AppFsFlightScheduled> childList,boolean downFirst ,TextView selectorText,BaseListAdapter<AppFsFlightScheduled> directAdapter){
		List<AppFsFlightScheduled> tempList = new ArrayList<AppFsFlightScheduled>();
		tempList.addAll(childList);
		String label=null;
		// Sorting a copy leaves childList in its order. Each flight needs at least one cabin with
		// at least one policy and a non-null settlement; otherwise get(0) or compareTo throws.
		Collections.sort(tempList, new Comparator<AppFsFlightScheduled>(){
			@Override
			public int compare(AppFsFlightScheduled lhs, AppFsFlightScheduled rhs) {
				// Ascending by the settlement of the first cabin's first policy. Equal prices
				// compare as 0.
				Double settlement1 = lhs.getCabinInfo().get(0).getPolicy().get(0).getSettlement();
				Double settlement2 = rhs.getCabinInfo().get(0).getPolicy().get(0).getSettlement();
				return settlement1.compareTo(settlement2);
			}
		});
		label = "从低到高";
		if (!downFirst){ //从高到低
			// The low-to-high order, reversed.
			Collections.reverse(tempList);
			label = "从高到低";
		}
		setText(selectorText, label);
		directAdapter.addList(tempList);
	}
	
	/**
	 * Same forwarding as domesticDirecte2.
	 */
	public static void domesticPriceSort2(List<AppFsFlightScheduled> childList,boolean downFirst ,TextView selectorText,ActivityLocationRoundFirst.FlightInfoAdapter directAdapter){
		domesticPriceSort(childList, downFirst, selectorText, directAdapter);
	}
	
	/**
	 * 1.3 特定航班筛选
	 */
	public static void selectorSpecificFligfht(List<String> carriers,List<GroupItem> tempGroupData,
			List<List<ChildItem>> tempGroupList,List<GroupItem> groupData,List<List<ChildItem>> groupList,
			List<InterFlightSegmentResults> segmentList, List<InterFlightSegmentResults> segmentListResult,
			GuojiFlightAdapter adapter,TextView selectorText,String[] startAndEnd){
		// groupData, groupList and segmentList are only read; results go to segmentListResult,
		// tempGroupData, tempGroupList and the adapter.
		int size = groupData.size();
		List<GroupItem> tempGroup = new ArrayList<GroupItem>();
		List<List<ChildItem>> tempChildList = new ArrayList<List<ChildItem>>();
		List<InterFlightSegmentResults> tempSegmentList = new ArrayList<InterFlightSegmentResults>();
		// A group is kept when its getFlightNoCN2 text contains a selected carrier string as a
		// substring.
		if (carriers!=null && carriers.size()>0){
			int length = carriers.size();
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < length; j++) {
					int position  = groupData.get(i).getFlightNoCN2().indexOf(carriers.get(j));
					if (position>=0){
						tempGroup.add(groupData.get(i));
						tempChildList.add(groupList.get(i));
						tempSegmentList.add(segmentList.get(i)); 
					}
				}
			}
			//特定航班筛选和航班时间筛选同时进行
			if (!startAndEnd[0].equals("00:00") || !startAndEnd[1].equals("24:00")){
				List<GroupItem> timeTempGroupList = new ArrayList<GroupItem>();
				List<List<ChildItem>> timeTempChildList = new ArrayList<List<ChildItem>>();
				List<InterFlightSegmentResults> timeSegmentList = new ArrayList<InterFlightSegmentResults>();
				// kk indexes all three carrier-filtered lists at once, so a flight's group,
				// children and segment are kept or dropped together.
				int timeSize = tempGroup.size();
				for(int kk=0;kk<timeSize;kk++){
					String choseStrTime = tempGroup.get(kk).getFromTime().substring(11, 16);
					if (timeCompare(choseStrTime, startAndEnd[0], startAndEnd[1])){
						timeTempGroupList.add(tempGroup.get(kk));
						timeTempChildList.add(tempChildList.get(kk));
						timeSegmentList.add(tempSegmentList.get(kk));
					}
				}
				// The time-filtered results replace the carrier-filtered lists in place, so the
				// shared code after the if works on one set of lists.
				copyList(tempGroup, timeTempGroupList);
				copyList(tempChildList, timeTempChildList);
				copyList(tempSegmentList, timeSegmentList);
			}
		}else{
			for(int kk=0;kk<size;kk++){//特定航班筛选为“不限”状态下，但航班时间范围有限
				// With no carriers, the time filter runs even for the whole-day range, checking
				// each departure against both bounds inclusively.
				String choseStrTime = groupData.get(kk).getFromTime().substring(11, 16);
				if (timeCompare(choseStrTime, startAndEnd[0], startAndEnd[1])){
					tempGroup.add(groupData.get(kk));
					tempChildList.add(groupList.get(kk));
					tempSegmentList.add(segmentList.get(kk));
				}
			}
		}
		// tempGroup and tempGroupData end up with the same items, so the count shown matches what
		// the adapter received.
		copyList(segmentListResult, tempSegmentList);
		copyList(tempGroupData, tempGroup);
		copyList(tempGroupList, tempChildList);
		adapter.addList(tempGroup, tempChildList);
		if (selectorText!=null)
			setText(selectorText, tempGroupData.size());
	}
	
	/**
	 *1,3 获取flightNoCN值
	 *	@param groupData
	 *	@return
	 */
	public static List<String> getFlightNoCN(List<GroupItem> groupData){
		// The HashMap keyed by prefix removes duplicate carrier names; its iteration order is
		// undefined, so the order of entries after "不限" can vary.
		HashMap<String, String> flightNoMap = new HashMap<String, String>();
		 for(GroupItem g : groupData){
			 int position = g.getFlightNoCN2().indexOf(g.getFlightNo());
			 // The prefix is the text before the flight number. position must be above 0, so text
			 // that starts with the flight number, or lacks it, adds nothing; a number found at
			 // index 4 yields the first four characters.
			 if (position>0){
				 String temp = g.getFlightNoCN2().substring(0,position);
				 flightNoMap.put(temp, temp);
			 }
		 }
		 List<String> data = new ArrayList<String>();
		 for (Map.Entry<String, String> entry : flightNoMap.entrySet()) {
			 data.add(entry.getKey());
		 }
		 // "不限" is always first, even when groupData is empty.
		 data.add(0, "不限");
		 return data;
	}
	
	/**
	 * 国内查询排序筛选 1 获取flightNoCN值
	 *@param datas
	 *	@return
	 */
	public static List<String> getDomesticFlight(List<AppFsFlightScheduled> datas){
		HashMap<String, String> flightNoCNMap = new HashMap<String, String>();
		List<String> returnData = new ArrayList<String>();
		for (AppFsFlightScheduled scheduled : datas) {
			 int position = scheduled.getFlightNoCN().indexOf(scheduled.getFlightNo());
			 // Unlike getFlightNoCN, position 0 is accepted here, and that adds an empty prefix.
			 if (position >= 0) {
				String temp2 = scheduled.getFlightNoCN().substring(0, position);
				flightNoCNMap.put(temp2, temp2);
			 }
		}
		
		for (Map.Entry<String, String> entry : flightNoCNMap.entrySet()) {
			 returnData.add(entry.getKey());
		 }
		returnData.add(0, "不限");
		return returnData;
	}
	/**
	 * Same steps and result as getDomesticFlight.
	 */
	public static List<String> getDomesticFlight2(List<AppFsFlightScheduled> datas){
		HashMap<String, String> flightNoCNMap = new HashMap<String, String>();
		List<String> returnData = new ArrayList<String>();
		for (AppFsFlightScheduled scheduled : datas) {
			 int position = scheduled.getFlightNoCN().indexOf(scheduled.getFlightNo());
			 if (position >= 0) {
				String temp2 = scheduled.getFlightNoCN().substring(0, position);
				flightNoCNMap.put(temp2, temp2);
			 }
		}
		 for (Map.Entry<String, String> entry : flightNoCNMap.entrySet()) {
			 returnData.add(entry.getKey());
		 }
		returnData.add(0, "不限");
		return returnData;
	}
	
	/**
	 * 国内查询排序筛选 2 特定航班筛选
	 * @param topTitle
	 * @param carriers
	 * @param tempData
	 * @param datas
	 * @param adapter
	 * @param startAndEnd
	 */
	public static void getDomesticSpecific(TextView topTitle, List<String> carriers, List<AppFsFlightScheduled> tempData,
			List<AppFsFlightScheduled> datas, ActivityLocationSingle.FlightInfoAdapter adapter,String[] startAndEnd){
		// datas2 is a shallow copy read by the no-carrier branch; datas itself is never changed.
		List<AppFsFlightScheduled> datas2 = new ArrayList<AppFsFlightScheduled>();
		datas2.addAll(datas);
		int length = 0;
		List<AppFsFlightScheduled> result = new ArrayList<AppFsFlightScheduled>();
		List<AppFsFlightScheduled> result2 = new ArrayList<AppFsFlightScheduled>();
		// With no carriers, only the time filter runs, whatever the range.
		if(carriers ==null || carriers.size() <=0){ //特定航班-->不限
			for (int i = 0; i < datas2.size(); i++) {
				String choseStrTime = datas2.get(i).getFromDate().substring(11, 16);
				if (timeCompare(choseStrTime, startAndEnd[0], startAndEnd[1])){
					result2.add(datas2.get(i));
				}
			}
			copyList(tempData, result2);
		}else{
			length = carriers.size();
			for (AppFsFlightScheduled c : datas) {
				for (int i = 0; i < length; i++) {
					int position = c.getFlightNoCN().indexOf(carriers.get(i));
					if(position >= 0) result.add(c);
				}
			}
			// tempData first holds the carrier matches and is then replaced by the time-filtered
			// subset if the range is narrower than the whole day.
			copyList(tempData, result);
			if (!startAndEnd[0].equals("00:00") || !startAndEnd[1].equals("24:00")){
				for (int i = 0; i < result.size(); i++) {
					String choseStrTime = result.get(i).getFromDate().substring(11, 16);
					if (timeCompare(choseStrTime, startAndEnd[0], startAndEnd[1])){
						result2.add(result.get(i));
					}
				}
				copyList(tempData, result2);
			}
		}
		// The adapter is given no list here; only notifyDataSetChanged is called after tempData is
		// refilled, and the count shown is tempData's size.
		adapter.notifyDataSetChanged();
		if (topTitle!=null)
			setText(topTitle, tempData.size());
	}
	
	/**
	 * 国内查询排序筛选 2 特定航班筛选
	 * @param carriers
	 * @param tempData
	 * @param datas
	 * @param oldData
	 * @param dataCopy
	 * @param adapter
	 * @param startAndEnd
	 */
	public static void getDomesticSpecific2(List<String> carriers, List<AppFsFlightScheduled> tempData,
			List<AppFsFlightScheduled> datas,List<AppFsFlightScheduled> oldData,List<AppFsFlightScheduled> dataCopy,
			ActivityLocationRoundFirst.FlightInfoAdapter adapter,String[] startAndEnd){
		ArrayList<AppFsFlightScheduled> result = new ArrayList<AppFsFlightScheduled>();
		// Same branching as getDomesticSpecific; the no-carrier case applies the time filter for
		// any range.
		if(carriers ==null || carriers.size() <=0){ //特定航班-->不限
			for (int i = 0; i < datas.size(); i++) {
				String choseStrTime = datas.get(i).getFromDate().substring(11, 16);
				if (timeCompare(choseStrTime, startAndEnd[0], startAndEnd[1])){
					result.add(datas.get(i));
				}
			}
			copyList(tempData, result);
		}else{
			int length = carriers.size();
			for (int index = 0; index < datas.size(); index++) {
				for (int i = 0; i < length; i++) {
					int position = datas.get(index).getFlightNoCN().indexOf(carriers.get(i));
					if(position >= 0) result.add(datas.get(index));
				}
			}
			if (!startAndEnd[0].equals("00:00") || !startAndEnd[1].equals("24:00")){
				ArrayList<AppFsFlightScheduled> result3 = new ArrayList<AppFsFlightScheduled>();
				for (int i = 0; i < result.size(); i++) {
					String choseStrTime = result.get(i).getFromDate().substring(11, 16);
					if (timeCompare(choseStrTime, startAndEnd[0], startAndEnd[1])){
						result3.add(result.get(i));
					}
				}
				// result is reused: it is replaced by its time-filtered subset before being copied
				// into tempData.
				copyList(result, result3);
			}
			copyList(tempData, result);
		}
		adapter.notifyDataSetChanged();
	}
	
	/*
	 * 1.1 价格排序
	 * 价格从低到高	或者  价格从高到低	
	 * 	@param directAdapter
	 *	@param direct
	 *	@param selectorText
	 *	@param groupList
	 *	@param segmentList
	 *	@param groupData
	 */
	public static void priceSort(List<GroupItem> groupData,List<List<ChildItem>> groupList,List<InterFlightSegmentResults> segmentList,
			boolean direct,TextView selectorText,GuojiFlightAdapter directAdapter){
		List<GroupItem> tempGroupData = new ArrayList<GroupItem>();
		List<List<ChildItem>> tempGroupList = new ArrayList<List<ChildItem>>();
		tempGroupData.addAll(groupData);
		tempGroupList.addAll(groupList);
		// Bubble sort with manual swaps, so the group, child and segment lists stay index-aligned.
		// segmentList is swapped in place; the other two are sorted as copies and written back.
		if (direct){ //true-->升序   价格从低到高
			int size = groupData.size();
			// After pass i the last i+1 positions hold their final items, so j stops at size - i -
			// 1.
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size - i - 1; j++){ 
					// Prices are parsed on every comparison; text that Float.parseFloat cannot
					// read throws NumberFormatException. Example ascending 300,100,200: pass 0
					// swaps at j=0 (100,300,200), then at j=1 (100,200,300).
					float price1 = Float.parseFloat(tempGroupData.get(j).getPrice());
					float price2 = Float.parseFloat(tempGroupData.get(j+1).getPrice());
					if(price1 > price2){
						GroupItem g = tempGroupData.get(j);
						tempGroupData.set(j, tempGroupData.get(j+1));
						tempGroupData.set(j+1, g);
						
						List<ChildItem> temp = tempGroupList.get(j);
						tempGroupList.set(j, tempGroupList.get(j+1));
						tempGroupList.set(j+1, temp);
						
						InterFlightSegmentResults segmentResults = segmentList.get(j);
						segmentList.set(j, segmentList.get(j+1));
						segmentList.set(j+1, segmentResults);
					}
				}
			}
			// selectorText must be non-null here, unlike in the filters that check it before
			// setting the count.
			selectorText.setText("从低到高");
		}else{ //false-->降序  价格从高到低
			int size = groupData.size();
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size - i - 1; j++){ 
					float price1 = Float.parseFloat(tempGroupData.get(j).getPrice());
					float price2 = Float.parseFloat(tempGroupData.get(j+1).getPrice());
					// The strict < keeps equal prices in their existing order, so ties are not
					// flipped as they would be by reversing an ascending sort.
					if(price1 < price2){
						GroupItem g = tempGroupData.get(j);
						tempGroupData.set(j, tempGroupData.get(j+1));
						tempGroupData.set(j+1, g);
						
						List<ChildItem> temp = tempGroupList.get(j);
						tempGroupList.set(j, tempGroupList.get(j+1));
						tempGroupList.set(j+1, temp);
						
						InterFlightSegmentResults segmentResults = segmentList.get(j);
						segmentList.set(j, segmentList.get(j+1));
						segmentList.set(j+1, segmentResults);
					}
				}
			}
			selectorText.setText("从高到低");
		}
		// Only now are the caller's group lists overwritten; segmentList was already reordered
		// during the swaps.
		copyList(groupData, tempGroupData);
		copyList(groupList, tempGroupList);
		directAdapter.addList(tempGroupData, tempGroupList);
	}
	
	// 显示"共N条"
	private static void setText(TextView selectorText,int size){
		selectorText.setText("共" + size +"条");
	}
	
	private static void setText(TextView selectorText,String text){
		selectorText.setText(text);
	}
	
	// 用resoult的内容替换tempDatas
	private static <T> void copyList(List<T> tempDatas, List<T> resoult){
		// It clears first and then adds, so passing the same list as both arguments would leave it
		// empty; each call in this class passes two different lists.
		tempDatas.clear();
		tempDatas.addAll(resoult);
	}
	
	// 时间位于startTime与endTime之间（含两端）
	private static boolean timeCompare(String choseStrTime,String startTime,String endTime){
		// compareDateTime2 returns 1 for later, -1 for earlier and 0 for equal; a time equal to
		// either end is inside the range.
		return CommonUtils.compareDateTime2(choseStrTime, startTime) != -1
				&& CommonUtils.compareDateTime2(choseStrTime, endTime) != 1;
	}
}
