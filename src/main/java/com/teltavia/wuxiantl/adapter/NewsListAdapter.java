package com.teltavia.wuxiantl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.dataclass.NewListItemDataClass.NewListInfo;

import java.util.List;

/**
 * 新闻列表：标题、来源、日期、评论数和首张图片
 */
public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private List<NewListInfo> list;

	/**
	 * list is used as given, and later changes to it show after notifyDataSetChanged.
	 */
	public NewsListAdapter(Context context, List<NewListInfo> list, String columnName, String columnId, String templetCode) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
		}
		// A null or empty replyCount shows as 0评; a value of 5 shows as 5评.
		NewListInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_news_title)).setText(info.title);
		((TextView) convertView.findViewById(R.id.tv_news_source)).setText(info.infoSource);
		((TextView) convertView.findViewById(R.id.tv_news_date)).setText(info.onlineDate);
		((TextView) convertView.findViewById(R.id.tv_news_reply)).setText((TextUtils.isEmpty(info.replyCount) ? "0" : info.replyCount) + "评");
		// 多张图片以逗号分隔，取第一张
		String image = TextUtils.isEmpty(info.images) ? null : info.images.split(",")[0];
		// With images "a.jpg,b.jpg", only a.jpg loads. A null uri shows the empty-uri placeholder
		// set up in the application.
		ImageLoader.getInstance().displayImage(image, (ImageView) convertView.findViewById(R.id.iv_news_image));
		return convertView;
	}
}
