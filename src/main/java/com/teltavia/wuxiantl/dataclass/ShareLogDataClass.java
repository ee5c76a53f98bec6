/*
 * Gson response for a share log call, exposing a boolean data result and a session id.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;

public class ShareLogDataClass extends DataClass {

    @Expose
    public boolean data;

    @Expose
    public String sessionId;
}
