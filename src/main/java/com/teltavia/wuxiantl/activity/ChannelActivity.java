/*
 * Screen that lets the user move column names between a shown list and a hidden list, then returns
 * both lists to the caller. Both lists arrive as intent extras, are copied, and each backs a
 * ListView through an ArrayAdapter. Tapping a row moves it to the end of the other list. Pressing
 * back, on the device or on the back icon, returns the current lists with RESULT_OK under the same
 * extra keys.
 */
package com.teltavia.wuxiantl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.wuxiantl.R;

import java.util.ArrayList;

/**
 * 栏目管理：点击显示的栏目将其隐藏，点击隐藏的栏目将其加到显示栏目之后
 */
public class ChannelActivity extends BaseActivity {

	@ID("iv_back")
	private ImageView iv_back;
	@ID("tv_top_title")
	private TextView tv_top_title;
	@ID("lv_channel_shown")
	private ListView lv_channel_shown;
	@ID("lv_channel_hidden")
	private ListView lv_channel_hidden;

	private ArrayList<String> shown;
	private ArrayList<String> hidden;
	private ArrayAdapter<String> shownAdapter;
	private ArrayAdapter<String> hiddenAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		tv_top_title.setText("栏目管理");
		// 复制一份：返回的列表与调用方传来的列表互不影响
		shown = new ArrayList<String>(getIntent().getStringArrayListExtra("iteminformation"));
		// Both extras are required: a missing one gives null, and the copy constructor throws on
		// null.
		hidden = new ArrayList<String>(getIntent().getStringArrayListExtra("iteminformationother"));
		shownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown);
		hiddenAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, hidden);
		lv_channel_shown.setAdapter(shownAdapter);
		lv_channel_hidden.setAdapter(hiddenAdapter);
		lv_channel_shown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// remove(position) returns the removed name, which is then appended to the other
				// list. For example, with shown [A,B,C], tapping B gives shown [A,C] and adds B to
				// the end of hidden. Both adapters are notified because both lists changed.
				hidden.add(shown.remove(position));
				shownAdapter.notifyDataSetChanged();
				hiddenAdapter.notifyDataSetChanged();
			}
		});
		lv_channel_hidden.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				shown.add(hidden.remove(position));
				shownAdapter.notifyDataSetChanged();
				hiddenAdapter.notifyDataSetChanged();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the back icon also returns the lists.
				onBackPressed();
			}
		});
	}

	/**
	 * 离开时返回两组栏目
	 */
	@Override
	public void onBackPressed() {
		// The result is always RESULT_OK, even when nothing moved, and it carries the full lists,
		// not only the changes.
		Intent data = new Intent();
		data.putStringArrayListExtra("iteminformation", shown);
		data.putStringArrayListExtra("iteminformationother", hidden);
		setResult(RESULT_OK, data);
		finish();
	}
}
