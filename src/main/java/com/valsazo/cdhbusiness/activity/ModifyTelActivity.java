/*
 * Shows the change-phone-number screen. onCreate sets the layout, binds the title bar and wires
 * the back button and the right-hand title view to onClick. There the back button closes the
 * screen and the right view calls modifytel().
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;

public class ModifyTelActivity extends BaseActivity {

    /**
     * Right-hand title-bar view, bound in initView and used as a click trigger in onClick.
     */
    private TextView titleright;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_tel_activity);
        initView();
        // initEvent must follow initView, which assigns both views it uses.
        initEvent();
    }

    private void initView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(R.string.modify_tel);
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        titleright = (TextView) findViewById(R.id.titleright);
    }

    private void initEvent() {
        leftbutton.setOnClickListener(this);
        titleright.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:
                modifytel();
                break;
        }
    }

    /**
     * 暂未实现
     */
    private void modifytel() {

    }


}
