/*
 * Gson model for a topic detail response: a session id plus name, content, types and imageUrls.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;

public class TopicInfoDetailDataClass extends DataClass {

	@Expose
	public String sessionId;

	@Expose
	public TopicInfoDetailDataInfo data;

	/**
	 * Not Serializable, unlike the nested classes in the sibling models; imageUrls is one string,
	 * not a list.
	 */
	public static class TopicInfoDetailDataInfo {
		
		@Expose
		public String name;

		@Expose
		public String content;

		@Expose
		public String types;

		@Expose
		public String imageUrls;
	}


}
