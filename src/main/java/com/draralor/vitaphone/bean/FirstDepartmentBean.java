/*
 * Builds a two-level department tree from JSON. The top list and every second-level list are
 * prefixed with a synthetic id -1 entry, so a caller's picker always has an unfiltered option.
 * Parsing stops quietly at the first failure and keeps the entries read up to that point.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstDepartmentBean {
	private int id;//科室ID
	private String name;//科室名称
	private List<SecondDepartmentBean> secondDepartmentBeans;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	public List<SecondDepartmentBean> getSecondDepartmentBeans() {
		return secondDepartmentBeans;
	}

	public void setSecondDepartmentBeans(List<SecondDepartmentBean> secondDepartmentBeans) {
		this.secondDepartmentBeans = secondDepartmentBeans;
	}

	@Override
	public String toString() {
		return "FirstDepartmentBean{" +
				"id=" + id +
				", name='" + name + '\'' +
				", secondDepartmentBeans=" + secondDepartmentBeans +
				'}';
	}

	/**
	 * Returns null, not an empty list, for a null or empty array. Otherwise the first element is a
	 * synthetic "全部科室" entry with id -1 and one "不限" child with id -1: two JSON departments give a
	 * list of three.
	 */
	public static List<FirstDepartmentBean> createBeanListFromJsonarray(JSONArray jsonArray){
		if(jsonArray == null || jsonArray.length() == 0){
			return null;
		}
		List<FirstDepartmentBean> list = new ArrayList<>();
		FirstDepartmentBean firstDepartmentBean = new FirstDepartmentBean();
		firstDepartmentBean.setId(-1);
		firstDepartmentBean.setName("全部科室");
		SecondDepartmentBean secondDepartmentBean = new SecondDepartmentBean();
		secondDepartmentBean.setId(-1);
		secondDepartmentBean.setName("不限");
		List<SecondDepartmentBean> sosList = new ArrayList<>();
		sosList.add(secondDepartmentBean);
		firstDepartmentBean.setSecondDepartmentBeans(sosList);
		list.add(firstDepartmentBean);
		// Any exception ends the loop and is swallowed. Entries parsed before the bad one stay,
		// and the bad one and everything after it are dropped.
		try{
			for (int i = 0; i < jsonArray.length(); i++) {
				FirstDepartmentBean fdb = createBeanFromJson(jsonArray.getJSONObject(i));
				if(fdb != null){
					list.add(fdb);
				}
			}
		}catch (Exception e){

		}
		return list;
	}


	public static FirstDepartmentBean createBeanFromJson(JSONObject firstObject){
		if(firstObject == null){
			return null;
		}
		// A missing id becomes 0, which differs from the -1 used by the synthetic entries.
		int id = JsonUtils.getInt(firstObject,"id",0);
		String name = JsonUtils.getString(firstObject,"name");
		JSONArray secondArray = JsonUtils.getJsonArray(firstObject,"departmentBean");

		// Each department's child list starts with its own id -1 "不限" entry. If secondArray is
		// null or unreadable, the exception is caught and the list keeps at least that entry.
		List<SecondDepartmentBean> secondDepartmentBeans = new ArrayList<>();
		SecondDepartmentBean secondDepartmentBean = new SecondDepartmentBean();
		secondDepartmentBean.setId(-1);
		secondDepartmentBean.setName("不限");
		secondDepartmentBeans.add(secondDepartmentBean);
		try{
			for (int i = 0; i < secondArray.length(); i++) {
				SecondDepartmentBean sdb = createSecondDepartmentBeanFromJson(secondArray.getJSONObject(i));
				if(sdb != null){
					secondDepartmentBeans.add(sdb);
				}
			}
		}catch (Exception e){

		}
		FirstDepartmentBean firstDepartmentBean = new FirstDepartmentBean();
		firstDepartmentBean.setId(id);
		firstDepartmentBean.setName(name);
		firstDepartmentBean.setSecondDepartmentBeans(secondDepartmentBeans);
		return firstDepartmentBean;
	}

	/**
	 * Maps one child object to an id and name, with id defaulting to 0. Null input returns null,
	 * which the caller skips.
	 */
	public static SecondDepartmentBean createSecondDepartmentBeanFromJson(JSONObject secondObject){
		if(secondObject == null){
			return null;
		}
		int id = JsonUtils.getInt(secondObject,"id",0);
		String name = JsonUtils.getString(secondObject,"name");
		SecondDepartmentBean bean = new SecondDepartmentBean();
		bean.setId(id);
		bean.setName(name);
		return bean;
	}


}
