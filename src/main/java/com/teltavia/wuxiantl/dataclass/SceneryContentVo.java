/*
 * Read-only value for a scenery, topic or outside-link entry. The class has getters only, and
 * unset fields read as null or 0.
 */
package com.teltavia.wuxiantl.dataclass;

import java.io.Serializable;

/**
 * 景点、专题或外链
 */
public class SceneryContentVo implements Serializable {
	/**
	 * A fixed serial version keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String coverImg;
	private String synopsis;
	private String url;
	// 距当前位置（公里）
	private double distance;
	private int sortNo;
	private String updateTime;
	// 详情类型：3外链，10景点，11专题
	private int detailViewType;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getUrl() {
		return url;
	}

	public double getDistance() {
		return distance;
	}

	public int getSortNo() {
		return sortNo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getDetailViewType() {
		return detailViewType;
	}
}
