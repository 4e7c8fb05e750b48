/*
 * Shows the xieyi_activity layout and closes when its titleleft image is tapped, returning to
 * whatever opened it, such as the WelcomeActivity dialog.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;

public class XieyiActivity extends BaseActivity {


    private ImageView titleleft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyi_activity);

        titleleft = (ImageView) findViewById(R.id.titleleft);
        // finish is the only action here; there is no other state.
        titleleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
