/*
 * Wraps a response message, code and nested result of two String lists, exposing getters only, so
 * calling code can read but not set them.
 */
package com.lannotor.eyed.version3.view.find.entity;

import java.util.List;

/**
 * @description: 首页发现实体
 */
public class HomeFindData {
	private String msg;
	private String code;
	private Result result;

	public String getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public Result getResult() {
		return result;
	}

	public static class Result{
		private List<String> listFindMeetPhotos;
		private List<String> listTimeFlowLogo;

		/**
		 * Returns listFindMeetPhotos under another name.
		 */
		public List<String> getMeetListData() {
			return listFindMeetPhotos;
		}

		public List<String> getTimeList(){return listTimeFlowLogo;}
	}

}
