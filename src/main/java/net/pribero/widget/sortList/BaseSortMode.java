/*
 * A Bmob-stored region record holding name, code, short name, index initial and a hot flag.
 * BaseSortDialog.filledData rewrites initial before sorting, and the adapters read name and
 * initial.
 */
package net.pribero.widget.sortList;

import cn.bmob.v3.BmobObject;

/**
 * 地区地级市表
 **/
public class BaseSortMode extends BmobObject {

	/**
	 * Starts false, so records that never set it count as not hot.
	 */
	protected Boolean isHot = false;// 是否是热门城市

	protected String jp;// 地区绰号简称

	protected String cityId;// 地区代码

	/**
	 * After filledData this holds "0" for hot items, uppercase letters or "#".
	 */
	protected String initial;// 索引字母

	protected String name;// 地区名字

	public Boolean getIsHot() {
		return isHot;
	}

	public void setIsHot(Boolean isHot) {
		this.isHot = isHot;
	}

	public String getJp() {
		return jp;
	}

	public void setJp(String jp) {
		this.jp = jp;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String sort) {
		this.initial = sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
