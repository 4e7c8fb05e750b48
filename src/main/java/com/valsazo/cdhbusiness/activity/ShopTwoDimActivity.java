/*
 * Shows the logged-in user's user code as a QR code. onCreate sets up the title bar, then encodes
 * the code with ZXing's QRCodeWriter into a 300 by 300 bit matrix. Each set module becomes a black
 * pixel and every other one white, and the bitmap goes into the image view. A null or empty code
 * leaves the image unset.
 */
package com.valsazo.cdhbusiness.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ShopTwoDimActivity extends BaseActivity {

    private SimpleDraweeView shop_twodim_img;
    /**
     * Both the matrix size requested from the encoder and the bitmap size are in pixels.
     */
    private int QR_WIDTH = 300, QR_HEIGHT = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_twodim_activity);
        initView();
        inieEvent();
        // Must follow initView, because createQRImage writes into the image view found there.
        createQRImage(appaplication.userLogin.getUserCode());
    }

    private void initView() {
        bartitle = (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(R.string.shop_twodim);
        leftbutton = (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);
        shop_twodim_img = (SimpleDraweeView) findViewById(R.id.shop_twodim_img);
    }

    private void inieEvent() {
        leftbutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;

            default:
                break;
        }
    }

    public void createQRImage(String content) {
        try {
            // 内容为空时不生成
            if (content == null || "".equals(content) || content.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets non-ASCII text be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // The buffer is row-major, so pixel (x, y) sits at y * 300 + x, for example (5, 2)
            // lands at 605.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = Color.BLACK;
                    } else {
                        pixels[y * QR_WIDTH + x] = Color.WHITE;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-major layout of the pixel buffer.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            shop_twodim_img.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only printed, and the image stays unset.
            e.printStackTrace();
        }
    }
}
