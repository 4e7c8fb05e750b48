/*
 * Base activity that every screen here extends. onCreate stores the activity, the application, an
 * inflater and the screen width, and registers the screen in the application's list so that
 * finishactivitys can close it. Subclasses call super.onCreate first, then setContentView, and
 * then assign the title bar views and pullListView themselves, because this class leaves them
 * null. It also offers short and long toasts, a single progress dialog, and stop() to collapse a
 * pull list.
 */
package com.valsazo.cdhbusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.cdhbusiness.view.PullListView;

/**
 * @Decription: 界面基类：标题栏控件、提示、加载框、下拉列表收起
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected BaseActivity instance;
    protected MyAppaplication appaplication;
    protected LayoutInflater inflater;
    // 屏幕宽度(px)
    protected int pwidth;
    protected TextView bartitle;
    protected ImageView leftbutton;
    protected ImageView rightbutton;
    protected PullListView pullListView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        appaplication = (MyAppaplication) getApplication();
        // Registered here so that MyAppaplication.finishactivitys and exit can finish this screen
        // later.
        appaplication.addActivity(this);
        inflater = LayoutInflater.from(this);
        pwidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Empty on purpose, so that subclasses can call super.onClick(v) before handling their own
     * view ids.
     */
    @Override
    public void onClick(View v) {
    }

    protected void toastmess(String mess) {
        Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
    }

    protected void toastmess2(String mess) {
        Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
    }

    protected void showProgressPupo() {
        // Each call creates a new dialog and keeps only the latest reference, so
        // dismissProgressPupo closes just the most recent one.
        progressDialog = ProgressDialog.show(this, null, "加载中...");
    }

    protected void dismissProgressPupo() {
        // Does nothing if no dialog has been shown yet or the dialog is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 收起下拉列表的刷新头和加载尾
     */
    protected void stop() {
        // Screens without a pull list leave pullListView null, so for them this method does
        // nothing.
        if (pullListView != null) {
            pullListView.mPullRefreshing = true;
            pullListView.stopRefresh();
            pullListView.stopLoadMore();
        }
    }
}
