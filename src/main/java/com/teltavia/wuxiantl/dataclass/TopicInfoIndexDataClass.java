/*
 * Gson model for one topic's index data: creator, title and synopsis, three image URLs for list,
 * recommend and top slots, detail and share URLs, reply count, creation time and view types.
 * Everything is a String, including counts and times.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TopicInfoIndexDataClass extends DataClass {

	@Expose
	public TopicDataInfo data;

	/**
	 * Implements Serializable without a declared serialVersionUID, so Java computes one from the
	 * class shape.
	 */
	public static class TopicDataInfo implements Serializable {
		@Expose
		public String id;

		@Expose
		public String creator;
		
		@Expose
		public String name;

		@Expose
		public String listImageUrl;

		@Expose
		public String recommendImageUrl;

		@Expose
		public String topImageUrl;

		@Expose
		public String title;

		@Expose
		public String synopsis;

		@Expose
		public String url;

		@Expose
		public String shareUrl;

		@Expose
		public String replyCount;//回复条数

		@Expose
		public String createTime;
		
		/**
		 * Kept beside createTime; the two are filled separately from the response.
		 */
		@Expose
		public String createTimeStr;

		@Expose
		public String commentType;

		@Expose
		public String detailViewType;

		@Expose
		public String sourceType;
	}
}
