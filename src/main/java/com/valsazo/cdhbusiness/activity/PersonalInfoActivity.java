/*
 * Shows the logged-in customer's profile and lets the customer replace the avatar. onCreate binds
 * the views, wires the clicks and posts the stored login credentials to the server. A reply code
 * of 1 fills the views; any other reply hides the content root. Replacing the avatar chains three
 * activity results: the camera (request 1) or a gallery pick (request 2) feeds the system cropper
 * (request 0). postData uploads the cropper's output file, and changePic saves the returned URL to
 * the profile and then reloads it, while protraitPath, protraitFile and cropUri carry the current
 * image file between these steps.
 */
package com.valsazo.cdhbusiness.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.PersonalInfoBean;
import com.valsazo.cdhbusiness.bean.UpLoadPicBean;
import com.valsazo.cdhbusiness.common.GsonTools;
import com.valsazo.cdhbusiness.common.PhotoUtils;
import com.valsazo.cdhbusiness.common.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 功能描述: 个人信息
 */
public class PersonalInfoActivity extends BaseActivity {

    private LinearLayout userfaceliner;
    private SimpleDraweeView userface;
    private TextView account_nametxt;
    private TextView shop_name_txt;
    private TextView vip_txt;
    private TextView xsid_txt;
    private LinearLayout tel_liner;
    private TextView tel_txt;
    private TextView address_diqu_txt;
    private TextView address_details_txt;
    private TextView person_info_outtxt;

    /**
     * Both temp-file methods overwrite these three together. After startActionCrop has run, they
     * point at the crop's output file, which is what request 0 displays and postData uploads.
     */
    private Uri cropUri;
    private File protraitFile;
    private String protraitPath;
    /**
     * Ends with a slash so that file names can be appended directly. It is read once, when the
     * activity object is created.
     */
    private String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/xiangsudian/pics/";


