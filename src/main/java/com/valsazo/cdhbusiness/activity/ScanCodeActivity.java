/*
 * Declares an empty activity that adds nothing to BaseActivity.
 */
package com.valsazo.cdhbusiness.activity;

import com.valsazo.cdhbusiness.BaseActivity;

public class ScanCodeActivity extends BaseActivity {

}
