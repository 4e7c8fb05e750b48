/*
 * Base fragment that keeps the Context, the host activity and the application for subclasses when
 * it is attached; these fields stay null until onAttach runs.
 */
package com.valsazo.cdhbusiness;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：宿主界面、应用和 Context
 */
public class Basefragment extends Fragment {
    protected Activity instance;
    protected MyAppaplication appaplication;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        instance = getActivity();
        appaplication = (MyAppaplication) instance.getApplication();
    }
}