    /**
     * Holds the last parsed profile reply. It is replaced on every successful HTTP response, even
     * when the code is not 1, and refrushview reads it.
     */
    private PersonalInfoBean personalInfoBean;
    private FrameLayout personal_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_activity);
        initView();
        initEvent();
        getnetdata();
    }

    /**
     * Posts cusId, loginToken and userCode from appaplication.userLogin with a 60000 ms timeout.
     * When isOpenNetWork is false, no request is made and the views keep their layout state.
     * changePic calls this again after a successful avatar change.
     */
    private void getnetdata() {
        if(appaplication.isOpenNetWork()){
            RequestParams params =new RequestParams();
            params.addBodyParameter("cusId",appaplication.userLogin.getCusId());
            params.addBodyParameter("loginToken",appaplication.userLogin.getLoginToken());
            params.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
            HttpUtils httpUtils =new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)+"/api/v1/customer/customerInfo",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // A null bean means the reply could not be parsed, and only code 1
                            // counts as success.
                            personalInfoBean  =GsonTools.parsePersonalInfoBean(responseInfo.result);
                            if(personalInfoBean!=null&&personalInfoBean.getCode()==1){
                                refrushview();
                            }else {
                                if (personalInfoBean != null) {
                                    toastmess(personalInfoBean.getMsg());
                                }
                                // The server message is shown only when the reply parsed, but in
                                // every non-success case the whole content root is hidden.
                                personal_root.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            toastmess("个人信息获取失败");
                            // A transport failure hides the content in the same way as a rejected
                            // reply.
                            personal_root.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }
                    });
        }
    }

    /**
     * Reveals the content root, then copies bean fields into the text views. The region text joins
     * province and city with no separator, so "Hebei" and "Shijiazhuang" display as
     * "HebeiShijiazhuang".
     */
    private void refrushview() {
        personal_root.setVisibility(View.VISIBLE);
        //图片
        if(!StringUtils.isEmpty(personalInfoBean.getPic())){
            // Skipped when pic is empty, so the drawee keeps whatever image it already showed.
            userface.setImageURI(Uri.parse(personalInfoBean.getPic()));
        }
        //账号
        account_nametxt.setText(personalInfoBean.getAccount());
        //真实姓名/店铺名称
        shop_name_txt.setText(personalInfoBean.getNickName());
        //会员级别
        vip_txt.setText(personalInfoBean.getLevelName());
        //享速点Id
        xsid_txt.setText(personalInfoBean.getCusId());
        //手机号码
        tel_txt.setText(personalInfoBean.getTel());
        //绑定办公地址 地址
        address_details_txt.setText(personalInfoBean.getRecFullAddress());
        //绑定办公地址 所属地区
        address_diqu_txt.setText(personalInfoBean.getProvinceName()+personalInfoBean.getCityName());
    }

    /**
     * bartitle and leftbutton are not declared in this class; they are inherited title-bar fields
     * that are assigned here.
     */
    private void initView() {
        personal_root= (FrameLayout) findViewById(R.id.personal_root);
        bartitle= (TextView) findViewById(R.id.titlecontent);
        bartitle.setText(R.string.personal_info);
        leftbutton= (ImageView) findViewById(R.id.titleleft);
        leftbutton.setVisibility(View.VISIBLE);

        userfaceliner= (LinearLayout) findViewById(R.id.userfaceliner);
        userface= (SimpleDraweeView) findViewById(R.id.userface);
        account_nametxt= (TextView) findViewById(R.id.account_nametxt);
        shop_name_txt= (TextView) findViewById(R.id.shop_name_txt);
        vip_txt= (TextView) findViewById(R.id.vip_txt);
        xsid_txt= (TextView) findViewById(R.id.xsid_txt);
        tel_liner= (LinearLayout) findViewById(R.id.tel_liner);
        tel_txt= (TextView) findViewById(R.id.tel_txt);
        address_diqu_txt= (TextView) findViewById(R.id.address_diqu_txt);
        address_details_txt= (TextView) findViewById(R.id.address_details_txt);
        person_info_outtxt= (TextView) findViewById(R.id.person_info_outtxt);
    }

    /**
     * All four views share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void initEvent() {
        leftbutton.setOnClickListener(this);
        userfaceliner.setOnClickListener(this);
        tel_liner.setOnClickListener(this);
        person_info_outtxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first for every click, before the id switch below.
        super.onClick(v);
        switch (v.getId()){
            case R.id.titleleft:
                finish();
                break;
            case R.id.userfaceliner:
                updatehead();
                break;
            case R.id.tel_liner:
                startActivity(new Intent(this,ModifyTelActivity.class));
                break;
            case R.id.person_info_outtxt:
                appaplication.finishactivitys();
                startActivity(new Intent(this,LoginActiivty.class));
                break;
        }
    }

//    上传头像
    private void updatehead() {
        // The item index picks the source: 0 opens the camera and 1 opens the gallery. Dismissing
        // the dialog starts nothing.
        String[] mTitle = new String[] { "拍照", "本地照片" };
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setItems(mTitle,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        startActionCamera();
                                        break;
                                    case 1:
                                        startImagePick();
                                        break;
                                }
                            }
                        }).create().show();
    }

    private void startActionCamera() {
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size shot to the file that getCameraTempFile names. When
        // storage is not mounted, this extra is null.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        // onActivityResult handles request code 1 by cropping cropUri.
        startActivityForResult(intent, 1);
    }
    // 选择图片
    private void startImagePick() {
        // Opens the media-store image picker with request code 2. onActivityResult copies the
        // picked image to a local file before cropping it.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Creates the save folder if needed and names the file from the current time at one-second
     * resolution (pattern yyyyMMddHHmmss), so two calls within the same second yield the same
     * path. It returns null, after a toast, when external storage is not mounted.
     */
    private Uri getCameraTempFile() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(FILE_SAVEPATH);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            String fileName = "xiangsudian_"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + ".jpg";
            protraitPath = FILE_SAVEPATH + fileName;// 该照片的绝对路径
            protraitFile = new File(protraitPath);
            cropUri = Uri.fromFile(protraitFile);
            return cropUri;
        } else {
            toastmess("无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
    }

    /**
     * Request codes are 1 for the camera, 2 for the gallery and 0 for the cropper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    // For the crop result, resultCode is not checked, and a null intent is treated
                    // as a failed crop. protraitPath was set by getUploadTempFile when the crop
                    // started.
                    if (null != data) {
                        userface.setImageURI(Uri.parse(protraitPath));
                        // The image is shown locally before the upload starts, whatever the
                        // upload's outcome.
                        postData();
                    } else {
                        toastmess("图像裁剪未成功,请重新裁剪");
                    }
                } catch (Exception e) {
                    // An exception thrown while displaying the image or starting the upload ends
                    // in a toast instead of propagating.
                    toastmess("图像不存在,请重新裁剪");
                }
                break;
            case 1:
                // cropUri was set by getCameraTempFile before the camera started, so the cropper
                // reads the file the camera was told to write. A cancelled camera wrote nothing.
                if (resultCode == RESULT_OK)
                    startActionCrop(cropUri);
                break;
            case 2:
                // The gallery result is first rewritten to a local JPEG by getUriForCrop. A
                // cancelled pick returns no intent, so nothing happens.
                if (data != null)
                    startActionCrop(getUriForCrop(data.getData()));
                break;
        }
    }

    /**
     * Asks the system cropper for a square 1:1 selection scaled to 400x400 px and written to a
     * fresh file from getUploadTempFile. That call replaces protraitPath, so the camera or gallery
     * file is no longer referenced. The result comes back with request code 0.
     */
    private void startActionCrop(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("output", getUploadTempFile());
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);// 输出图片大小
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        startActivityForResult(intent, 0);

    }

    /**
     * Uses the same folder and naming as getCameraTempFile, but supplies the cropper's output
     * target rather than the camera's.
     */
    private Uri getUploadTempFile() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(FILE_SAVEPATH);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            String fileName = "xiangsudian_"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + ".jpg";
            protraitPath = FILE_SAVEPATH + fileName;// 该照片的绝对路径
            protraitFile = new File(protraitPath);
            cropUri = Uri.fromFile(protraitFile);
            return cropUri;
        } else {
            toastmess("无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
    }

    /**
     * 上传服务器
     */
    private void postData() {
        // Sends the cropped file at protraitPath as the multipart field pic. Nothing is sent when
        // isOpenNetWork is false.
        if (appaplication.isOpenNetWork()) {
            RequestParams params = new RequestParams();
            //图片
            params.addBodyParameter("pic", new File(protraitPath));
            HttpUtils utils = new HttpUtils(60000);
            utils.send(HttpRequest.HttpMethod.POST, getString(R.string.Url)
                            + "/api/v1/common/uploadImg", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // On code 1, the URL the server returns is passed to changePic. An
                            // unparsable reply shows nothing at all.
                            UpLoadPicBean upp =GsonTools.parseUpLoadPicBean(responseInfo.result);
                            if(upp!=null&&upp.getCode()==1){
                              changePic(upp.getUrl());
                            }else if (upp != null) {
                                toastmess(upp.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String s) {
                            toastmess("错误");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }
                    });
        }
    }

    //获取上传的图片地址后修改
    private void changePic(String url){
        // Saves an uploaded image URL on the customer record together with the login credentials.
        // Success (code 1) reloads the profile through getnetdata, so the displayed image then
        // comes from the server. Any other outcome, including an unparsable reply or a transport
        // error, shows the same failure toast.
        if(appaplication.isOpenNetWork()){
            RequestParams params =new RequestParams();
            params.addBodyParameter("cusId",appaplication.userLogin.getCusId());
            params.addBodyParameter("loginToken",appaplication.userLogin.getLoginToken());
            params.addBodyParameter("userCode",appaplication.userLogin.getUserCode());
            params.addBodyParameter("pic",url);
            HttpUtils httpUtils =new HttpUtils(60000);
            httpUtils.send(HttpRequest.HttpMethod.POST,getString(R.string.Url)+"/api/v1/customer/editCustomerInfoCheck",
                    params,new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BackMessageBean messageBean =GsonTools.parseMessage(responseInfo.result);
                    if(messageBean!=null){
                        if (messageBean.getCode()==1){
                            getnetdata();
                            toastmess("修改头像成功");
                        }else {
                            toastmess("修改头像失败");
                        }
                    }else {
                        toastmess("修改头像失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    toastmess("修改头像失败");
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
            });
        }
    }
    /**
     * 裁剪图片方法实现
     */
    private Uri getUriForCrop(Uri mUri) {
        // Resolves the picked content URI to a file path and decodes it. It then rotates the image
        // by the degree PhotoUtils.readPictureDegree reports and re-encodes it as a quality-100
        // JPEG into a new time-named file under FILE_SAVEPATH. It returns null when the path is
        // null or decoding fails.
        String filepath = getPhotoPath(mUri);
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);

        if (bitmap == null) {
            return null;
        }
        String fileName = "xiangsudian_"
                + new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date()) + ".jpg";
        String savePath = FILE_SAVEPATH + fileName;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A degree of 0 leaves the bitmap as decoded; a value such as 90 rotates it before it is
        // saved.
        int digree = PhotoUtils.readPictureDegree(filepath);
        if (digree != 0) {
            // 旋转图片
            bitmap = PhotoUtils.rotateBitmap(bitmap, digree);
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Write errors are only printed, and the file URI is still built and returned below.
        try (FileOutputStream fos = new FileOutputStream(savePath)) {
            fos.write(stream.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File(savePath);
        Uri uri = Uri.fromFile(file);
        return uri;
    }

    /**
     * 根据Uri获取图片路径
     *
     * @param contentUri
     * @return
     */
    private String getPhotoPath(Uri contentUri) {
        // Reads the MediaStore DATA column of the first row through instance.managedQuery. It
        // returns null for a null URI, for a null cursor, or when the column is missing and
        // getColumnIndexOrThrow throws IllegalArgumentException.
        if (contentUri != null) {
            try {
                String[] projection = {MediaStore.Images.ImageColumns.DATA};
                Cursor cursor = instance.managedQuery(contentUri,
                        projection, null, null, null);
                if (cursor == null) {
                    return null;
                }
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                cursor.moveToFirst();
                String res = cursor.getString(columnIndex);
                return res;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
