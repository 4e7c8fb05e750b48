/*
 * Hosts the five bottom tabs as embedded activities. Each tab click, and each incoming "flag"
 * extra, goes through selectTab, which starts that tab's activity in the LocalActivityManager and
 * shows its window in main_content. The cart badge and the cart icon are held in static fields, so
 * other screens can reach them through changeCartNub and m_fourImageView once this activity has
 * been created. Back presses are passed on to whichever tab is showing.
 */
package com.valsazo.cdhbusiness;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.activity.ClassifyActivity;
import com.valsazo.cdhbusiness.activity.HomePageActivity;
import com.valsazo.cdhbusiness.activity.MipcaActivityCapture;
import com.valsazo.cdhbusiness.activity.MyActivity;
import com.valsazo.cdhbusiness.activity.ShoppingCarActivity;
import com.valsazo.cdhbusiness.common.CommonData;

/**
 * @Decription: 主界面：底部五个标签（首页、分类、扫码、购物车、我的），"flag" 按 CommonData 的跳转码选标签
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

    // 标签页，按底部标签的顺序
    private static final Class<?>[] TABS = {HomePageActivity.class, ClassifyActivity.class, MipcaActivityCapture.class, ShoppingCarActivity.class, MyActivity.class};
    /**
     * Kept in the same order as TABS, so index i in one array matches index i in the other; both
     * selectTab and onClick depend on this.
     */
    private static final int[] TAB_IDS = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4, R.id.main_tab5};
    // 购物车标签的图标，加入购物车动画的终点
    public static ImageView m_fourImageView;
    /**
     * Static and assigned in onCreate; changeCartNub checks it for null before use.
     */
    private static TextView main_cartnub_txt;
    private FrameLayout main_content;
    /**
     * -1 means no tab has been shown yet, so the first selectTab call always runs.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ((MyAppaplication) getApplication()).addActivity(this);
        main_content = (FrameLayout) findViewById(R.id.main_content);
        m_fourImageView = (ImageView) findViewById(R.id.main_tab4_img);
        main_cartnub_txt = (TextView) findViewById(R.id.main_cartnub_txt);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        selectTab(tabOf(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return the newest flag.
        setIntent(intent);
        selectTab(tabOf(intent));
    }

    private int tabOf(Intent intent) {
        int flag = intent.getIntExtra("flag", 0);
        if (flag == CommonData.CLASSIFY_JUMP || flag == CommonData.SCANCODE_JUMP || flag == CommonData.SHOPCART_JUMP) {
            // The jump code minus one is used directly as the TABS index; for example, a flag of 3
            // gives index 2, which is MipcaActivityCapture. Any other flag, or a missing one,
            // falls back to index 0.
            return flag - 1;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * 返回键交给当前标签页（标签页自己处理"再按一次退出程序"）
     */
    @Override
    public void onBackPressed() {
        getLocalActivityManager().getCurrentActivity().onBackPressed();
    }

    private void selectTab(int index) {
        // Selecting the tab that is already shown does nothing, so its activity and view are not
        // rebuilt.
        if (index == current) {
            return;
        }
        current = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        Intent intent = new Intent(this, TABS[index]).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the class name as the id lets the LocalActivityManager reuse the activity of a tab
        // that was shown before, and the SINGLE_TOP flag delivers the intent to that activity.
        Window window = getLocalActivityManager().startActivity(TABS[index].getName(), intent);
        // Only the chosen tab's decor view stays in main_content, filling it in both directions.
        main_content.removeAllViews();
        main_content.addView(window.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 购物车标签上的数量，0 时不显示
     */
    public static void changeCartNub(int nub) {
        // The field is null until MainActivity's onCreate has run, and in that case the call is
        // ignored.
        if (main_cartnub_txt != null) {
            main_cartnub_txt.setText(String.valueOf(nub));
            // For example, a count of 3 shows "3", while 0 or a negative count hides the badge.
            main_cartnub_txt.setVisibility(nub > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
