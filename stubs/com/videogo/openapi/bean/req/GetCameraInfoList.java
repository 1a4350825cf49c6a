package com.videogo.openapi.bean.req;

/**
 * Stand-in for the Ezviz SDK's camera list request: one page (pageStart counts pages from 0).
 */
public class GetCameraInfoList {
	private int pageStart;
	private int pageSize = 10;

	public int getPageStart() {
		return pageStart;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
