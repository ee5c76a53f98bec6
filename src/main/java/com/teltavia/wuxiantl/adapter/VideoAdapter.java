package com.teltavia.wuxiantl.adapter;

/**
 * 视频列表
 */
public class VideoAdapter {

	/**
	 * 暂停列表正在播放的视频（应用中的列表不播放视频，无需暂停）
	 */
	public static void setVideoPause() {
	}
}
