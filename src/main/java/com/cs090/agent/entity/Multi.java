/*
 * Holds paging state copied from JSON by fill, where any absent key stays 0, and answers whether
 * another page exists by comparing the current page with the highest page.
 */
package com.cs090.agent.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页基础类
 * 
 */
public class Multi {
	/**
	 * 总数据条数
	 */
	private int count;
	/**
	 * 每页显示条数
	 */
	private int pagesize;
	/**
	 * 当前显示页码
	 */
	private int page;
	/**
	 * 最大显示页码
	 */
	private int maxpages;

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public void setMaxpages(int maxpages) {
		this.maxpages = maxpages;
	}

	public int getMaxpages() {
		return maxpages;
	}

	/**
	 * A failed getInt stops filling at that key. Earlier fields keep their values, and the object
	 * is still returned.
	 */
	public static Multi fill(JSONObject jo) {
		Multi o = new Multi();
		try {
			if (jo.has("count"))
				o.setCount(jo.getInt("count"));
			if (jo.has("pagesize"))
				o.setPagesize(jo.getInt("pagesize"));
			if (jo.has("page"))
				o.setPage(jo.getInt("page"));
			if (jo.has("maxpages"))
				o.setMaxpages(jo.getInt("maxpages"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;

	}
	@Override
	public String toString() {
		return "Multi{count=" + count + ", pagesize=" + pagesize + ", page="
				+ page + ", maxpages=" + maxpages + "}";
	}
	/**
	 * 判断是否可以加载下一页
	 */
	public boolean canloadMore() {
		// Example: page 2 with maxpages 3 gives true, and page 3 gives false. With neither key
		// present, 0 < 0 gives false.
		return page < maxpages;
	}
}
