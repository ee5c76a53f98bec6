/*
 * Serializable holder for one share option: a display name and an int picture value, with getters
 * and setters for both; isShow starts false.
 */
package com.teltavia.wuxiantl.dataclass;

import java.io.Serializable;

public class ShareItemDataClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private String shareName;

	private int sharePicture;

	private boolean isShow = false;

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public int getSharePicture() {
		return sharePicture;
	}

	public void setSharePicture(int sharePicture) {
		this.sharePicture = sharePicture;
	}



}
