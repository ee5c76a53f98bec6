/*
 * Launches the main screen and waits until the first news page shows rows. It then writes the tab
 * labels, the column indicator's labels, and each news row's title, source and date to standard
 * output. Finally it draws the window's decor view into a bitmap and saves it as PNG; native
 * graphics mode makes that draw produce real pixels.
 */
package com.teltavia.wuxiantl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.wuxiantl.activity.firstpage.F1_firstf;
import com.teltavia.wuxiantl.activity.main.MainActicityBottomMenu;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README: mvn -B test -Dtest=StartExample): starts the app in Robolectric with
 * the stand-in backend, prints what the main screen shows and saves a screenshot to
 * target/main-screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActicityBottomMenu main = launchMain();
		final ListView news = (ListView) page(tab(main, 1, F1_firstf.class), R.id.mViewPagerF1, 0).getView().findViewById(R.id.xlv_news);
		waitFor(() -> NewsTest.rows(news) > 0);
		int[] tabs = {R.id.tv_bottom_menu1, R.id.tv_bottom_menu2, R.id.tv_bottom_menu3, R.id.tv_bottom_menu4, R.id.tv_bottom_menu5};
		StringBuilder names = new StringBuilder();
		for (int id : tabs) {
			names.append(((TextView) main.findViewById(id)).getText()).append(' ');
		}
		System.out.println("tabs: " + names.toString().trim());
		System.out.println("columns: " + MainScreenTest.texts((android.view.ViewGroup) main.findViewById(R.id.id_indicator)));
		for (int i = 0; i < NewsTest.rows(news); i++) {
			System.out.println("  " + NewsTest.row(news, i).title + " | " + NewsTest.row(news, i).infoSource + " | " + NewsTest.row(news, i).onlineDate);
		}

		View decor = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// try-with-resources closes the file even if compression fails. The target directory must
		// already exist, relative to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
	}
}
