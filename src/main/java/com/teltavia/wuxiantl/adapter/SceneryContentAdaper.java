/*
 * Adapter that shows scenery items as list rows with cover, name, synopsis and distance. The
 * caller passes in the row layout, so different screens can use different layouts.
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
import com.teltavia.wuxiantl.dataclass.SceneryContentVo;

import java.util.List;

/**
 * 景点列表：封面、名称、简介、距离
 */
public class SceneryContentAdaper extends BaseAdapter {

	private Context context;
	private List<SceneryContentVo> list;
	/**
	 * Layout inflated for new rows. It must contain iv_scenery_cover, tv_scenery_name,
	 * tv_scenery_synopsis and tv_scenery_distance, or getView throws.
	 */
	private int layoutId;

	public SceneryContentAdaper(Context context, List<SceneryContentVo> list, int layoutId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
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
		// The position also serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// Distance is formatted to two decimals, so 3.14159 shows as 3.14km. The format uses the
		// default locale, so some locales show a comma instead of a dot.
		SceneryContentVo vo = list.get(position);
		ImageLoader.getInstance().displayImage(vo.getCoverImg(), (ImageView) convertView.findViewById(R.id.iv_scenery_cover));
		((TextView) convertView.findViewById(R.id.tv_scenery_name)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.tv_scenery_synopsis)).setText(vo.getSynopsis());
		((TextView) convertView.findViewById(R.id.tv_scenery_distance)).setText(String.format("%.2fkm", vo.getDistance()));
		return convertView;
	}
}
