/*
 * Gson shape of a convenience-service response: the inherited code and msg, plus data.dataList,
 * where each service has a category name, title, page address and image. Only @Expose fields are
 * read.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 便民服务：data.dataList
 */
public class ConvenienceDataClass extends DataClass {

	@Expose
	public ConvenienceDataInfo data;

	/**
	 * 服务列表（也用作一个分类下的服务）
	 */
	public static class ConvenienceDataInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public ArrayList<ConvenienceInfo> dataList;
	}

	public static class ConvenienceInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		// 分类名
		@Expose
		public String typeName;

		@Expose
		public String name;

		// H5页面地址
		@Expose
		public String url;

		@Expose
		public String imgUrl;
	}
}
