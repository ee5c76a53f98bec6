/*
 * Custom view with a title that opens a popup list directly below it when tapped, with a dimmed
 * area under the list that closes the popup. The popup's ListView shows the data list through an
 * inner adapter. Choosing an item closes the popup and reports the position and this view's id
 * through DropMenuClickInterface. The title uses the pressed color while the popup is open, and
 * the item at index uses the choice color. Call setDataSouece before setIndex, because setIndex
 * reads from data.
 */
package com.teltavia.wuxiantl.conversation.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：点击标题在其下方展开列表，选中后收起并回调
 */
public class DropMenu extends LinearLayout {

	private TextView titleView;
	private ListView listView;
	private View shadowView;
	private PopupWindow popupWindow;
	private List<String> data = new ArrayList<String>();
	/**
	 * The selected item; -1 means none. While no item is selected, setDataSouece shows the first
	 * item as the title.
	 */
	private int index = -1;
	private int titleColor = 0xFF333333;
	/**
	 * Pressed and choice colors default to the title color until they are set.
	 */
	private int pressedTitleColor = titleColor;
	private int choiceColor = titleColor;
	private DropMenuClickInterface clickInterface;
	private MenuAdapter adapter = new MenuAdapter();

	public DropMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(titleColor);
		titleView.setPadding(0, 24, 0, 24);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					titleView.setTextColor(pressedTitleColor);
					// Anchored to the whole view, so the popup starts at its bottom edge. The
					// dismiss listener restores the title color.
					popupWindow.showAsDropDown(DropMenu.this);
				}
			}
		});

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				if (clickInterface != null) {
					// Neither index nor the title changes here; the listener can call
					// setIndex(position). getId lets one listener serve several menus.
					clickInterface.dropMenuItemClick(position, getId());
				}
			}
		});
		content.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 列表下方的半透明遮罩，点击收起
		shadowView = new View(context);
		// Translucent black with alpha 0x66.
		shadowView.setBackgroundColor(0x66000000);
		shadowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Height 0 until setShadowHeight is called, so no shade shows by default.
		content.addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The last argument makes the popup focusable, so it takes touches and the back key. The
		// transparent background lets a tap outside dismiss it.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismiss path: a title tap, an item choice, a shade tap or a tap
				// outside.
				titleView.setTextColor(titleColor);
			}
		});
	}

	public void setDataSouece(List<String> list) {
		// Keeps the caller's list itself. Example: with index -1 and the list [A,B], the title
		// becomes A. After setIndex(1), a new list leaves the title unchanged.
		data = list;
		if (index < 0 && !list.isEmpty()) {
			titleView.setText(list.get(0));
		}
		adapter.notifyDataSetChanged();
	}

	public void setIndex(int index) {
		this.index = index;
		// index must be within data. On [A,B], setIndex(1) shows B and colors row 1.
		titleView.setText(data.get(index));
		adapter.notifyDataSetChanged();
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setBackgroud(int colorRes) {
		// Takes a color resource id, not a color value; the two color setters below work the same
		// way.
		listView.setBackgroundColor(getResources().getColor(colorRes));
	}

	public void setmMenuPressedTitleTextColor(int colorRes) {
		pressedTitleColor = getResources().getColor(colorRes);
	}

	public void setChoiceFrontColor(int colorRes) {
		choiceColor = getResources().getColor(colorRes);
	}

	public void setShadowHeight(int height) {
		// Height is in pixels.
		shadowView.getLayoutParams().height = height;
	}

	public void setDropMenuClickInterface(DropMenuClickInterface clickInterface) {
		this.clickInterface = clickInterface;
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are always TextViews created here, so the cast holds.
			TextView item = convertView == null ? new TextView(getContext()) : (TextView) convertView;
			item.setPadding(32, 24, 32, 24);
			item.setText(data.get(position));
			// Only the row at index uses choiceColor; when index is -1, no row does.
			item.setTextColor(position == index ? choiceColor : titleColor);
			return item;
		}
	}
}
