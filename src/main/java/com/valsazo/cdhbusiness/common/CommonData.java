package com.valsazo.cdhbusiness.common;

public class CommonData {
    /**
     * These jump codes must stay distinct so a receiver can tell which entry it came from.
     */
    public  static  final  int  CLASSIFY_JUMP = 2;//分类
    public  static  final  int  SCANCODE_JUMP = 3;//扫码
    public  static  final  int  SHOPCART_JUMP = 4;//(区分是h5 跳进去的 还是 点击底部tab 跳进去的shopCart)
    //API
    public final static String APP_ID = "YOUR_WECHAT_APP_ID";
}
