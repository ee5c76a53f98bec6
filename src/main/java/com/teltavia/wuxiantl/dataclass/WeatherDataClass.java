/*
 * Gson model for current weather: city, current, minimum and maximum temperatures as strings, and
 * a condition icon URL. code and message lack @Expose, so an expose-only Gson skips them.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WeatherDataClass extends DataClass {

	public int code;
	public String message;
	@Expose
	public String sessionId;
	@Expose
	public WeatherInfo data;

	public static class WeatherInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public String cityName;

		@Expose
		public String tmpNow;

		@Expose
		public String tmpMin;

		@Expose
		public String tmpMax;

		@Expose
		public String conditionIconUrl;

	}

}
