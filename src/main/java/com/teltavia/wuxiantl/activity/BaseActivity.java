/*
 * Base screen that fills each @ID-annotated view field from its id name once a layout is set, and
 * closes the screen on a fast rightward swipe. onCreate builds the gesture detector, and
 * dispatchTouchEvent feeds it every touch before normal dispatch, so the swipe works over any
 * child view. Subclasses must call setContentView(int) before using annotated fields, which stay
 * null until then. It also offers shortcuts to a shared progress dialog, toasts and a network
 * check.
 */
package com.teltavia.wuxiantl.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.teltavia.wuxiantl.util.BaseTools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 界面基类：@ID注解的控件在setContentView后自动赋值；向右滑动关闭界面
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 控件的id名
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface ID {
		/**
		 * Id resource name, looked up in the app package under resource type "id".
		 */
		String value();
	}

	// 向右滑动关闭界面的最小距离和速度
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;

	/**
	 * Same object as this, set in onCreate, so subclasses and inner classes can use it as the
	 * context.
	 */
	protected Activity mContext;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The listener hands flings to onFling so subclasses can override the swipe rule.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return BaseActivity.this.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// getDeclaredFields returns only fields declared in that exact class, so the loop walks
		// from the runtime class up through each superclass, stopping at BaseActivity, which
		// declares no annotated fields.
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ID id = field.getAnnotation(ID.class);
				if (id == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// An id that is not in this layout leaves the field null; only
					// IllegalAccessException is caught, so a view whose type does not match the
					// field type throws IllegalArgumentException.
					field.set(this, findViewById(getResources().getIdentifier(id.value(), "id", getPackageName())));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first; its result is ignored so child views still receive
		// the touch.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 向右滑动关闭界面
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the down event was not seen. Example: a 150px rightward move at
		// 300px/s closes the screen; an 80px move or any leftward move does not.
		if (e1 != null && e2.getX() - e1.getX() > FLING_MIN_DISTANCE && velocityX > FLING_MIN_VELOCITY) {
			finish();
			return true;
		}
		return false;
	}

	public void showProgressDialog() {
		BaseTools.getInstance().openProgressDialog(this, null, "正在加载，请稍后...");
	}

	public void dismissProgressDialog() {
		BaseTools.getInstance().closeProgressDialog();
	}

	public void showToast(String msg) {
		BaseTools.getInstance().showToast(this, msg);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, which counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
