/*
 * Gson model for a Weibo-style user profile: names, avatar and cover image URLs, plus the latest
 * status. Its ids are read as strings.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SinaGetInfoDataClass extends DataClass {

	@Expose
	public StatusInfo status;

	@Expose
	public String name;

	@Expose
	public String screen_name;

	@Expose
	public String profile_image_url;

	@Expose
	public String cover_image_phone;

	/**
	 * The status id appears twice, as id and idstr, and both are kept as String.
	 */
	public static class StatusInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		@Expose
		public String id;

		@Expose
		public String idstr;

		@Expose
		public String mid;
	}
}
