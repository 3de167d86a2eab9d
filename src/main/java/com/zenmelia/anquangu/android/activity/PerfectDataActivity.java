/*
 * Collects a company's name, registered address and taxpayer number plus up to three cropped
 * photos, then submits them through HttpService. Each of the three photo slots has an image and a
 * delete button. Tapping a slot stores its number in index and opens a camera/album popup. The
 * cropped image that comes back in onActivityResult is written to path01, path02 or path03
 * according to index. Verification checks the inputs and sends all three slots as files, and the
 * server's answer comes back as an EventBus event handled on the main thread, which either shows a
 * toast or moves on to ToExamineActivity.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ClerkBean;
import com.zenmelia.anquangu.common.util.BitmapToBase64Util;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.EmojiUtil;
import com.zenmelia.anquangu.common.util.SimpleRxGalleryFinal;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the close button, the three photo slots, their delete buttons
 * and the submit button, all dispatched by view id in onClick.
 */
public class PerfectDataActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    private ImageView perfect_data_off;
    private EditText perfect_data_name, perfect_data_address_name, perfect_data_number;
    private ImageView perfect_data_im_01, perfect_data_im_02, perfect_data_im_03;
    private ImageView perfect_data_im_delete_01, perfect_data_im_delete_02, perfect_data_im_delete_03;
    private Button perfect_data_but;
    private HttpService httpService;
    private Dialog dialog;
    /**
     * Verification empties it and fills it with exactly three entries in slot order; a response
     * with operation code 1040 empties it too.
     */
    private ArrayList<File> filelist = new ArrayList<>();//照片路径集合
    /**
     * Each path starts as null and is set to "" by its delete button. Verification passes both the
     * null and the "" through CheckDateType.isEmpty, so an unset slot and a cleared slot are
     * handled the same way.
     */
    private String path01 = null, path02 = null, path03 = null;
    private SharedPreferences sp;
    /**
     * Stays at -1 until a slot is tapped, then holds 1, 2 or 3. onActivityResult reads it to
     * decide which slot gets the cropped image, so the slot tapped last always receives the
     * result.
     */
    private int index = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perfect_data);
        // initView must run before initData because it creates httpService and sp and binds every
        // view that the other methods use.
        initView();
        initData();
    }


    @Override
    void initData() {
    }

    @Override
    void initView() {
        // The service is built with this activity. Its results reach processSucessEventlike
        // through EventBus rather than through a return value.
        httpService = new HttpService(this);
        // The "user" preferences are read later only for the cid sent with the submission.
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        perfect_data_off = (ImageView) findViewById(R.id.perfect_data_off);
        perfect_data_off.setOnClickListener(this);
        perfect_data_name = (EditText) findViewById(R.id.perfect_data_name);
        perfect_data_address_name = (EditText) findViewById(R.id.perfect_data_address_name);
        perfect_data_number = (EditText) findViewById(R.id.perfect_data_number);

        perfect_data_im_01 = (ImageView) findViewById(R.id.perfect_data_im_01);
        perfect_data_im_02 = (ImageView) findViewById(R.id.perfect_data_im_02);
        perfect_data_im_03 = (ImageView) findViewById(R.id.perfect_data_im_03);

        perfect_data_im_delete_01 = (ImageView) findViewById(R.id.perfect_data_im_delete_01);
        perfect_data_im_delete_02 = (ImageView) findViewById(R.id.perfect_data_im_delete_02);
        perfect_data_im_delete_03 = (ImageView) findViewById(R.id.perfect_data_im_delete_03);
        perfect_data_im_delete_01.setOnClickListener(this);
        perfect_data_im_delete_02.setOnClickListener(this);
        perfect_data_im_delete_03.setOnClickListener(this);

        perfect_data_im_01.setOnClickListener(this);
        perfect_data_im_02.setOnClickListener(this);
        perfect_data_im_03.setOnClickListener(this);

        perfect_data_but = (Button) findViewById(R.id.perfect_data_but);
        perfect_data_but.setOnClickListener(this);

        // Delete buttons stay hidden until a slot holds a cropped photo, and onActivityResult
        // makes them visible again.
        perfect_data_im_delete_01.setVisibility(View.INVISIBLE);
        perfect_data_im_delete_02.setVisibility(View.INVISIBLE);
        perfect_data_im_delete_03.setVisibility(View.INVISIBLE);

        EmojiUtil.editTextEmoji(perfect_data_name);
        EmojiUtil.editTextEmoji(perfect_data_address_name);
        EmojiUtil.editTextEmoji(perfect_data_number);


        // The three watchers share one rule: an empty field is right-aligned and a field with text
        // is left-aligned. Appending "" turns the Editable into a String for
        // CheckDateType.isEmpty.
        perfect_data_address_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (CheckDateType.isEmpty(s + "")) {
                    perfect_data_address_name.setGravity(Gravity.RIGHT);
                } else {
                    perfect_data_address_name.setGravity(Gravity.LEFT);
                }
            }
        });

        perfect_data_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (CheckDateType.isEmpty(s + "")) {
                    perfect_data_name.setGravity(Gravity.RIGHT);
                } else {
                    perfect_data_name.setGravity(Gravity.LEFT);
                }
            }
        });

        perfect_data_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (CheckDateType.isEmpty(s + "")) {
                    perfect_data_number.setGravity(Gravity.RIGHT);
                } else {
                    perfect_data_number.setGravity(Gravity.LEFT);
                }
            }
        });
    }

    /**
     * 自定义弹窗
     *
     * @param message
     */
    public void dialog(String message) {
        // The layout is inflated anew on every call, so each message gets its own view and its own
        // button.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
        Button but = (Button) view.findViewById(R.id.dialog_login_but);
        TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
        dialog_text.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // builder.show() both displays the dialog and returns it. It is kept in the field so the
        // button's listener can dismiss it, and each new call replaces the previous reference.
        dialog = builder.show();
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 验证信息
     */
    public void Verification() {
        // All three values are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String name = perfect_data_name.getText().toString().trim();
        String addressname = perfect_data_address_name.getText().toString().trim();
        String number = perfect_data_number.getText().toString().trim();
        // The checks run in a fixed order and only the first missing item is reported. For
        // example, an empty name and an empty address show only the company-name prompt.
        if (CheckDateType.isEmpty(name)) {
            dialog("请输入公司名称!");
        } else if (CheckDateType.isEmpty(addressname)) {
            dialog("请输入注册地址!");
        } else if (CheckDateType.isEmpty(number)) {
            dialog("请输入纳税人识别号!");
        } else if (CheckDateType.isEmpty(path01) && CheckDateType.isEmpty(path02) && CheckDateType.isEmpty(path03)) {
            dialog("请上传公司营业执照！");
        } else {
            // Every slot adds an entry, using an empty File when the slot is unset, so the
            // receiving side can tell slots apart by position. For example, if only slot 2 is
            // filled, the list becomes [File(""), File(path02), File("")]. It starts empty each
            // time, so a second submit sends the same three slots.
            filelist.clear();
            if (!CheckDateType.isEmpty(path01)) {
                filelist.add(new File(path01));
            } else {
                filelist.add(new File(""));
            }
            if (!CheckDateType.isEmpty(path02)) {
                filelist.add(new File(path02));
            } else {
                filelist.add(new File(""));
            }
            if (!CheckDateType.isEmpty(path03)) {
                filelist.add(new File(path03));
            } else {
                filelist.add(new File(""));
            }

            // If no cid is stored, the literal "m" is sent instead.
            String cid = sp.getString("cid", "m");
            httpService.perfectCompanyInfoById(cid, name, addressname, number, filelist);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.perfect_data_off:
                finish();
                break;

            case R.id.perfect_data_im_01:
                // index is stored before the popup opens because the camera and album flows finish
                // asynchronously in onActivityResult, which reads this field.
                index = 1;
                showPopwindow(index);
                break;
            case R.id.perfect_data_im_delete_01:
                // Deleting restores the upload placeholder, marks the path as "" so Verification
                // treats the slot as empty, and hides the delete button again.
                Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(perfect_data_im_01);
                path01 = "";
                perfect_data_im_delete_01.setVisibility(View.INVISIBLE);
                break;
            case R.id.perfect_data_im_02:
                index = 2;
                showPopwindow(index);
                break;
            case R.id.perfect_data_im_delete_02:
                Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(perfect_data_im_02);
                path02 = "";
                perfect_data_im_delete_02.setVisibility(View.INVISIBLE);
                break;
            case R.id.perfect_data_im_03:
                index = 3;
                showPopwindow(index);
                break;
            case R.id.perfect_data_im_delete_03:
                Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(perfect_data_im_03);
                path03 = "";
                perfect_data_im_delete_03.setVisibility(View.INVISIBLE);
                break;

            case R.id.perfect_data_but:
                Verification();
                break;

        }
    }

    private void showPopwindow(final int index) {

        // The first child of the content root is used only as the anchor view for showAtLocation.
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        final View parents = parent.getChildAt(0);
        View popView = View.inflate(this, R.layout.open_dialog, null);
        Button btnCamera = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        Button btnAlbum = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        Button btnCancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);


        //获取屏幕宽高
        int width = getResources().getDisplayMetrics().widthPixels;
        // The popup is given the full screen size, so its translucent background covers the whole
        // activity behind the buttons.
        int height = getResources().getDisplayMetrics().heightPixels;

        // 创建PopupWindow实例
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        // 设置动画效果
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // Focusable lets the popup take touches and the back key while it is showing. Outside
        // touches are not used to dismiss it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera_pop_camera:
                        openCrop(index);
                        break;
                    case R.id.btn_camera_pop_album:
                        album(index);
                        break;
                    default:
                        break;
                }
                // Any of the three buttons dismisses the popup, and cancel does nothing else.
                // Camera and album first start their flow with the slot number captured when the
                // popup was built.
                popWindow.dismiss();
            }
        };

        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        // The popup is shown at the bottom, horizontally centred, with no offset.
        popWindow.showAtLocation(parents, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 图片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful UCrop result is turned into a slot image, and both the album and the
        // camera flows end here.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);

            // The crop output Uri is turned into a File, and that file's path becomes the stored
            // slot path.
            File file = BitmapToBase64Util.pathfik(resultUri);
            // If index is still -1, no case matches and the cropped file is ignored.
            switch (index) {
                case 1:
                    path01 = file.getPath();
                    Picasso.with(this).load(new File(path01)).fit().into(perfect_data_im_01);
                    perfect_data_im_delete_01.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    path02 = file.getPath();
                    Picasso.with(this).load(new File(path02)).fit().into(perfect_data_im_02);
                    perfect_data_im_delete_02.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    path03 = file.getPath();
                    Picasso.with(this).load(new File(path03)).fit().into(perfect_data_im_03);
                    perfect_data_im_delete_03.setVisibility(View.VISIBLE);
                    break;

            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            showToast(cropError.getMessage());
        } else {
            // Any other result, such as the camera capture, is passed to SimpleRxGalleryFinal so
            // it can continue its own flow.
            SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 相册获取图片路径 调用裁剪
     */
    public void album(final int index) {

        // Opens a single-choice image picker that loads thumbnails with Glide and delivers the
        // chosen picture to onEvent.
        RxGalleryFinal.with(this)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {

                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        String pathth = imageRadioResultEvent.getResult().getOriginalPath();
                        Uri uri = Uri.fromFile(new File(pathth));
                        // The current time in milliseconds makes the crop file name unique in the
                        // cache directory, so earlier crops are not overwritten.
                        long l = System.currentTimeMillis();
                        String path = String.valueOf(l);
                        Uri outputUri = Uri.fromFile(new File(getCacheDir(), path + "SampleCropImage.png"));
                        UCrop.Options op = new UCrop.Options();
                        op.setHideBottomControls(true);
                        // Starts UCrop with a 2:3 aspect ratio and the bottom controls hidden. It
                        // is started from this activity, so the result returns to onActivityResult
                        // with UCrop.REQUEST_CROP.
                        UCrop.of(uri, outputUri)
                                .withAspectRatio(2, 3)
                                .withOptions(op)
                                .start(PerfectDataActivity.this);
                    }

                })
                .openGallery();
    }

    /**
     * 裁剪
     */
    private void openCrop(int index) {
        // The listener has to be set with init before openCamera. It supplies this activity as the
        // host and shows toasts for a cancelled or failed crop.
        SimpleRxGalleryFinal.get().init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @NonNull
            @Override
            public Activity getSimpleActivity() {
                return PerfectDataActivity.this;
            }

            @NonNull
            @Override
            public Fragment getSimpleActivitys() {
                return null;
            }

            @NonNull
            @Override
            public Context getcontext() {
                return PerfectDataActivity.this;
            }

            @Override
            public void onCropCancel() {
                Toast.makeText(getSimpleActivity(), "裁剪被取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCropSuccess(@Nullable Uri resultUri) {

            }

            @Override
            public void onCropError(@NonNull String errorMessage) {
                Toast.makeText(getSimpleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }).openCamera();
    }


    /**
     * Runs on the main thread, so it can show toasts and start activities directly. Only responses
     * with operation code 1040 are handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ArrayList<ClerkBean>> baseModel) {
        if (baseModel.getApiOperationCode() == 1040) {
            switch (baseModel.getCode()) {
                // Code 0 shows the server message, code 1 opens ToExamineActivity and closes this
                // screen, and code 2 is accepted without any action.
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    startActivitys(this, ToExamineActivity.class);
                    finish();
                    break;
                case 2:
                    break;
            }
            // The file list is cleared for every 1040 response, whatever its code; Verification
            // also starts again from an empty list and adds three fresh entries.
            filelist.clear();
        }
    }
}
