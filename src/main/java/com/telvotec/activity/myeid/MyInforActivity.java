/*
 * Shows the signed-in user's profile (picture, nickname, phone and real-name status) from a
 * UserInfo.ResultObject passed in the intent, and lets the user change each item. Nickname, phone
 * and verification are edited in other screens started for a result with request codes 20, 30 and
 * 10, and their replies update the labels in onActivityResult. A new picture comes from the camera
 * (1) or gallery (2), is cropped by UCrop, compressed by Luban and posted as a multipart upload;
 * the default picture is instead written to disk and uploaded directly. The field path locates
 * every intermediate image file. mPop is the progress popup that the compression and upload
 * callbacks close, so showUpLoadPop must run before uploadFile.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvotec.base.BaseActivity;
import com.telvotec.bean.UserInfo;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.ui.EffectiveShapeView;
import com.telvotec.ui.NoNetWork;
import com.telvotec.utils.NetworkUtils;
import com.telvotec.utils.SPUtils;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MyInforActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private LinearLayout ib_arrows;
    private EffectiveShapeView shape_view;
    private RelativeLayout rl_header;
    private TextView tv_name;
    private RelativeLayout rl_name;
    private TextView tv_phone;
    private RelativeLayout rl_phone;
    private TextView tv_confirm;
    private RelativeLayout rl_confirm;
    /**
     * Picture-source chooser built in showPop; its four item clicks are routed through onClick,
     * and each one dismisses it.
     */
    private PopupWindow mPopupWindow;
    /**
     * External storage root, set once in onCreate; default.jpg and ucrophead.jpg are built from
     * it, and the camera writes wholehead.jpg to the same directory.
     */
    private String path;
    /**
     * Null when the "userinfo" extra is absent; initView checks it before each read, and nickname
     * and phone edits are written back into it.
     */
    private UserInfo.ResultObject mResultObject;
    private View mGray_layout;
    private LinearLayout mLl_realname;
    private TextView tv_confirmauth;
    /**
     * Progress popup, replaced by a new instance on each showUpLoadPop call; the callbacks dismiss
     * whichever instance is current.
     */
    private PopupWindow mPop;
    /**
     * Label inside mPop; compression success changes its text instead of opening a second popup.
     */
    private TextView mTv_upload;
    private Boolean flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfor);
        // getSerializableExtra returns null when the key is missing, which is why the later reads
        // are guarded.
        mResultObject = (UserInfo.ResultObject) getIntent().getSerializableExtra("userinfo");
        path = Environment.getExternalStorageDirectory().getPath();
        initView();

    }
    @Override
    public Activity getInstance() {
        return this;
    }

    private void initView() {
        mLl_realname = findViewById(R.id.ll_realname);
        // The stored value defaults to an empty string; only a "qr_login" session hides the whole
        // real-name row.
        String login_type = (String) SPUtils.get(this, "login_type", "");
        if (TextUtils.equals(login_type,"qr_login")){
            mLl_realname.setVisibility(View.GONE);
        }
        tv_confirmauth = findViewById(R.id.tv_confirmauth);
        ib_arrows =  findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        shape_view = findViewById(R.id.shape_view);
        rl_header = findViewById(R.id.rl_header);
        tv_name = findViewById(R.id.tv_name);
        rl_name =  findViewById(R.id.rl_name);
        tv_phone = findViewById(R.id.tv_phone);
        rl_phone = findViewById(R.id.rl_phone);
        tv_confirm = findViewById(R.id.tv_confirm);
        rl_confirm = findViewById(R.id.rl_confirm);
        mGray_layout = findViewById(R.id.gray_layout);
        tv_title.setText("个人信息");
        // Glide loads the remote picture asynchronously; with no object or an empty URL, the
        // bundled header drawable is shown instead.
        if (mResultObject!=null&&!TextUtils.isEmpty(mResultObject.getHeadPicture())){
            Glide.with(this).load(mResultObject.getHeadPicture()).into(shape_view);
        }else {
            shape_view.setImageResource(R.drawable.header);
        }
        // An empty nickname or phone leaves the layout's default text in place.
        if (mResultObject!=null&&!TextUtils.isEmpty(mResultObject.getNickname())){
            tv_name.setText(mResultObject.getNickname());
        }
        if (mResultObject!=null&&!TextUtils.isEmpty(mResultObject.getPhoneNumber())){
            tv_phone.setText(mResultObject.getPhoneNumber());
        }
        // Counts as verified only when both name and idcard are non-empty; the same test in
        // onClick picks which screen opens.
        if (mResultObject!=null&&!TextUtils.isEmpty(mResultObject.getName())&&!TextUtils.isEmpty(mResultObject.getIdcard())){
            tv_confirmauth.setVisibility(View.VISIBLE);
            tv_confirm.setText(mResultObject.getName());
        }
        // The chooser items register this listener in showPop, because they only exist once that
        // popup is inflated.
        ib_arrows.setOnClickListener(this);
        rl_header.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_arrows:
                finish();
                break;
            case R.id.rl_header:
                showPop();
                break;
            case R.id.rl_name:
                // Each request code has a matching result code checked in onActivityResult: 20
                // expects 21, 30 expects 31 and 10 expects 11. The label is passed as "type" and
                // the current value as "data".
                jumpNamePhone("昵称", mResultObject.getNickname(), 20);
                break;
            case R.id.rl_phone:
                jumpNamePhone("手机号", mResultObject.getPhoneNumber(), 30);
                break;
            case R.id.rl_confirm:
                // Verified users get a plain display screen with no result; others open
                // RealNameAuthActivity for result code 10.
                if (mResultObject!=null&&!TextUtils.isEmpty(mResultObject.getName())&&!TextUtils.isEmpty(mResultObject.getIdcard())){
                    Intent intent = new Intent(MyInforActivity.this, ShowNameNumActivity.class);
                    intent.putExtra("name", mResultObject.getName());
                    intent.putExtra("idcard", mResultObject.getIdcard());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(MyInforActivity.this, RealNameAuthActivity.class);
                    intent.putExtra("type", "myinfor");
                    startActivityForResult(intent,10);
                }
                break;
            case R.id.tv_camera:
                mPopupWindow.dismiss();
                callCamera();
                break;
            case R.id.tv_gallery:
                mPopupWindow.dismiss();// 响应点击事件之后销毁popupWindow
                callGallery();
                break;
            case R.id.tv_default:
                mPopupWindow.dismiss();
                // Order matters here: the drawable is written to default.jpg before the upload
                // reads it, and the popup is opened first because uploadFile dismisses mPop.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.header);
                saveBitmapFile(bmp);
                showUpLoadPop("拼命上传中......");
                uploadFile(new File(path, "default.jpg"));
                break;
            case R.id.tv_cancel:
                mPopupWindow.dismiss();//响应点击事件之后销毁popupWindow
                break;

        }
    }

    //将传入的bitmap保存成图片
    public void saveBitmapFile(Bitmap bitmap) {
        // Overwrites any earlier default.jpg, so each call writes a fresh copy.
        File file = new File(path, "default.jpg");//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100; an IOException is only printed, and the caller goes on to
            // upload whatever file is at that path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's request code is also what identifies the reply in onActivityResult.
     */
    private void jumpNamePhone(String type,String data,int requestcode) {
        Intent intent = new Intent(MyInforActivity.this, NamePhoneActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data",data);
        startActivityForResult(intent,requestcode);
    }

    /**
     * Because EXTRA_OUTPUT is set, case 1 reads the photo from the file rather than from the
     * returned intent.
     */
    private void callCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "wholehead.jpg")));//指定存放拍摄照片的位置
        startActivityForResult(intent,1);
    }

    /**
     * The chosen image comes back as a content URI in data.getData().
     */
    private void callGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both picture sources end in UCrop with the same destination file and a 9:9 (square)
            // ratio; UCrop replies with UCrop.REQUEST_CROP.
            case 1:
                if (resultCode == RESULT_OK) {
                    File photo = new File(Environment.getExternalStorageDirectory(), "wholehead.jpg");
                    UCrop.of(Uri.fromFile(photo), Uri.fromFile(new File(path + "/ucrophead.jpg")))
                            .withAspectRatio(9, 9)
                            .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                            .start(MyInforActivity.this);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    UCrop.of(data.getData(), Uri.fromFile(new File(path + "/ucrophead.jpg")))
                            .withAspectRatio(9, 9)
                            .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                            .start(MyInforActivity.this);
                }
                break;
            // With result 11, an empty "auth" resets the label and hides the badge, and "认证成功"
            // shows the returned name with the badge; any other value leaves the view unchanged.
            // mResultObject is not updated here, so the rl_confirm test still sees the original
            // name and idcard.
            case 10:
                if (resultCode == 11){
                    String auth = data.getStringExtra("auth");
                    String authResultname = data.getStringExtra("authResultname");
                    if (TextUtils.isEmpty(auth)){
                        flag = false;
                        tv_confirm.setText("未认证");
                        tv_confirmauth.setVisibility(View.INVISIBLE);
                    }else if (TextUtils.equals(auth,"认证成功")){
                        tv_confirm.setText(authResultname);
                        tv_confirmauth.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // An empty nickname only changes the label to a placeholder; the object keeps its old
            // value.
            case 20:
                if (resultCode == 21){
                    String nickname = data.getStringExtra("nickname");
                    if (TextUtils.isEmpty(nickname)){
                        tv_name.setText("未设置昵称");
                    }else {
                        tv_name.setText(nickname);
                        mResultObject.setNickname(nickname);
                    }
                }
                break;
            // Same rule as the nickname: an empty value only changes the label, and a non-empty
            // one is also stored in the object.
            case 30:
                if (resultCode == 31){
                    String phoneNumber = data.getStringExtra("phoneNumber");
                    if (TextUtils.isEmpty(phoneNumber)){
                        tv_phone.setText("未设置");
                    }else {
                        tv_phone.setText(phoneNumber);
                        mResultObject.setPhoneNumber(phoneNumber);
                    }
                }
                break;
            // A cancelled crop matches neither result branch, so nothing happens and no popup
            // opens.
            case UCrop.REQUEST_CROP:
                Log.i("测试","-------------------");
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    Log.i("测试","裁剪后的图片: " + resultUri);
                    Log.i("测试","裁剪后的图片大小: " + (new File(path + "/ucrophead.jpg")).length());
                    // This compresses the fixed crop file, not resultUri. onStart shows the
                    // progress popup, onSuccess uploads the compressed file, and onError logs
                    // and closes the popup.
                    Luban.get(this)
                            .load(new File(path + "/ucrophead.jpg"))
                            .setFilename("luban")
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                // Opens the progress popup; onSuccess reuses this same popup, so
                                // the dismiss inside uploadFile closes it.
                                @Override
                                public void onStart() {
                                    showUpLoadPop("正在压缩......");
                                }
                                @Override
                                public void onSuccess(File file) {
                                    // The compressed file, not the crop output, is what gets
                                    // uploaded.
                                    Log.i("测试：",file.getPath());
                                    Log.i("测试压缩后的图片大小",file.length()+""  );
                                    mTv_upload.setText("拼命上传中......");
                                    uploadFile(file);
                                }
                                @Override
                                public void onError(Throwable e) {
                                    Log.i("测试：","压缩错误："+e.toString());
                                    // A compression failure only closes the popup; no upload is
                                    // attempted.
                                    mPop.dismiss();

                                }
                            }).launch();
                }
                else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data);
                }
                break;
        }
    }

    private void uploadFile(final File file) {
        // Both values come from SharedPreferences and default to empty strings, which are sent as
        // they are.
        String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        String idhash = (String) SPUtils.get(this, "idhash", "");
        Map<String, String> map = new HashMap<>();
        map.put("appeidcode", app_eid_code);
        map.put("idhash", idhash);
        // Without a connection nothing is sent. The progress popup the caller opened is closed
        // here, and on the server's answer or a failed request.
        if (!NetworkUtils.isConnected()) {
            NoNetWork.showNoNet(MyInforActivity.this, "网络无连接");
            mPop.dismiss();
        } else {
            // Posts a multipart form with the image under the field "file", using the file's own
            // name, plus the two map entries as form parameters.
            OkHttpUtils.post()
                    .addFile("file", file.getName(), file)
                    .url("https://service.example/eid/uploadHeadPicture")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("测试", "onError: " + e.toString());
                            // Closes the progress popup before reporting, so a failed request does
                            // not leave the screen dimmed.
                            mPop.dismiss();
                            ErrorUtils.serviceError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("MyInforActivity",response);
                            // The popup is closed before parsing, so a malformed response or a
                            // missing "code" key still clears it, and the JSONException is only
                            // printed.
                            mPop.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // Code 0 means success; the view is then set from the uploaded
                                // local file rather than reloaded from the server. Any other code
                                // shows a failure toast and leaves the picture unchanged.
                                if (code == 0) {
                                    Toast.makeText(MyInforActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                    shape_view.setImageBitmap(bitmap);
                                }else {
                                    Toast.makeText(MyInforActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void showUpLoadPop(String str) {
        // Inflates a new popup on every call; the previous mPop reference is simply replaced.
        View view = View.inflate(this, R.layout.pop_upload, null);
        ProgressBar bar = view.findViewById(R.id.progressBar);
        mTv_upload = view.findViewById(R.id.tv_upload);
        mTv_upload.setText(str);
        mPop = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The focusable popup is centred over fl_root, and the gray overlay stays visible until it
        // is dismissed.
        mPop.setFocusable(true);
        mPop.showAtLocation((View) findViewById(R.id.fl_root), Gravity.CENTER, 0, 0);
        mGray_layout.setVisibility(View.VISIBLE);
        // Every dismiss path, including the callbacks' mPop.dismiss(), hides the overlay through
        // this listener.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGray_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the chooser anchored to the bottom of fl_root and wires its items back to onClick.
     */
    private void showPop() {
        View view = View.inflate(this, R.layout.pop_changehead, null);
        TextView tv_camera = view.findViewById(R.id.tv_camera);
        TextView tv_gallery = view.findViewById(R.id.tv_gallery);
        TextView tv_default = view.findViewById(R.id.tv_default);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_camera.setOnClickListener(this);
        tv_gallery.setOnClickListener(this);
        tv_default.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup is outside-touchable and has a background set, so a tap outside it also
        // dismisses it and the listener below clears the overlay.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation((View) findViewById(R.id.fl_root), Gravity.BOTTOM, 0, 0);
        mGray_layout.setVisibility(View.VISIBLE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGray_layout.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
