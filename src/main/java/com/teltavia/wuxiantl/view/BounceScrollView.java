/*
 * A plain HorizontalScrollView with only the layout-inflation constructor; ViewPagerIndicator
 * scrolls it.
 */
package com.teltavia.wuxiantl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 栏目标题条的横向滚动
 */
public class BounceScrollView extends HorizontalScrollView {

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
