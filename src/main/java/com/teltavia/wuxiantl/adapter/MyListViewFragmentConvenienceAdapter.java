/*
 * Adapter for the convenience services. Each row is one group, with the group's type name as a
 * heading and a grid of its services below it. getView rebuilds the grid on every call, and
 * tapping a service cell opens BottomLifeWebView with that service's url and name.
 */
package com.teltavia.wuxiantl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.webview.BottomLifeWebView;
import com.teltavia.wuxiantl.dataclass.ConvenienceDataClass.ConvenienceDataInfo;
import com.teltavia.wuxiantl.dataclass.ConvenienceDataClass.ConvenienceInfo;

import java.util.List;

/**
 * 便民服务：每行一个分类，分类下的服务以网格显示
 */
public class MyListViewFragmentConvenienceAdapter extends BaseAdapter {

	private Context context;
	private List<ConvenienceDataInfo> list;

	public MyListViewFragmentConvenienceAdapter(Context context, List<ConvenienceDataInfo> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_convenience_group, parent, false);
		}
		// The heading comes from the first service's typeName, so every group needs at least one
		// service; an empty dataList throws.
		List<ConvenienceInfo> services = list.get(position).dataList;
		((TextView) convertView.findViewById(R.id.tv_type_name)).setText(services.get(0).typeName);
		GridLayout grid = (GridLayout) convertView.findViewById(R.id.grid_convenience);
		// A recycled row still holds the previous group's cells. Clearing the grid first stops
		// cells from piling up or mixing between groups.
		grid.removeAllViews();
		for (final ConvenienceInfo info : services) {
			// Inflated with the grid as parent but not attached, so GridLayout layout params
			// apply; addView attaches it below.
			View item = LayoutInflater.from(context).inflate(R.layout.item_convenience, grid, false);
			((TextView) item.findViewById(R.id.tv_convenience_name)).setText(info.name);
			ImageLoader.getInstance().displayImage(info.imgUrl, (ImageView) item.findViewById(R.id.iv_convenience_icon));
			// info is final, so each listener keeps its own service.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The url goes under the key MyGridViewAdapter2 and the name under location;
					// the target screen has to read these same keys.
					Intent intent = new Intent(context, BottomLifeWebView.class);
					intent.putExtra("MyGridViewAdapter2", info.url);
					intent.putExtra("location", info.name);
					// Starting an activity from a non-activity context would need
					// FLAG_ACTIVITY_NEW_TASK.
					context.startActivity(intent);
				}
			});
			grid.addView(item);
		}
		return convertView;
	}
}
