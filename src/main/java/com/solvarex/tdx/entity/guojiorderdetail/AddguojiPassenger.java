/*
 * Static helpers for an international passenger form. They classify a passenger as infant, child
 * or adult from birth and travel dates, and map Chinese cabin and certificate labels to short
 * codes. They also pull a birth date out of an ID-number field and validate names, phone numbers
 * and blank or spaced fields. The four show* methods open a pick list from a string-array resource
 * and write the chosen entry back into the given TextView. passengerType relies on addYare to
 * build the second and twelfth birthdays, and both expect dates as yyyy-MM-dd text.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddguojiPassenger {
	/**
	 * Compares the travel date with the birthdays at 2 and 12 years built by addYare, and the
	 * three branches cover every ordering, so -1 comes back only when parsing throws
	 * ParseException. A non-numeric or too-short birth date instead throws out of the method
	 * uncaught. Example: born 2015-06-10 and flying 2017-06-09 gives 0, flying 2017-06-10 gives 1,
	 * and flying 2027-06-10 gives 2.
	 */
	public static int passengerType(String pBornDate, String pToDate){
		try {
			Date travelDate = dateFormat.parse(pToDate);
			Date secondBirthday = addYare(pBornDate, 2);
			if(travelDate.getTime()-secondBirthday.getTime() < 0)//婴儿
				return 0;
			Date twelfthBirthday = addYare(pBornDate, 12);
			if((twelfthBirthday.getTime() > travelDate.getTime()) && (secondBirthday.getTime() <= travelDate.getTime()))//儿童
				return 1;
			if(travelDate.getTime() >= twelfthBirthday.getTime())//成人
				return 2;
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Maps the Chinese economy, first and business labels to Y, F and C; any other value falls
	 * through to N.
	 */
	public static String getCabinType(String cabin){
		String cabinType;
		if(StringUtils.isEquals(cabin, "经济舱"))
			cabinType = "Y";
		else if(StringUtils.isEquals(cabin, "头等舱"))
			cabinType = "F";
		else if(StringUtils.isEquals(cabin, "商务舱"))
			cabinType = "C";
		else
			cabinType = "N";
		return cabinType;
	}
	
	/**
	 * Only the passport label yields PP; every other certificate value, including an unknown one,
	 * is sent as ID.
	 */
	public static String getIDType(String certificate){
		String idType;
		if(StringUtils.isEquals(certificate, "护照"))
			idType = "PP";
		else
			idType = "ID";
		return idType;
	}
	
	/**
	 * Reads the birth date from characters 7–14 of the ID number and rebuilds it as yyyy-MM-dd, so
	 * characters 19900307 become 1990-03-07; text shorter than 14 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getDateFromID(TextView idCardNum){
		String date = "";
		date = idCardNum.getText().toString().substring(6, 10) + "-" 
				+ idCardNum.getText().toString().substring(10, 12) + "-"
				+ idCardNum.getText().toString().substring(12, 14);
		return date;
	}
	
	/**
	 * Here the year is only two digits at characters 7–8, so 19 is prefixed: 900307 at characters
	 * 7–12 becomes 1990-03-07, and the text needs at least 12 characters.
	 */
	public static String getDateFromOldID(TextView idCardNum){
		String date = "";
		
			date = "19" + idCardNum.getText().toString().substring(6, 8) + "-" 
					+ idCardNum.getText().toString().substring(8, 10) + "-"
					+ idCardNum.getText().toString().substring(10, 12);
		
		return date;
	}
	
	/**
	 * Used by passengerType for the travel date; SimpleDateFormat is lenient by default, so an
	 * out-of-range day such as 02-30 rolls into the next month instead of failing.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Lists the passenger types from R.array.type; a tap copies the chosen string into
	 * clickTextView, while the cancel button only closes the dialog and leaves the text unchanged.
	 */
	public static void showType(final TextView clickTextView, final Activity parentActivity){
		final String[] type = parentActivity.getResources().getStringArray(R.array.type);

		new AlertDialog.Builder(parentActivity)
				.setTitle("请选择乘客类型：")
				.setItems(type,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									final int which) {
								clickTextView.setText(type[which]);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
                                    DialogInterface dialog,
                                    int which) {
								dialog.cancel();
							}
						}).create().show();
	}
	
	/**
	 * Same pick-list flow as showType, over R.array.cabinRank.
	 */
	public static void showCabinRank(final TextView clickTextView, final Activity parentActivity){
		final String[] cabinRank = parentActivity.getResources().getStringArray(R.array.cabinRank);

		new AlertDialog.Builder(parentActivity)
				.setTitle("选择舱位类型：")
				.setItems(cabinRank,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									final int which) {
								clickTextView.setText(cabinRank[which]);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
                                    DialogInterface dialog,
                                    int which) {
								dialog.cancel();
							}
						}).create().show();
	}
	
	/**
	 * Same flow over R.array.ID; showCertificate differs only in reading R.array.guojiCertificate.
	 */
	public static void showCertification(final TextView clickTextView, final Activity parentActivity){
		final String[] certification = parentActivity.getResources().getStringArray(R.array.ID);
		new AlertDialog.Builder(parentActivity)
				.setTitle("请选择证件类型：")
				.setItems(certification,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									final int which) {
								clickTextView.setText(certification[which]);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
                                    DialogInterface dialog,
                                    int which) {
								dialog.cancel();
							}
						}).create().show();
	}
	
	public static void showCertificate(final TextView clickTextView, final Activity parentActivity){
		final String[] certification = parentActivity.getResources().getStringArray(R.array.guojiCertificate);
		new AlertDialog.Builder(parentActivity)
				.setTitle("请选择证件类型：")
				.setItems(certification,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									final int which) {
								clickTextView.setText(certification[which]);
								
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
                                    DialogInterface dialog,
                                    int which) {
								dialog.cancel();
							}
						}).create().show();
	}
	
	/**
	 * A filled first name passes if it is all CJK ideographs in U+4E00–U+9FA5, or Latin letters, a
	 * slash and a letter followed by any characters, as in ZHANG/SAN. A lone last name must use
	 * the slash form, one passing pattern is enough when both are filled, and both empty gives
	 * false.
	 */
	public static boolean isName(String firstName, String lastName){
		if(!StringUtils.isEmpty(firstName) && StringUtils.isEmpty(lastName) 
				&& (firstName.matches("[\\u4E00-\\u9FA5]+") || firstName.matches("([a-zA-Z])+/([a-zA-Z])([a-zA-Z]|\\s|.)*"))){
			return true;
		}
		if(StringUtils.isEmpty(firstName) && !StringUtils.isEmpty(lastName) 
				&& lastName.matches("([a-zA-Z])+/([a-zA-Z])([a-zA-Z]|\\s|.)*")){
			return true;
		}
		if(!StringUtils.isEmpty(firstName) && !StringUtils.isEmpty(lastName) 
				&& (firstName.matches("[\\u4E00-\\u9FA5]+") 
						|| firstName.matches("([a-zA-Z])+/([a-zA-Z])([a-zA-Z]|\\s|.)*") 
						|| lastName.matches("([a-zA-Z])+/([a-zA-Z])([a-zA-Z]|\\s|.)*"))){
			return true;
		}else
			return false;
	}
	
	/**
	 * True only when every view is empty; an empty argument list also returns true.
	 */
	public static boolean isNull(TextView... views){
		for(int i = 0; i < views.length; i++){
			if(!isNullSingle(views[i]))
					return false;
		}
		return  true;
	}
	
	/**
	 * Emptiness is decided by StringUtils.isEmpty on the view's current text.
	 */
	public static boolean isNullSingle(TextView view){
		return StringUtils.isEmpty(view.getText().toString());
	}
	
	/**
	 * Returns true at the first empty view; no views gives false.
	 */
	public static boolean isOneNull(TextView... views){
		for (int i = 0; i < views.length; i++){
			if(isNullSingle(views[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * Flags any view whose text contains an ordinary space character; tabs and other whitespace
	 * are not checked.
	 */
	public static boolean isSpace(TextView... views){
		for(int i = 0; i < views.length; i++){
			if((views[i].getText().toString()).contains(" "))
				return true;
		}
		return false;
	}
	
	/**
	 * Matches an 11-digit number: a three-digit prefix from the listed sets, where 15 is followed
	 * by any digit but 4, then exactly 8 digits, so 13800000000 passes while 15400000000 fails.
	 */
	public static boolean matcherPhone(String strPhoneNumber){
		Pattern pattern = Pattern
				.compile("^((12[5,8])" +
						"|(13[0-9])" +
						"|(14[5,7])" +
						"|(15[^4,\\D])" + 
						"|(18[0-9])" +
						"|(17[0,1,3,6,7,8])" +
						")\\d{8}$");
		Matcher m = pattern.matcher(strPhoneNumber);
		return m.matches();
	}
	
	/**
	 * Shifts a yyyy-MM-dd date by whole years by rewriting the four-digit year text, then parsing
	 * with a fresh format. For example, 2010-05-20 plus 12 gives 2022-05-20, and 2000-02-29 plus 2
	 * leniently parses as 2002-03-01. A non-numeric year throws NumberFormatException.
	 */
	public static Date addYare(String bornDate, int year) throws ParseException {
		DateFormat dfs = new SimpleDateFormat("yyyy-MM-dd"); 
		// Logs both inputs at error level on every call, including the two calls per passengerType
		// check.
		Log.e("SSS", "bornDate:" + bornDate + " year:" + year);
		String oldYear = bornDate.substring(0, 4);
		int intOldYear = Integer.parseInt(oldYear);
		String newOldYear = String.valueOf(intOldYear+year);
		newOldYear = newOldYear + bornDate.substring(4, bornDate.length());
		return dfs.parse(newOldYear);
	}
}
