/*
 * Lets the user submit a product question made of a product name, a question text with a live
 * character count, and up to three pictures, each cropped before it is queued in filelist. Tapping
 * a picture slot stores the slot in index and opens a bottom popup that offers the camera or the
 * gallery. A gallery pick starts a square crop, and onActivityResult uses index to choose the slot
 * to fill and appends the file, or replaces the file of a slot that already holds one. deletepic
 * removes a picture and shifts later ones left, which only works because filelist order matches
 * slot order. Verification sends everything through HttpService, and processSucessEventlike
 * reacts to main-thread events with operation code 1050.
 */
package com.zenmelia.anquangu.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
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
 * 反馈问题
 */
public class AddPronlemActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    /**
     * Three picture slots and their delete icons; onActivityResult shows a slot's delete icon only
     * after it has put a cropped image into that slot.
     */
    @BindView(R.id.add_pronlem_im01)
    ImageView add_pronlem_im01;
    @BindView(R.id.add_pronlem_im02)
    ImageView add_pronlem_im02;
    @BindView(R.id.add_pronlem_im03)
    ImageView add_pronlem_im03;
    @BindView(R.id.add_pronlem_im01_delete)
    ImageView add_pronlem_im01_delete;
    @BindView(R.id.add_pronlem_im02_delete)
    ImageView add_pronlem_im02_delete;
    @BindView(R.id.add_pronlem_im03_delete)
    ImageView add_pronlem_im03_delete;
    /**
     * Product name and question text; Verification trims both and requires both to be non-empty.
     */
    @BindView(R.id.add_pronlem_ed_name)
    EditText add_pronlem_ed_name;
    @BindView(R.id.add_pronlem_ed_content)
    EditText add_pronlem_ed_content;
    @BindView(R.id.add_pronlem_but)
    Button add_pronlem_but;
    /**
     * Shows the untrimmed length of the question text, kept current by the watcher installed in
     * initView.
     */
    @BindView(R.id.add_pronlem_text_num)
    TextView add_pronlem_text_num;
    @BindView(R.id.add_pronlem_off)
    ImageView add_pronlem_off;
    /**
     * Created in initView, so initView must run before Verification can send anything.
     */
    private HttpService httpService;
    private SharedPreferences sp;
    /**
     * Read from the "user" preferences under key "uid", with "m" as the fallback when the key is
     * absent; it is sent with every question.
     */
    private String uid;
    //从本地获取的图片的路径
    private String path1, path2, path3;
    /**
     * Held in a field so the dialog button and the countdown timer test and dismiss the same
     * instance.
     */
    private Dialog dialog;
    /**
     * Last text passed to onTextChanged; afterTextChanged reads its length, so it is set by the
     * time it is read.
     */
    private CharSequence temp;
    /**
     * Cropped files in the order they were added; deletepic treats positions 0, 1 and 2 as slots
     * 1, 2 and 3, and Verification sends the whole list as is.
     */
    private ArrayList<File> filelist = new ArrayList<>();//图片集合
    /**
     * While true, a crop for slot 2 is placed in slot 1 instead; it turns false after that and
     * returns to true when the only picture is deleted.
     */
    private boolean bool = true;
    /**
     * Slot 1 to 3 of the last tapped picture, read later by onActivityResult; it stays 0 until a
     * slot is tapped, and with 0 a finished crop only shows a cancel toast.
     */
    private int index;//在判断拍照或相册时的标示


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_pronlem);
        // Views must be bound before initView, which attaches listeners to them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    void initData() {

    }

    @Override
    void initView() {
        httpService = new HttpService(this);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        uid = sp.getString("uid", "m");
        add_pronlem_but.setOnClickListener(this);
        add_pronlem_im01.setOnClickListener(this);
        add_pronlem_im02.setOnClickListener(this);
        add_pronlem_im03.setOnClickListener(this);
        add_pronlem_im01_delete.setOnClickListener(this);
        add_pronlem_im02_delete.setOnClickListener(this);
        add_pronlem_im03_delete.setOnClickListener(this);
        add_pronlem_off.setOnClickListener(this);
        EmojiUtil.editTextEmoji(add_pronlem_ed_name);
        EmojiUtil.editTextEmoji(add_pronlem_ed_content);
        add_pronlem_ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length including spaces, e.g. "  ab " shows 5 while Verification
                // trims it to "ab".
                add_pronlem_text_num.setText("" + temp.length());
            }
        });
        // Only the storage permission is checked; when it is missing, camera and storage are
        // requested together under request code 2000.
        if (ContextCompat.checkSelfPermission(AddPronlemActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2000);
        }
    }

    /**
     * Checks the name first, then the content, each trimmed and tested with CheckDateType.isEmpty,
     * and stops with a toast at the first failure. Otherwise it sends name, content, uid, the
     * current time in milliseconds as a decimal string, and filelist, which may be empty because
     * pictures are optional.
     */
    public void Verification() {
        String name = add_pronlem_ed_name.getText().toString().trim();
        String content = add_pronlem_ed_content.getText().toString().trim();
        if (CheckDateType.isEmpty(name)) {
            showToast("请输入产品名称");
            return;
        }
        if (CheckDateType.isEmpty(content)) {
            showToast("请输入您的问题");
            return;
        }
        long time = System.currentTimeMillis();
        httpService.saveQuestion(name, content, uid, String.valueOf(time), filelist);
    }

    /**
     * Acts only on events whose operation code is 1050: code 0 shows the server's message and
     * keeps the screen open, code 1 shows a success dialog, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<Object> event) {
        if (1050 == event.getApiOperationCode()) {
            switch (event.getCode()) {
                case 0:
                    showToast(event.getMessage());
                    break;
                case 1:
                    View v = LayoutInflater.from(AddPronlemActivity.this)
                            .inflate(R.layout.dialog_login_prompt, null);
                    Button but = (Button) v.findViewById(R.id.dialog_login_but);
                    TextView dialog_text = (TextView) v.findViewById(R.id.dialog_text);
                    dialog_text.setText("恭喜您,提问成功!");
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            AddPronlemActivity.this);
                    builder.setView(v);
                    // show() builds and displays the dialog at once; its return value is stored so
                    // both closers below can test isShowing.
                    dialog = builder.show();
                    but.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Either the button or the timer may close the screen; the isShowing
                            // check lets only the first one act, so setResult(RESULT_OK) and
                            // finish run once.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                    // Closes the dialog after 3000 ms if the user has not; the one-second ticks do
                    // nothing.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }.start();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Picture taps hide the keyboard, store the slot and open the source chooser; delete taps
        // pass their slot number to deletepic; the submit button runs Verification.
        switch (v.getId()) {
            case R.id.add_pronlem_off:
                finish();
                break;
            case R.id.add_pronlem_im01:
                hintKbTwo();
                index = 1;
                showPopwindow(index);
                break;
            case R.id.add_pronlem_im01_delete:
                deletepic(1);
                break;
            case R.id.add_pronlem_im02:
                hintKbTwo();
                index = 2;
                showPopwindow(index);
                break;
            case R.id.add_pronlem_im02_delete:
                deletepic(2);
                break;
            case R.id.add_pronlem_im03:
                hintKbTwo();
                index = 3;
                showPopwindow(index);
                break;
            case R.id.add_pronlem_im03_delete:
                deletepic(3);
                break;
            case R.id.add_pronlem_but:
                Verification();
                break;
        }
    }

    /**
     * Builds a popup as large as the screen in pixels and anchors it at the bottom centre of the
     * activity's root view. Because it is focusable and ignores outside touches, it stays up until
     * one of its three buttons is pressed.
     */
    private void showPopwindow(final int index) {
        // 获取Activity的最外层view
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        // 加载自定义布局
        View popView = View.inflate(this, R.layout.open_dialog, null);
        // 拍照按钮
        Button btnCamera = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        // 相册按钮
        Button btnAlbum = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        // 取消按钮
        Button btnCancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
        // 新建popwindow
        //获取屏幕像素宽高
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        // 设置popwindow动画
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // popwindow获取焦点
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        // 设置监听
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Camera goes to openCrop and album to album(); each button then dismisses the
                // popup, and cancel only dismisses. The crop result is later routed by the index
                // field, not by this argument.
                switch (v.getId()) {
                    case R.id.btn_camera_pop_camera:
                        openCrop(index);
                        break;
                    case R.id.btn_camera_pop_album:
                        //调用RxGalleryFinal相册工具返回选择图片
                        album(index);
                        break;
                    case R.id.btn_camera_pop_cancel:
                        break;
                    default:
                        break;
                }
                popWindow.dismiss();
            }
        };
        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        // 设置弹窗位置
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 图片选择器
     */
    public void album(final int index) {
        // Opens a single-choice image gallery that uses Glide for thumbnails; choosing a picture
        // triggers onEvent, which starts a square crop of it.
        RxGalleryFinal.with(this)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        String pathth = imageRadioResultEvent.getResult().getOriginalPath();
                        Uri uri = Uri.fromFile(new File(pathth));
                        // The crop output goes into the cache directory under a name built from
                        // the current milliseconds, such as "<millis>SampleCropImage.png", so each
                        // crop writes a new file.
                        long l = System.currentTimeMillis();
                        String path = String.valueOf(l);
                        Uri outputUri = Uri.fromFile(new File(getCacheDir(), path + "SampleCropImage.png"));
                        UCrop.Options op = new UCrop.Options();
                        //隐藏底部工具控件
                        op.setHideBottomControls(true);
                        // Because UCrop is started from this activity, its result arrives in
                        // onActivityResult with request code UCrop.REQUEST_CROP.
                        UCrop.of(uri, outputUri).withAspectRatio(1, 1).withOptions(op).start(AddPronlemActivity.this);
                    }
                })
                .openGallery();
    }

    /**
     * 拍照
     */
    private void openCrop(int index) {
        // Opens the camera through SimpleRxGalleryFinal, with this activity supplied as activity
        // and context; cancelled or failed crops show a toast. Results that are not a finished
        // UCrop crop are forwarded to SimpleRxGalleryFinal by onActivityResult.
        SimpleRxGalleryFinal.get()
                .init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
                    @NonNull
                    @Override
                    public Activity getSimpleActivity() {
                        return AddPronlemActivity.this;
                    }

                    @NonNull
                    @Override
                    public Fragment getSimpleActivitys() {
                        return null;
                    }

                    @NonNull
                    @Override
                    public Context getcontext() {
                        return AddPronlemActivity.this;
                    }

                    // Left empty; placing a cropped image happens in onActivityResult.
                    @Override
                    public void onCropSuccess(@Nullable Uri outputUri) {

                    }

                    @Override
                    public void onCropCancel() {
                        Toast.makeText(getSimpleActivity(), "裁剪被取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCropError(@NonNull String errorMessage) {
                        Toast.makeText(getSimpleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                })
                .openCamera();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen at once and reports the key as handled, so the default back
        // handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop is placed in a slot, a UCrop error shows its message, and any other
        // result, such as from the camera, goes to SimpleRxGalleryFinal.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            File filees = BitmapToBase64Util.pathfik(resultUri);
            // The slot comes from index set at tap time, e.g. tapping slot 3 and cropping sets
            // path3, appends the file and shows it in im03. A slot that already shows a picture
            // gets its entry in filelist replaced instead.
            switch (index) {
                case 0:
                    showToast("裁剪被取消");
                    break;
                case 1:
                    // im01 is only visible while it shows a picture
                    path1 = filees.toString();
                    File files = new File(path1);
                    filelist.set(0, files);
                    Picasso.with(AddPronlemActivity.this)
                            .load(new File(path1))
                            .fit()
                            .into(add_pronlem_im01);
                    add_pronlem_im01.setVisibility(View.VISIBLE);
                    add_pronlem_im01_delete.setVisibility(View.VISIBLE);
                    break;
                // With no pictures yet, tapping slot 2 and cropping puts the image into im01 and
                // sets bool false. A later slot-2 crop fills im02, shows its delete icon and makes
                // im03 visible for a third picture.
                case 2:
                    if (bool) {
                        path1 = filees.toString();
                        File filess = new File(path1);
                        filelist.add(filess);
                        Picasso.with(AddPronlemActivity.this)
                                .load(new File(path1))
                                .fit()
                                .into(add_pronlem_im01);
                        add_pronlem_im01.setVisibility(View.VISIBLE);
                        add_pronlem_im01_delete.setVisibility(View.VISIBLE);
                        bool = false;
                    } else {
                        path2 = filees.toString();
                        File filesss = new File(path2);
                        if (filelist.size() > 1) {
                            filelist.set(1, filesss);
                        } else {
                            filelist.add(filesss);
                        }
                        Picasso.with(AddPronlemActivity.this)
                                .load(new File(path2))
                                .fit()
                                .into(add_pronlem_im02);
                        add_pronlem_im03.setVisibility(View.VISIBLE);
                        add_pronlem_im02_delete.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    path3 = filees.toString();
                    File filesssss = new File(path3);
                    if (filelist.size() > 2) {
                        filelist.set(2, filesssss);
                    } else {
                        filelist.add(filesssss);
                    }
                    Picasso.with(AddPronlemActivity.this)
                            .load(new File(path3))
                            .fit()
                            .into(add_pronlem_im03);
                    // Only the delete icon is shown here; im03 itself becomes visible through a
                    // slot-2 crop.
                    add_pronlem_im03_delete.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            showToast(cropError.getMessage());
        } else {
            SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    //隐藏软键盘
    private void hintKbTwo() {
        // Hides the soft keyboard only when the input method is active and a focused view with a
        // window token exists; otherwise it does nothing.
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 删除对应的图片
     */
    public void deletepic(int index) {
        // The blocks test list sizes in ascending order and each removes one entry, so after a
        // removal no later block matches and one tap deletes at most one picture. Combinations not
        // listed, such as size 1 with slot 2, change nothing.
        if (filelist.size() == 1) {
            switch (index) {
                case 1:
                    Picasso.with(AddPronlemActivity.this)
                            .load(R.drawable.btn_upload_pic)
                            .fit()
                            .into(add_pronlem_im01);
                    path1 = "";
                    filelist.remove(0);
                    // Resetting bool makes the next slot-2 crop fill slot 1 again.
                    bool = true;
                    add_pronlem_im01.setVisibility(View.INVISIBLE);
                    add_pronlem_im01_delete.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        if (filelist.size() == 2) {
            switch (index) {
                // Deleting slot 1 of two shifts the second picture left: im01 shows path2 and im02
                // gets the placeholder. Example: [A, B] becomes path1 = B, path2 = "", list [B].
                case 1:
                    Picasso.with(AddPronlemActivity.this)
                            .load(R.drawable.btn_upload_pic)
                            .fit()
                            .into(add_pronlem_im02);
                    Picasso.with(AddPronlemActivity.this)
                            .load(new File(path2))
                            .fit()
                            .into(add_pronlem_im01);
                    path2 = "";
                    // get(1) must be read before remove(0), because the removal moves B to index
                    // 0.
                    path1 = filelist.get(1).toString();
                    filelist.remove(0);
                    // With one picture left, slot 3 and the delete icons of slots 2 and 3 are
                    // hidden.
                    add_pronlem_im03.setVisibility(View.INVISIBLE);
                    add_pronlem_im03_delete.setVisibility(View.INVISIBLE);
                    add_pronlem_im02_delete.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    Picasso.with(AddPronlemActivity.this)
                            .load(R.drawable.btn_upload_pic)
                            .fit()
                            .into(add_pronlem_im02);
                    path2 = "";
                    filelist.remove(1);
                    add_pronlem_im03.setVisibility(View.INVISIBLE);
                    add_pronlem_im03_delete.setVisibility(View.INVISIBLE);
                    add_pronlem_im02_delete.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        if (filelist.size() == 3) {
            switch (index) {
                // Deleting slot 1 of three shifts both others left. Example: [A, B, C] becomes
                // im01 = B, im02 = C, path1 = B, path2 = C, path3 = "", list [B, C].
                case 1:
                    Picasso.with(AddPronlemActivity.this)
                            .load(R.drawable.btn_upload_pic)
                            .fit()
                            .into(add_pronlem_im03);
                    Picasso.with(AddPronlemActivity.this)
                            .load(new File(path3))
                            .fit()
                            .into(add_pronlem_im02);
                    Picasso.with(AddPronlemActivity.this)
                            .load(new File(path2))
                            .fit()
                            .into(add_pronlem_im01);
                    path3 = "";
                    // Indices 2 and 1 are read before remove(0) renumbers the list.
                    path2 = filelist.get(2).toString();
                    path1 = filelist.get(1).toString();
                    filelist.remove(0);
                    add_pronlem_im03_delete.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // Deleting the middle of three moves C into im02 and path2, then remove(1)
                    // leaves [A, C].
                    Picasso.with(AddPronlemActivity.this)
                            .load(R.drawable.btn_upload_pic)
                            .fit()
                            .into(add_pronlem_im03);
                    Picasso.with(AddPronlemActivity.this)
                            .load(new File(path3))
                            .fit()
                            .into(add_pronlem_im02);
                    path3 = "";
                    path2 = filelist.get(2).toString();
                    filelist.remove(1);
                    add_pronlem_im03_delete.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    // Deleting the last of three clears only slot 3's image and path and removes
                    // index 2.
                    Picasso.with(AddPronlemActivity.this)
                            .load(R.drawable.btn_upload_pic)
                            .fit()
                            .into(add_pronlem_im03);
                    path3 = "";
                    filelist.remove(2);
                    add_pronlem_im03_delete.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
