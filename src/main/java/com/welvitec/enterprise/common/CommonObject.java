/*
 * Holds fixed option tables as JSON text with single-quoted keys (vehicle lengths, vehicle types,
 * goods types). fastjson turns them into new CarTypeBean lists on every call. The isAll=false
 * getters drop the last element, which in both vehicle tables is the "不限" entry with id 0. The
 * name lookups return the matching id, or an empty string when there is no match. getTimeSelect
 * builds three day options starting from today.
 */
package com.welvitec.enterprise.common;

import com.alibaba.fastjson.JSON;
import com.welvitec.enterprise.bean.CarTypeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommonObject {

	public static String QQID = "YOUR_QQ_APP_ID";
	public static String WXID = "YOUR_WECHAT_APP_ID";
	public static int NUM_OF_ITEM_EACH_PAGE = 15;
	/**
	 * "不限" must stay the last entry, because getVechileLength(false) removes the last element to
	 * drop it.
	 */
	public static String carLength = "[{'name':'4.2米','id':'4.2'},{'name':'5.2米','id':'5.2'},{'name':'5.6米','id':'5.6'}, " +
			"{'name':'6.2米','id':'6.2'}, {'name':'6.8米','id':'6.8'}, {'name':'7.2米','id':'7.2'}, {'name':'7.6米','id':'7.6'}, " +
			"{'name':'8米','id':'8'}, {'name':'8.6米','id':'8.6'}, {'name':'9.6米','id':'9.6'}, {'name':'12.5米','id':'12.5'}, " +
			"{'name':'13米','id':'13'}, {'name':'13.5米','id':'13.5'}, {'name':'15米','id':'15'}, {'name':'17.5米','id':'17.5'}, " +
			"{'name':'不限','id':'0'}]";
	/**
	 * The ids are not in display order, and the last id is quoted while the others are numbers.
	 * Both are read into CarTypeBean's String id, so "不限" gets "0".
	 */
	public static String carType = "[{'id':5,'name':'厢式车'},{'id':7,'name':'冷藏车'},{'id':1,'name':'平板车'},{'id':3,'name':'高栏车'}," +
			"{'id':2,'name':'低栏车'},{'id':4,'name':'半封闭车'},{'id':6,'name':'自卸车'},{'id':'0','name':'不限'}]";
	public static String goodsType = "[{'id':1,'name':'普货'},{'id':2,'name':'重货'},{'id':3,'name':'泡货'},{'id':4,'name':'设备'}," +
			"{'id':5,'name':'电子产品'},{'id':6,'name':'电器'},{'id':7,'name':'果蔬生鲜'},{'id':8,'name':'易碎品'},{'id':9,'name':'危险品'}," +
			"{'id':10,'name':'木材'}]";

	public static List<CarTypeBean> getVechileType(boolean isAll) {
		// Each call parses a new list, so removing from it never changes what later calls return.
		List<CarTypeBean> vTypeList = JSON.parseArray(carType,CarTypeBean.class);
		if (isAll) {
			return vTypeList;
		} else {
			vTypeList.remove(vTypeList.size()-1);
			return vTypeList;
		}
	}
	public static List<CarTypeBean> getVechileLength(boolean isAll) {
		List<CarTypeBean> vTypeList =  JSON.parseArray(carLength,CarTypeBean.class);
		if (isAll) {
			return vTypeList;
		} else {
			vTypeList.remove(vTypeList.size()-1);
			return vTypeList;
		}
	}
	public static List<CarTypeBean> getGoodsType() {
		return JSON.parseArray(goodsType,CarTypeBean.class);
	}
	/**
	 * name must not be null, because it is the receiver of equals. For example, "冷藏车" gives "7"
	 * and an unknown name gives "".
	 */
	public static  String getVTypeIdByName(String name) {
		List<CarTypeBean> vTypeList =  JSON.parseArray(carType,CarTypeBean.class);
		for (CarTypeBean carTypeBean : vTypeList) {
			if (name.equals(carTypeBean.getName())) {
				return carTypeBean.getId();
			}
		}
		return "";
	}
	public static  String getVLengthIdByName(String name) {
		List<CarTypeBean> vLengthList =  JSON.parseArray(carLength,CarTypeBean.class);
		for (CarTypeBean carTypeBean : vLengthList) {
			if (name.equals(carTypeBean.getName())) {
				return carTypeBean.getId();
			}
		}
		return "";
	}
	/**
	 * Gives ids "1" to "3" for today, tomorrow and the day after, in that order. Calendar.add
	 * rolls over month and year ends, and "M月d日" prints no leading zeros.
	 */
	public static List<CarTypeBean> getTimeSelect() {
		List<CarTypeBean> list = new ArrayList<CarTypeBean>();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		String day1 = sdf.format(calendar.getTime());
		calendar.add(Calendar.DATE,1);
		String day2 = sdf.format(calendar.getTime());
		calendar.add(Calendar.DATE,1);
		String day3 = sdf.format(calendar.getTime());
		CarTypeBean ctb1 = new CarTypeBean();
		ctb1.setId("1");
		ctb1.setName("今天("+day1+")");
		CarTypeBean ctb2 = new CarTypeBean();
		ctb2.setId("2");
		ctb2.setName("明天("+day2+")");
		CarTypeBean ctb3 = new CarTypeBean();
		ctb3.setId("3");
		ctb3.setName("后天("+day3+")");
		list.add(ctb1);
		list.add(ctb2);
		list.add(ctb3);
		return list;
	}
}
