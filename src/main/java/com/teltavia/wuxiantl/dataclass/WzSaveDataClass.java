/*
 * Gson response for a save call, carrying a string data result and a session id.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;

public class WzSaveDataClass extends DataClass {

	@Expose
	public String data;

	@Expose
	public String sessionId;
}
