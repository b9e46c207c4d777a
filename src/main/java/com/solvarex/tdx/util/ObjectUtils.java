/*
 * Static, stateless helpers: null-tolerant equality and ordering, plus conversions between
 * primitive int and long arrays and their wrapper arrays, each returning a new array.
 */
package com.solvarex.tdx.util;

public class ObjectUtils {
	public static boolean isEquals(Object actual, Object expected) {
		// Identity short-circuits, including both null; otherwise actual's equals decides, so the
		// result follows that class's equals.
		return actual == expected || (actual == null ? expected == null : actual.equals(expected));
	}

	/**
	 * A simple comparable comparison
	 * 
	 * @param <V>
	 * @param actual null is less than other values
	 * @param expected
	 * @return
	 */
	public static <V> int compare(V actual, V expected) {
		int retVal = 0;

		// Nulls sort first: (null, null) gives 0, (null, 5) gives -1, (5, null) gives 1. Otherwise
		// actual is cast to Comparable, so a non-Comparable value throws ClassCastException.
		if (actual == null)
			retVal = expected == null ? 0 : -1;
		else if (expected == null)
			retVal = 1;
		else
			retVal = ((Comparable<V>) actual).compareTo(expected);

		return retVal;
	}
	
	public static int[] transformIntArray(Integer[] intObject) {
		int[] iList = new int[intObject.length];
		for (int i = 0; i < intObject.length; i++) {
			// Unboxing a null element throws NullPointerException, as does a null array.
			iList[i] = intObject[i];
		}
		return iList;
	}
	
	public static Integer[] transformIntArray(int[] intObject) {
		Integer[] iList = new Integer[intObject.length];
		for (int i = 0; i < intObject.length; i++) {
			iList[i] = intObject[i];
		}
		return iList;
	}
	
	public static long[] transformLongArray(Long[] longObject) {
		long[] longList = new long[longObject.length];
		for (int i = 0; i < longObject.length; i++) {
			// Unboxing a null element throws NullPointerException.
			longList[i] = longObject[i];
		}
		return longList;
	}
	public static Long[] transformLongArray(long[] longObject) {
		Long[] longList = new Long[longObject.length];
		for (int i = 0; i < longObject.length; i++) {
			longList[i] = longObject[i];
		}
		return longList;
	}
}
