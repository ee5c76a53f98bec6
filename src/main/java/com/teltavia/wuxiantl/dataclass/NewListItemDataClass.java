/*
 * Parses a news-list response and caches its items: data holds two lists of NewListInfo, and each
 * NewListInfo is also a row of the newslist table. Gson reads only @Expose fields, so index,
 * indexname, threeindexname and isDataType are not filled by getDataClassFromStr and must be set
 * locally. BaseDaoEnabled lets a row whose DAO is set create, update or delete itself.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * 新闻列表：data.news为列表，data.carousels为轮播
 */
public class NewListItemDataClass extends DataClass {

	/**
	 * Null when the response has no data; NewListFragement treats that as an error.
	 */
	@Expose
	public NewListData data;

	/**
	 * Each list is filled from the JSON key of the same name; a missing key leaves it null.
	 */
	public static class NewListData {

		@Expose
		public ArrayList<NewListInfo> news;

		/**
		 * NewListFragement appends only news, and it requests with isCarousel set to false.
		 */
		@Expose
		public ArrayList<NewListInfo> carousels;
	}

	/**
	 * 新闻条目，同时是本地缓存表
	 */
	@DatabaseTable(tableName = "newslist")
	public static class NewListInfo extends BaseDaoEnabled<NewListInfo, Integer> {

		/**
		 * SQLite assigns the key on insert, so an item parsed from JSON keeps index 0 until it is
		 * created. The column name is given explicitly as index.
		 */
		@DatabaseField(generatedId = true, columnName = "index")
		private int index;

		// 栏目名（缓存按栏目查询）
		@DatabaseField
		private String indexname;

		// 三级栏目名
		@DatabaseField
		private String threeindexname;

		@DatabaseField
		private String isDataType;

		@Expose
		@DatabaseField
		private String contentUrl;

		/**
		 * The last item's id, sortNo and onlineTime are sent back as lastId, lastSortNo and
		 * lastOnlineTime to fetch the next page.
		 */
		@Expose
		@DatabaseField
		public String id;

		@Expose
		@DatabaseField
		public String sortNo;

		@Expose
		@DatabaseField
		public String onlineTime;

		@Expose
		@DatabaseField
		public String titlename;

		@Expose
		@DatabaseField
		public String listViewType;

		@Expose
		@DatabaseField
		public String title;

		@Expose
		@DatabaseField
		public String infoSource;

		@Expose
		@DatabaseField
		public String onlineDate;

		/**
		 * Counts such as replyCount, viewCount and priseCount are kept as strings exactly as
		 * received; nothing here parses them.
		 */
		@Expose
		@DatabaseField
		public String replyCount;

		@Expose
		@DatabaseField
		public String viewCount;

		/**
		 * openItem branches on this value: column jumps to a column, newspaper opens the paper,
		 * and any other value opens contentUrl.
		 */
		@Expose
		@DatabaseField
		public String type;

		@Expose
		@DatabaseField
		public String infoLabel;

		@Expose
		@DatabaseField
		public String images;

		@Expose
		@DatabaseField
		public String multipleImgCount;

		/**
		 * Holds the target column id or paper id, depending on type.
		 */
		@Expose
		@DatabaseField
		public String informationId;

		@Expose
		@DatabaseField
		public String contextType;

		@Expose
		@DatabaseField
		public String detailViewType;

		@Expose
		@DatabaseField
		public String sourceType;

		@Expose
		@DatabaseField
		public String content;

		@Expose
		@DatabaseField
		public String userId;

		@Expose
		@DatabaseField
		public String priseCount;

		@Expose
		@DatabaseField
		public String shootType;

		@Expose
		@DatabaseField
		public String createTime;

		@Expose
		@DatabaseField
		public String place;

		@Expose
		@DatabaseField
		public String userImg;

		@Expose
		@DatabaseField
		public String nickname;

		@Expose
		@DatabaseField
		public String descs;

		@Expose
		@DatabaseField
		public String isPraised;

		@Expose
		@DatabaseField
		public String status;

		/**
		 * Returns 0 for an item parsed from JSON that has not yet been stored.
		 */
		public int getIndex() {
			return index;
		}

		public String getListViewType() {
			return listViewType;
		}

		public String getIsDataType() {
			return isDataType;
		}

		public String getContentUrl() {
			return contentUrl;
		}

		public void setIndexname(String indexname) {
			this.indexname = indexname;
		}

		public void setThreeindexname(String threeindexname) {
			this.threeindexname = threeindexname;
		}

		public void setIsDataType(String isDataType) {
			this.isDataType = isDataType;
		}

		public void setContentUrl(String contentUrl) {
			this.contentUrl = contentUrl;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setSortNo(String sortNo) {
			this.sortNo = sortNo;
		}

		public void setOnlineTime(String onlineTime) {
			this.onlineTime = onlineTime;
		}

		public void setTitlename(String titlename) {
			this.titlename = titlename;
		}

		public void setListViewType(String listViewType) {
			this.listViewType = listViewType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setInfoSource(String infoSource) {
			this.infoSource = infoSource;
		}

		public void setOnlineDate(String onlineDate) {
			this.onlineDate = onlineDate;
		}

		public void setReplyCount(String replyCount) {
			this.replyCount = replyCount;
		}

		public void setViewCount(String viewCount) {
			this.viewCount = viewCount;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setInfoLabel(String infoLabel) {
			this.infoLabel = infoLabel;
		}

		public void setImages(String images) {
			this.images = images;
		}

		public void setMultipleImgCount(String multipleImgCount) {
			this.multipleImgCount = multipleImgCount;
		}

		public void setInformationId(String informationId) {
			this.informationId = informationId;
		}

		public void setDetailViewType(String detailViewType) {
			this.detailViewType = detailViewType;
		}

		public void setSourceType(String sourceType) {
			this.sourceType = sourceType;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setPriseCount(String priseCount) {
			this.priseCount = priseCount;
		}

		public void setShootType(String shootType) {
			this.shootType = shootType;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setPlace(String place) {
			this.place = place;
		}

		public void setUserImg(String userImg) {
			this.userImg = userImg;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setDescs(String descs) {
			this.descs = descs;
		}

		public void setIsPraised(String isPraised) {
			this.isPraised = isPraised;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
