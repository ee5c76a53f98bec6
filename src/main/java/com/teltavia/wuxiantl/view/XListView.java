/*
 * Extends ListView with a pull-down header and a load-more footer. While the finger drags from the
 * top, onTouchEvent grows the header's text view. On release, the header either snaps to the
 * threshold height and calls onRefresh, or collapses. Tapping the footer, or coming to rest on the
 * last row, calls onLoadMore. The list is its own scroll listener and forwards to the one callers
 * set. mPullRefreshing and mPullLoading block repeats until stopRefresh or stopLoadMore resets
 * them.
 */
package com.teltavia.wuxiantl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	// 拉动距离的阻尼
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means there is no drag reference yet; every action other than DOWN and MOVE resets it.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	/**
	 * Release threshold, 60 dp in pixels (120 px at density 2); past it the header reads 松开刷新.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	public XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Calls the superclass because this class's setOnScrollListener only stores the caller's
		// listener, and the list itself needs the scroll callbacks to start loading more.
		super.setOnScrollListener(this);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		// 头部的可见高度即其文字的高度，开始为0
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	/**
	 * Must be called once each onRefresh finishes; until then mPullRefreshing stays true and every
	 * pull is ignored.
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/**
	 * Must follow each onLoadMore, or startLoadMore keeps returning early.
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.text.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * Reads the requested height rather than the measured one, so it reflects setHeaderHeight at
	 * once, before any layout pass.
	 */
	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Does nothing while disabled or while a load is running, so scroll stops and footer taps
		// give one onLoadMore at a time.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.show();
		mFooterView.text.setText("正在加载…");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the reference when this gesture's DOWN was not seen here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Acts only with the header row in view. A downward drag (positive deltaY) opens the
			// header; once it is open, an upward drag shrinks it. Returning true stops the list
			// from scrolling meanwhile.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// The drag is damped: a 50 px move adds (int)(50 / 1.8) = 27 px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderText.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
				return true;
			}
			break;
		// UP, CANCEL and every other action end the drag.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				// Past the threshold the header holds at it until stopRefresh; below it, the
				// header collapses.
				if (getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderText.setText("正在刷新…");
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到最后一项停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last position is the footer: with
			// two items the count is 4 and the last position 3.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// Listeners that implement OnXScrollListener also get the list on each scroll.
			if (mScrollListener instanceof OnXScrollListener) {
				((OnXScrollListener) mScrollListener).onXScrolling(this);
			}
		}
	}

	/**
	 * 列表底部：查看更多
	 */
	public static class XListViewFooter extends LinearLayout {

		private TextView text;

		public XListViewFooter(Context context) {
			super(context);
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setText("查看更多");
			addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (50 * context.getResources().getDisplayMetrics().density)));
		}

		public void hide() {
			text.setVisibility(View.GONE);
		}

		public void show() {
			text.setVisibility(View.VISIBLE);
		}
	}

	public interface OnXScrollListener extends OnScrollListener {
		void onXScrolling(View view);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
