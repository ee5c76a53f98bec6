/*
 * Builds a row of TextView titles, one per page, and keeps it in step with a ViewPager.
 * setViewPager takes over the pager's page-change listener; on each selection it recolors the
 * titles and scrolls the enclosing BounceScrollView to center the current one. Every pager
 * callback is also forwarded to an optional PageChangeListener. Call setTabItemTitles, then
 * setViewPager, then setItemClickEvent: clicks go to the stored pager, and listeners attach only
 * to titles that already exist.
 */
package com.teltavia.wuxiantl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.wuxiantl.R;

import java.util.List;

/**
 * 栏目标题条：跟随ViewPager高亮当前栏目并滚动到可见
 */
public class ViewPagerIndicator extends LinearLayout {

	private static final int COLOR_NORMAL = 0xFF333333;

	private ViewPager mViewPager;
	private BounceScrollView mScrollView;
	/**
	 * Gets each pager callback after the indicator has handled it; may stay null.
	 */
	private PageChangeListener mListener;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public interface PageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 每个栏目一个标题
	 */
	public void setTabItemTitles(List<String> titles) {
		// Clears earlier titles so a new call replaces them. The new views have no click listeners
		// until setItemClickEvent runs again.
		removeAllViews();
		for (String title : titles) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(24, 0, 24, 0);
			tv.setText(title);
			tv.setTextColor(COLOR_NORMAL);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setViewPager(ViewPager viewPager, BounceScrollView scrollView, int position) {
		mViewPager = viewPager;
		mScrollView = scrollView;
		// Replaces any listener already on the pager; setting another one afterwards would stop
		// the highlighting, so other code listens through setOnPageChangeListener.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				highLight(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
		viewPager.setCurrentItem(position);
		// Also highlights directly, since setCurrentItem on the page already shown fires no
		// onPageSelected.
		highLight(position);
	}

	/**
	 * 点击标题显示其页面
	 */
	public void setItemClickEvent() {
		// A title's child index is its page index; a tap needs setViewPager to have run.
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
		}
	}

	private void highLight(int position) {
		// Every child is cast to TextView, so only views added by setTabItemTitles may be
		// children.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? getResources().getColor(R.color.app_theme_color) : COLOR_NORMAL);
		}
		// Centering example: a title at left 400 px and 100 px wide, in a 300 px wide scroll view,
		// gives 400 - (300 - 100) / 2 = 300. HorizontalScrollView clamps values past either end,
		// such as the negative ones for the first titles.
		View current = getChildAt(position);
		if (current != null && mScrollView != null) {
			mScrollView.scrollTo(current.getLeft() - (mScrollView.getWidth() - current.getWidth()) / 2, 0);
		}
	}
}
