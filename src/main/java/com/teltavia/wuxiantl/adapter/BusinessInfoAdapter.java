/*
 * Adapter that turns shop records into list rows. It reuses recycled row views and fills in cover,
 * name, address, distance and reply count on each call. It holds the caller's list itself, so
 * changes to that list show after notifyDataSetChanged.
 */
package com.teltavia.wuxiantl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.dataclass.ShopInfoDataclass.ShopInfoDataInfo;

import java.util.ArrayList;

/**
 * 商家列表：封面、名称、地址、距离、评论数
 */
public class BusinessInfoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShopInfoDataInfo> list;

	/**
	 * list must not be null, since getCount reads its size.
	 */
	public BusinessInfoAdapter(Context context, ArrayList<ShopInfoDataInfo> list, String columnsId) {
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
		// The row position also serves as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_business, parent, false);
		}
		// Every field is overwritten, so a recycled row never shows old data. The cover uses the
		// loader's placeholders. Distance shows as stored followed by km (for example, 1.5 shows
		// as 1.5km), and the reply count is followed by 评.
		ShopInfoDataInfo info = list.get(position);
		ImageLoader.getInstance().displayImage(info.coverImg, (ImageView) convertView.findViewById(R.id.iv_business_cover));
		((TextView) convertView.findViewById(R.id.tv_business_name)).setText(info.name);
		((TextView) convertView.findViewById(R.id.tv_business_address)).setText(info.address);
		((TextView) convertView.findViewById(R.id.tv_business_distance)).setText(info.distance + "km");
		((TextView) convertView.findViewById(R.id.tv_business_reply)).setText(info.replyCount + "评");
		return convertView;
	}
}
