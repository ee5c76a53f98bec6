/*
 * Gson model for a shop list response: data wraps dataList, and each ShopInfoDataInfo entry holds
 * article-style fields (title, cover image, URLs, counts) plus shop name, address and distance.
 * Every field is marked @Expose, so a Gson instance limited to exposed fields still reads them
 * all. Counts and distance are kept as raw strings, so callers must parse them before doing
 * arithmetic.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopInfoDataclass extends DataClass {

	@Expose
	public ShopInfoData data;


	/**
	 * One shop entry; counts such as replyCount and collectCount arrive as strings, not numbers.
	 */
	public static class ShopInfoDataInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public String id;

		@Expose
		public String title;
		
		@Expose // 图片：缩略图
		public String coverImg;

		@Expose
		public String url;

		@Expose
		public String synopsis;

		@Expose
		public String shareUrl;

		@Expose
		public String replyCount;

		@Expose
		public String commentType;

		@Expose
		public String detailViewType;

		@Expose
		public String topType;

		@Expose
		public String sourceType;

		@Expose
		public String label;		

		@Expose
		public String collectCount;


		// 商家名称
		@Expose
		public String name;

		// 地址	
		@Expose
		public String address;

		// 距离当前位置距离	
		@Expose
		public String distance;
	}


	/**
	 * Wrapper whose dataList stays null when the response has no list.
	 */
	public static class ShopInfoData implements Serializable {

		private static final long serialVersionUID = 1L;

		@Expose
		public ArrayList<ShopInfoDataInfo> dataList;
	}
}
