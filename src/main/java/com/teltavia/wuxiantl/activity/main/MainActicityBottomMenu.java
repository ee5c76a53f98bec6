package com.teltavia.wuxiantl.activity.main;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseActivity;
import com.teltavia.wuxiantl.activity.firstpage.F1_firstf;
import com.teltavia.wuxiantl.activity.fivepage.F5_fivef;
import com.teltavia.wuxiantl.activity.fourpage.F4_fourf;
import com.teltavia.wuxiantl.activity.secondpage.F2_secondf;
import com.teltavia.wuxiantl.activity.threepage.F3_threef;
import com.teltavia.wuxiantl.adapter.VideoAdapter;
import com.teltavia.wuxiantl.application.XinhualongApplication;
import com.teltavia.wuxiantl.dao.MenuDao;
import com.teltavia.wuxiantl.dao.SettingDao;
import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.dataclass.SettingClass;
import com.teltavia.wuxiantl.fragement.HomePagerFragement;
import com.teltavia.wuxiantl.util.BaseTools;
import com.teltavia.wuxiantl.util.SPreferencesmyy;

import java.util.ArrayList;

public class MainActicityBottomMenu extends BaseActivity implements
        View.OnClickListener
{
    /**
     * Support fragment manager used by the tag lookups in onCreate and by every transaction built
     * in setChioceItem; it is assigned in onCreate before either of those runs.
     */
    FragmentManager fManager;
    /**
     * Holds the most recently created activity from onCreate until onDestroy resets it to null, so
     * static callers have to check for null.
     */
    public static MainActicityBottomMenu instance;
    @BaseActivity.ID("llMainBottomMenu")
    public LinearLayout llMainBottomMenu;

    /**
     * 底部栏图标
     */
    private ImageView iv_bottom_menu1;
    private ImageView iv_bottom_menu2;
    private ImageView iv_bottom_menu3;
    private ImageView iv_bottom_menu4;
    private ImageView iv_bottom_menu5;

    /**
     * 底部栏提示
     */
    private TextView tv_bottom_menu1;
    private TextView tv_bottom_menu2;
    private TextView tv_bottom_menu3;
    private TextView tv_bottom_menu4;
    private TextView tv_bottom_menu5;

    /**
     * 底部栏布局
     */
    private RelativeLayout rl_bottom_menu1;
    private RelativeLayout rl_bottom_menu2;
    private RelativeLayout rl_bottom_menu3;
    private RelativeLayout rl_bottom_menu4;
    private RelativeLayout rl_bottom_menu5;

    /**
     * 中间内容区布局
     */
    private FrameLayout fl_mainbottom_content;

    /*
     * 底部栏对应的Fragment
     */
    private HomePagerFragement mHomePagerFragement = null;
    /**
     * Each tab fragment stays null until it is restored by tag in onCreate or created on its tab's
     * first selection; hideFragments and setChioceItem both test these fields to tell whether that
     * fragment is already in the manager.
     */
    private F1_firstf fg1 = null;
    private F2_secondf fg2 = null;
    private F3_threef fg3 = null;
    private F4_fourf fg4 = null;
    private F5_fivef fg5 = null;

    /**
     * Opaque ARGB colors: white is every tab's background after clearChioce, color_normal is the
     * unselected label color, and color_pressed is applied only to the selected tab's label.
     */
    private int whirt = Color.WHITE;
    private int color_normal = 0xFF666666;
    private int color_pressed = 0xFF2C89F7;


    /**
     * 日夜模式遮罩布局
     */
    private LinearLayout mLinearLayout;

    /**
     * Sets up the screen in a fixed order: layout, fragment manager, fragments restored by tag,
     * views, then the first tab selection, so every field that setChioceItem reads is ready before
     * it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_bottommenu);
        fManager = getSupportFragmentManager();
        // 重建时取回系统恢复的页面，不再重复添加
        fg1 = (F1_firstf) fManager.findFragmentByTag("fg1");
        fg2 = (F2_secondf) fManager.findFragmentByTag("fg2");
        fg3 = (F3_threef) fManager.findFragmentByTag("fg3");
        fg4 = (F4_fourf) fManager.findFragmentByTag("fg4");
        fg5 = (F5_fivef) fManager.findFragmentByTag("fg5");
        instance = this;
        // Views must be found before setChioceItem(1), which writes into the icons, labels and tab
        // layouts; tab 1 is selected on every create, including after a restore.
        initViews();// 初始化控件
        setChioceItem(1);// 初始化页面
        XinhualongApplication.getInstance().removeActivity(this);
        XinhualongApplication.getInstance().addActivity(this);
        // The App Indexing client is built here so that it exists by onStart, which connects it
        // and starts the page-view action that onStop ends.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // Reads the settings row with id 1 on every resume, so a night-mode change made elsewhere
        // takes effect when this activity returns to the front; isNightStyle 0 clears the overlay,
        // and any other value tints it translucent black.
        SettingDao settingDao = new SettingDao(this.getApplicationContext());
        SettingClass setting = settingDao.queryForId(1);
        if (setting.isNightStyle == 0) {
            mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));// 全透明
        } else {
            mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));// 半透明黑
        }
    }

    /**
     * Mirrors onResume so the analytics and push session calls stay paired for each visible
     * period.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    /**
     * 初始化五个控件
     */
    public void initViews() {
        iv_bottom_menu1 = (ImageView) findViewById(R.id.iv_bottom_menu1);
        iv_bottom_menu2 = (ImageView) findViewById(R.id.iv_bottom_menu2);
        iv_bottom_menu3 = (ImageView) findViewById(R.id.iv_bottom_menu3);
        iv_bottom_menu4 = (ImageView) findViewById(R.id.iv_bottom_menu4);
        iv_bottom_menu5 = (ImageView) findViewById(R.id.iv_bottom_menu5);

        tv_bottom_menu1 = (TextView) findViewById(R.id.tv_bottom_menu1);
        tv_bottom_menu2 = (TextView) findViewById(R.id.tv_bottom_menu2);
        tv_bottom_menu3 = (TextView) findViewById(R.id.tv_bottom_menu3);
        tv_bottom_menu4 = (TextView) findViewById(R.id.tv_bottom_menu4);
        tv_bottom_menu5 = (TextView) findViewById(R.id.tv_bottom_menu5);

        rl_bottom_menu1 = (RelativeLayout) findViewById(R.id.rl_bottom_menu1);
        rl_bottom_menu2 = (RelativeLayout) findViewById(R.id.rl_bottom_menu2);
        rl_bottom_menu3 = (RelativeLayout) findViewById(R.id.rl_bottom_menu3);
        rl_bottom_menu4 = (RelativeLayout) findViewById(R.id.rl_bottom_menu4);
        rl_bottom_menu5 = (RelativeLayout) findViewById(R.id.rl_bottom_menu5);

        // All five tab layouts share this activity as listener, and onClick tells them apart by
        // view id.
        rl_bottom_menu1.setOnClickListener(this);
        rl_bottom_menu2.setOnClickListener(this);
        rl_bottom_menu3.setOnClickListener(this);
        rl_bottom_menu4.setOnClickListener(this);
        rl_bottom_menu5.setOnClickListener(this);

        // The day/night overlay layer; onResume sets its background, so it has to be found here
        // first.
        mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
    }

    @Override
    public void onClick(View v) {

        /**
         * 在每次点击后将所有的底部按钮(ImageView,TextView)颜色改为暗灰色， 然后调用{@code
         * setChioceItem()}方法再将选中的项改为高亮(天蓝色)。
         */
        switch (v.getId()) {
            // Every tab except tab 1 also pauses video through VideoAdapter after switching, while
            // choosing tab 1 leaves playback as it is; ids not listed here do nothing.
            case R.id.rl_bottom_menu5:
                setChioceItem(5);
                VideoAdapter.setVideoPause();// 视频暂停
                break;
            case R.id.rl_bottom_menu1:
                setChioceItem(1);
                break;
            case R.id.rl_bottom_menu2:
                setChioceItem(2);
                VideoAdapter.setVideoPause();// 视频暂停
                break;
            case R.id.rl_bottom_menu3:
                setChioceItem(3);
                VideoAdapter.setVideoPause();// 视频暂停
                break;
            case R.id.rl_bottom_menu4:
                setChioceItem(4);
                VideoAdapter.setVideoPause();// 视频暂停
                break;
        }
    }

    /**
     * 设置选中项
     *
     * @param index 下标
     */
    public void setChioceItem(int index) {
        // Menu rows are read fresh on each selection, and clearChioce reads them again; row i-1
        // supplies the label and icon base for tab i, so index 3 uses listMenu.get(2).
        MenuDao menuDao = new MenuDao(this.getApplicationContext());
        ArrayList<MenuClass> listMenu = (ArrayList<MenuClass>) menuDao
                .queryForAll();
        // One transaction both hides every existing fragment and shows or adds the chosen one, and
        // the tabs are reset to their unselected look before the chosen tab is highlighted.
        FragmentTransaction transaction = fManager.beginTransaction();
        clearChioce();// 清空变量
        hideFragments(transaction);
        // An index outside 1 to 5 matches no case: all tabs stay unselected, every fragment is
        // hidden, and that result is still committed.
        switch (index) {
            case 1:
                // The selected icon is imageUrl plus "3.png", so a base of "menu/home_" loads
                // "menu/home_3.png"; a null or empty imageUrl, a missing row or a null row falls
                // back to the bundled pressed drawable, and without a row the label keeps whatever
                // text it already had.
                if (listMenu != null && listMenu.size() > 0
                        && listMenu.get(0) != null) {
                    if (TextUtils.isEmpty(listMenu.get(0).imageUrl)) {
                        iv_bottom_menu1.setImageResource(R.drawable.icon1_pressed);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                listMenu.get(0).imageUrl + "3.png",
                                iv_bottom_menu1);
                    }
                    tv_bottom_menu1.setText(listMenu.get(0).name);
                } else {
                    iv_bottom_menu1.setImageResource(R.drawable.icon1_pressed);
                }
                tv_bottom_menu1.setTextColor(color_pressed);
                // Each tab fragment is created once, on first selection, and added to the content
                // frame under its tag. After that it is only shown or hidden, so its state and views
                // survive tab switches; onCreate takes back the ones the system restores.
                if (fg1 != null)
                    transaction.show(fg1);
                else {
                    fg1 = new F1_firstf();
                    transaction.add(R.id.fl_mainbottom_content, fg1, "fg1");
                }
                break;
            case 2:
                // Same pattern for tab 2, guarded by size() > 1 so that a menu with a single row
                // uses the bundled drawable instead of indexing past the end of the list.
                if (listMenu != null && listMenu.size() > 1
                        && listMenu.get(1) != null) {
                    if (TextUtils.isEmpty(listMenu.get(1).imageUrl)) {
                        iv_bottom_menu2.setImageResource(R.drawable.icon2_pressed);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                listMenu.get(1).imageUrl + "3.png",
                                iv_bottom_menu2);
                    }
                    tv_bottom_menu2.setText(listMenu.get(1).name);
                } else {
                    iv_bottom_menu2.setImageResource(R.drawable.icon2_pressed);
                }
                tv_bottom_menu2.setTextColor(color_pressed);
                if (fg2 != null)
                    transaction.show(fg2);
                else {
                    fg2 = new F2_secondf();
                    transaction.add(R.id.fl_mainbottom_content, fg2, "fg2");
                }
                break;
            case 3:
                if (listMenu != null && listMenu.size() > 2
                        && listMenu.get(2) != null) {
                    if (TextUtils.isEmpty(listMenu.get(2).imageUrl)) {
                        iv_bottom_menu3.setImageResource(R.drawable.icon3_pressed);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                listMenu.get(2).imageUrl + "3.png",
                                iv_bottom_menu3);
                    }
                    tv_bottom_menu3.setText(listMenu.get(2).name);
                } else {
                    iv_bottom_menu3.setImageResource(R.drawable.icon3_pressed);
                }
                tv_bottom_menu3.setTextColor(color_pressed);
                if (fg3 != null)
                    transaction.show(fg3);
                else {
                    fg3 = new F3_threef();
                    transaction.add(R.id.fl_mainbottom_content, fg3, "fg3");
                }
                break;
            case 4:
                if (listMenu != null && listMenu.size() > 3
                        && listMenu.get(3) != null) {
                    if (TextUtils.isEmpty(listMenu.get(3).imageUrl)) {
                        iv_bottom_menu4.setImageResource(R.drawable.icon4_pressed);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                listMenu.get(3).imageUrl + "3.png",
                                iv_bottom_menu4);
                    }
                    tv_bottom_menu4.setText(listMenu.get(3).name);
                } else {
                    iv_bottom_menu4.setImageResource(R.drawable.icon4_pressed);
                }
                tv_bottom_menu4.setTextColor(color_pressed);
                if (fg4 != null)
                    transaction.show(fg4);
                else {
                    fg4 = new F4_fourf();
                    transaction.add(R.id.fl_mainbottom_content, fg4, "fg4");
                }
                break;
            case 5:
                if (listMenu != null && listMenu.size() > 4
                        && listMenu.get(4) != null) {
                    if (TextUtils.isEmpty(listMenu.get(4).imageUrl)) {
                        iv_bottom_menu5.setImageResource(R.drawable.icon5_pressed);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                listMenu.get(4).imageUrl + "3.png",
                                iv_bottom_menu5);
                    }
                    tv_bottom_menu5.setText(listMenu.get(4).name);
                } else {
                    iv_bottom_menu5.setImageResource(R.drawable.icon5_pressed);
                }
                tv_bottom_menu5.setTextColor(color_pressed);
                if (fg5 != null)
                    transaction.show(fg5);
                else {
                    fg5 = new F5_fivef();
                    transaction.add(R.id.fl_mainbottom_content, fg5, "fg5");
                }
                break;
        }
        // commit() schedules the transaction on the main thread, so the fragment changes appear
        // after this method returns.
        transaction.commit();
    }

    /**
     * 隐藏所有碎片
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Hides every fragment that exists so that only the one the caller shows in the same
        // transaction stays visible; fields that are still null have never been added and are
        // skipped.
        if (mHomePagerFragement != null) {
            transaction.hide(mHomePagerFragement);
        }
        if (fg1 != null)
            transaction.hide(fg1);
        if (fg2 != null)
            transaction.hide(fg2);
        if (fg3 != null)
            transaction.hide(fg3);
        if (fg4 != null)
            transaction.hide(fg4);
        if (fg5 != null)
            transaction.hide(fg5);
    }

    /**
     * 清空所有控件
     */
    public void clearChioce() {

        MenuDao menuDao = new MenuDao(this.getApplicationContext());
        ArrayList<MenuClass> listMenu = (ArrayList<MenuClass>) menuDao
                .queryForAll();
        // With menu rows present, each tab takes its name and "30.png" icon from its row. Without
        // rows, every tab falls back to the bundled normal drawables, and so does a tab past the
        // last row. Either way, every tab gets a white background and the normal text color.
        if (listMenu != null && listMenu.size() > 0) {
            // When the first row is null, tab 1's icon and label are left as they were and only
            // its colors are reset below.
            if (listMenu.get(0) != null) {
                if (TextUtils.isEmpty(listMenu.get(0).imageUrl)) {
                    iv_bottom_menu1.setImageResource(R.drawable.icon1_normal);
                } else {
                    // Unselected icons use the suffix "30.png", so a base of "menu/home_" gives
                    // "menu/home_30.png", whereas setChioceItem uses "3.png" for the selected tab.
                    ImageLoader.getInstance().displayImage(
                            listMenu.get(0).imageUrl + "30.png",
                            iv_bottom_menu1);
                }
                tv_bottom_menu1.setText(listMenu.get(0).name);
            }
            if (listMenu.size() > 1 && listMenu.get(1) != null) {
                if (TextUtils.isEmpty(listMenu.get(1).imageUrl)) {
                    iv_bottom_menu2.setImageResource(R.drawable.icon2_normal);
                } else {
                    ImageLoader.getInstance().displayImage(
                            listMenu.get(1).imageUrl + "30.png",
                            iv_bottom_menu2);
                }
                tv_bottom_menu2.setText(listMenu.get(1).name);
            } else {
                iv_bottom_menu2.setImageResource(R.drawable.icon2_normal);
            }
            if (listMenu.size() > 2 && listMenu.get(2) != null) {
                if (TextUtils.isEmpty(listMenu.get(2).imageUrl)) {
                    iv_bottom_menu3.setImageResource(R.drawable.icon3_normal);
                } else {
                    ImageLoader.getInstance().displayImage(
                            listMenu.get(2).imageUrl + "30.png",
                            iv_bottom_menu3);
                }
                tv_bottom_menu3.setText(listMenu.get(2).name);
            } else {
                iv_bottom_menu3.setImageResource(R.drawable.icon3_normal);
            }
            if (listMenu.size() > 3 && listMenu.get(3) != null) {
                if (TextUtils.isEmpty(listMenu.get(3).imageUrl)) {
                    iv_bottom_menu4.setImageResource(R.drawable.icon4_normal);
                } else {
                    ImageLoader.getInstance().displayImage(
                            listMenu.get(3).imageUrl + "30.png",
                            iv_bottom_menu4);
                }
                tv_bottom_menu4.setText(listMenu.get(3).name);
            } else {
                iv_bottom_menu4.setImageResource(R.drawable.icon4_normal);
            }
            if (listMenu.size() > 4 && listMenu.get(4) != null) {
                if (TextUtils.isEmpty(listMenu.get(4).imageUrl)) {
                    iv_bottom_menu5.setImageResource(R.drawable.icon5_normal);
                } else {
                    ImageLoader.getInstance().displayImage(
                            listMenu.get(4).imageUrl + "30.png",
                            iv_bottom_menu5);
                }
                tv_bottom_menu5.setText(listMenu.get(4).name);
            } else {
                iv_bottom_menu5.setImageResource(R.drawable.icon5_normal);
            }

            // Colors are reset for all five tabs whatever the number of rows, so the pressed label
            // color from the previous selection never remains on a tab that is no longer chosen.
            rl_bottom_menu1.setBackgroundColor(whirt);
            tv_bottom_menu1.setTextColor(color_normal);

            rl_bottom_menu2.setBackgroundColor(whirt);
            tv_bottom_menu2.setTextColor(color_normal);

            rl_bottom_menu3.setBackgroundColor(whirt);
            tv_bottom_menu3.setTextColor(color_normal);

            rl_bottom_menu4.setBackgroundColor(whirt);
            tv_bottom_menu4.setTextColor(color_normal);

            rl_bottom_menu5.setBackgroundColor(whirt);
            tv_bottom_menu5.setTextColor(color_normal);
        } else {

            iv_bottom_menu1.setImageResource(R.drawable.icon1_normal);
            rl_bottom_menu1.setBackgroundColor(whirt);
            tv_bottom_menu1.setTextColor(color_normal);

            iv_bottom_menu2.setImageResource(R.drawable.icon2_normal);
            rl_bottom_menu2.setBackgroundColor(whirt);
            tv_bottom_menu2.setTextColor(color_normal);

            iv_bottom_menu3.setImageResource(R.drawable.icon3_normal);
            rl_bottom_menu3.setBackgroundColor(whirt);
            tv_bottom_menu3.setTextColor(color_normal);

            iv_bottom_menu4.setImageResource(R.drawable.icon4_normal);
            rl_bottom_menu4.setBackgroundColor(whirt);
            tv_bottom_menu4.setTextColor(color_normal);

            iv_bottom_menu5.setImageResource(R.drawable.icon5_normal);
            rl_bottom_menu5.setBackgroundColor(whirt);
            tv_bottom_menu5.setTextColor(color_normal);
        }
    }

    /**
     * Time of the last press that showed the exit toast; starting at 0 means the first press
     * always shows the toast, because currentTimeMillis is far beyond 2000.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false hands the key on to the system, while returning true after ACTION_DOWN
        // consumes it.
        boolean isFlag = true;

        /**
         * 按下时：音量、删除、电源、菜单键交给系统处理；其它按键先关闭视频弹窗，否则执行再按一次退出。
         */
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    isFlag = false;
                } else if (keyCode == KeyEvent.KEYCODE_DEL
                        || keyCode == KeyEvent.KEYCODE_POWER
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    isFlag = false;
                } else {
                    // For every other key, back included, a stored "isVideoPopShow" flag (false
                    // when unset) is checked first: if it is set, the press only clears it and
                    // does not count toward exiting; otherwise the press goes to the double-press
                    // exit.
                    Boolean isVideoPopShow = (Boolean) SPreferencesmyy.getData(
                            getApplicationContext(), "isVideoPopShow", false);
                    if (isVideoPopShow) {
                        SPreferencesmyy.setData(getApplicationContext(),
                                "isVideoPopShow", false);
                    } else {
                        exitPressAgain();
                    }
                }
                break;
            default:
                // Actions other than ACTION_DOWN go to the superclass's onKeyUp, whose result is
                // returned.
                isFlag = super.onKeyUp(keyCode, event);
        }
        return isFlag;
    }

    private void exitPressAgain() {

        // Two presses within 2000 ms finish the activity. With exitTime 0, a press at 10000 ms
        // gives 10000 > 2000, so the toast shows and exitTime becomes 10000; a press at 11500
        // gives 1500, so finish() runs; a press at 12500 would give 2500 and only show the toast
        // again.
        if (System.currentTimeMillis() - exitTime > 2000) {

            BaseTools.getInstance().showToast(this.getApplicationContext(),"再按一次退出程序");

            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so that it does not keep a destroyed activity reachable.
        instance = null;
    }



    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    public void setMainBottomVisible() {
        // isShown also needs every ancestor to be visible, so the bar is set VISIBLE whenever it
        // or a parent is hidden; setting it again is harmless when the bar itself is already
        // visible.
        if (!llMainBottomMenu.isShown()) {
            llMainBottomMenu.setVisibility(View.VISIBLE);
        }
    }

    public void setMainBottomGone() {
        // Hides the bar only when it is actually on screen; if an ancestor is already hidden,
        // isShown is false and the bar's own visibility stays unchanged.
        if (llMainBottomMenu.isShown()) {
            llMainBottomMenu.setVisibility(View.GONE);
        }
    }


    /**
     * App Indexing 客户端
     */
    private GoogleApiClient client;

    @Override
    public void onStart() {
        super.onStart();
        // Connects before starting the view action, and onStop ends that same action before
        // disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, Action.newAction(
                Action.TYPE_VIEW,
                "MainActicityBottomMenu Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.teltavia.wuxiantl/http/host/path")));
    }

    @Override
    public void onStop() {
        super.onStop();

        // The ending action repeats the type, title and both URIs passed in onStart so that it
        // refers to the same page view.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "MainActicityBottomMenu Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.teltavia.wuxiantl/http/host/path"));
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
