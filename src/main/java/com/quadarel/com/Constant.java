/*
 * Holds program-wide static lists and the NET flag, shared by any code that reads or writes them.
 * No list is created here, so each one reads as null until some code assigns it.
 */
package com.quadarel.com;

import java.util.List;

public class Constant {

	public static List<String> locIdList;
	public static List<String> msglist_n;
	public static List<String> sizelist;
	public static List<String> ynlist_n;
	
	public static List<String> gugunList;
	public static List<String> sidoList;

	public static List<String> sizelist_n;
	public static List<String> gugunList_n;
	public static List<String> sidoList_n;
	public static List<String> locIdList_n;
	
	public static List<String> disasterNmParent;
	public static List<String> disasterNmChild;
	public static List<String> disasterId;
	public static List<String> disasterSizelist;
	
	/**
	 * The only list holding Boolean values rather than strings.
	 */
	public static List<Boolean> disasterFavority;
	

	/**
	 * NET starts as false until a caller assigns it.
	 */
	public static Boolean NET=false;

}
