package com.solvarex.tdx.util;

import com.solvarex.tdx.entity.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		// "@" sorts before all others and "#" after; the rest use String.compareTo, and equal sort
		// letters compare as 0. A null sort letter throws NullPointerException.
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
