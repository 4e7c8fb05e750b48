/*
 * Takes a barcode typed by the user and opens PromotionActivity with it as the "barCode" extra and
 * "flag" set to 1. Empty input shows a toast instead, and the title's back button closes the
 * screen.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.common.StringUtils;

/**
 * 输入条码
 */
public class EnterCodeActivity extends BaseActivity{
	private EditText enter_code_edt;
	private TextView enter_code_searchtxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_code_activity);
        initView();
        initEvent();
    }

    /**
     * The activity handles both clicks through its own onClick.
     */
    private void initEvent() {
        leftbutton.setOnClickListener(this);
        enter_code_searchtxt.setOnClickListener(this);
    }

    private void initView() {
        bartitle= (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(R.string.enter_code);
        leftbutton= (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        enter_code_edt= (EditText) findViewById(R.id.enter_code_edt);
        enter_code_searchtxt= (TextView) findViewById(R.id.enter_code_searchtxt);
    }

    /**
     * The search button reads the field and validates it before navigating; this activity stays
     * open underneath PromotionActivity.
     */
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.titleleft:
                finish();
                break;
            case R.id.enter_code_searchtxt:
              String barCode=enter_code_edt.getText().toString();
                // StringUtils.isEmpty decides; only a non-empty value starts PromotionActivity.
                if (StringUtils.isEmpty(barCode)){
                    toastmess("条形码不能为空");
                }else{
                    Intent intent=new Intent(this,PromotionActivity.class);
                    intent.putExtra("barCode",enter_code_edt.getText().toString());
                    intent.putExtra("flag",1);
                    startActivity(intent);
                }
                break;
        }
    }
}
