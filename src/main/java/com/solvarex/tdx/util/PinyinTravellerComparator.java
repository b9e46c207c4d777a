package com.solvarex.tdx.util;

import com.solvarex.tdx.entity.SortModelTraveller;

import java.util.Comparator;

public class PinyinTravellerComparator implements Comparator<SortModelTraveller> {

	@Override
	public int compare(SortModelTraveller o1, SortModelTraveller o2) {
		// As in PinyinComparator, "@" comes first and "#" last; other sort letters use
		// String.compareTo order, and equal sort letters compare as 0.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {  
			return -1;  
		} else if (o1.getSortLetters().equals("#")  
				|| o2.getSortLetters().equals("@")) {  
			return 1;  
		} else {  
			return o1.getSortLetters().compareTo(o2.getSortLetters());  
		}
	}

}
