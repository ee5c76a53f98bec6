/*
 * A ViewPager with only the layout-inflation constructor, so it behaves as the stock one.
 */
package com.teltavia.wuxiantl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 栏目内容的ViewPager
 */
public class MyViewPagerScrollble extends ViewPager {

	public MyViewPagerScrollble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
