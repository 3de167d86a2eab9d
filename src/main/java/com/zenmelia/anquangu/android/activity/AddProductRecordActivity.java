/*
 * Lets the user pick a growth stage, a date and one to three square-cropped photos for one
 * product, then submits them as a new record. initData reads the product from the intent, and
 * initView wires the listeners, presets today's date and builds the stage grid. Photos come from
 * the camera (openCrop) or the album (album, then UCrop); onActivityResult puts each cropped file
 * into the slot named by index and appends it to filelist, and deletepic shifts the remaining
 * photos left. Verification sends everything through HttpService, and the reply comes back later
 * as an event handled by processSucessEventlike.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.bigkoo.pickerview.TimePickerView;
import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.AddProductGridviewAdapter;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.AddWorkbenchGridViewBean;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ProductListBean;
import com.zenmelia.anquangu.common.util.BitmapToBase64Util;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.EmojiUtil;
import com.zenmelia.anquangu.common.util.SimpleRxGalleryFinal;
import com.zenmelia.anquangu.common.util.StringTimeUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加生成记录
 */
public class AddProductRecordActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    /**
     * Id of the ProductListBean passed under "data"; it is sent with the record and handed back to
     * the caller as the result on success.
     */
    private String productId;
    private ImageView add_product_record_off;
    private ImageView add_product_record_im01;
    private ImageView add_product_record_im02;
    private ImageView add_product_record_im03;
    private ImageView add_product_record_im01_delete;
    private ImageView add_product_record_im02_delete;
    private ImageView add_product_record_im03_delete;
    private RelativeLayout add_product_record_im_data_on;
    private TextView add_product_record_im_data;
    private Button add_product_record_but;
    private int years;
    private int months;
    private int days;
    /**
     * Millisecond value of today's date at midnight, made by formatting and re-parsing the date;
     * it stays 0 if parsing fails.
     */
    long todayMillis;
    /**
     * Date string sent to the server. It starts as today, built without zero padding, so the fifth
     * of March gives "...-3-5"; the picker overwrites it later.
     */
    private String estimateDate;
    /**
     * Date the picker opens on; updated on every pick so reopening the picker shows the last
     * choice.
     */
    private Calendar startDate;
    private GridView add_product_gridview;
    /**
     * Background drawable ids for a selected stage cell; unselectedBackgrounds holds the
     * unselected ones, both indexed like str and arr.
     */
    private int[] selectedBackgrounds;
    private int[] unselectedBackgrounds;
    private AddProductGridviewAdapter addProductGridviewAdapter;
    private Button btn_product_edit;
    private ImageView id_province_product;
    private EditText id_product_ed;

    private EditText product_content;
    private CharSequence temp;

    private HttpService httpService;

    /**
     * Cropped images in slot order, so entry i is the photo in slot i+1; its size (0 to 3) is the
     * number of filled slots, and deletepic depends on that match.
     */
    private ArrayList<File> filelist = new ArrayList<>();
    /**
     * The "user" preferences, read only for "uid" when submitting.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_product_record);
        // initData must run first; it needs the "data" extra to hold a ProductListBean.
        initData();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_product_record_off:
                finish();
                break;
            case R.id.add_product_record_im01:
                // A slot opens the camera/album chooser only while it is empty; a filled slot can
                // be cleared only through its delete icon.
                if (CheckDateType.isEmpty(path1)) {
                    index = 1;
                    showPopwindow(index);
                }
                break;
            case R.id.add_product_record_im02:
                if (CheckDateType.isEmpty(path2)) {
                    index = 2;
                    showPopwindow(index);
                }
                break;

            case R.id.add_product_record_im01_delete:
                deletepic(1);

                break;
            case R.id.add_product_record_im02_delete:
                deletepic(2);
                break;

            case R.id.add_product_record_im03:
                if (CheckDateType.isEmpty(path3)) {
                    index = 3;
                    showPopwindow(index);
                }
                break;

            case R.id.add_product_record_im03_delete:
                deletepic(3);
                break;
            case R.id.add_product_record_but:
                Verification();
                break;
        }
    }

    /**
     * @param index 删除图片
     */
    public void deletepic(int index) {
        // The size checks run in ascending order on purpose: each branch removes one file, so a
        // list of 3 becomes 2 only after the size 2 check has already been passed. One tap
        // therefore removes exactly one photo, and reversing the order would cascade. With one
        // photo only slot 1 can be deleted.
        if (filelist.size() == 1) {
            switch (index) {
                case 1:
                    Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(add_product_record_im01);
                    path1 = "";
                    filelist.remove(0);
                    // Resets bool so the next index 2 crop fills slot 1 again instead of slot 2.
                    bool = true;
                    // Slot 1 is hidden, and with all paths empty onWindowFocusChanged may open the
                    // chooser again on its own.
                    add_product_record_im01.setVisibility(View.INVISIBLE);
                    add_product_record_im01_delete.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Two photos: deleting slot 1 moves slot 2's image and path into slot 1 (path1 is read
        // from filelist before the removal), then slot 2 shows the upload placeholder and slot 3
        // is hidden again.
        if (filelist.size() == 2) {
            switch (index) {
                case 1:
                    Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(add_product_record_im02);
                    Picasso.with(this).load(new File(path2)).fit().into(add_product_record_im01);
                    path2 = "";
                    path1 = filelist.get(1).toString();
                    filelist.remove(0);
                    add_product_record_im03.setVisibility(View.INVISIBLE);
                    add_product_record_im03_delete.setVisibility(View.INVISIBLE);
                    add_product_record_im02_delete.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(add_product_record_im02);
                    path2 = "";
                    filelist.remove(1);
                    add_product_record_im03.setVisibility(View.INVISIBLE);
                    add_product_record_im03_delete.setVisibility(View.INVISIBLE);
                    add_product_record_im02_delete.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        // Three photos: remaining images shift left. For example, with A, B, C, deleting slot 2
        // leaves filelist [A, C], path2 set to C and slot 3 back to the placeholder.
        if (filelist.size() == 3) {
            switch (index) {
                case 1:
                    Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(add_product_record_im03);
                    Picasso.with(this).load(new File(path3)).fit().into(add_product_record_im02);
                    Picasso.with(this).load(new File(path2)).fit().into(add_product_record_im01);
                    path3 = "";
                    path2 = filelist.get(2).toString();
                    path1 = filelist.get(1).toString();
                    filelist.remove(0);
                    add_product_record_im03_delete.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(add_product_record_im03);
                    Picasso.with(this).load(new File(path3)).fit().into(add_product_record_im02);
                    path3 = "";
                    path2 = filelist.get(2).toString();
                    filelist.remove(1);
                    add_product_record_im03_delete.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    Picasso.with(this).load(R.drawable.btn_upload_pic).fit().into(add_product_record_im03);
                    path3 = "";
                    filelist.remove(2);
                    add_product_record_im03_delete.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    }

    /**
     * 产品id
     */
    @Override
    void initData() {
        ProductListBean prodbean = (ProductListBean) getIntent().getSerializableExtra("data");
        productId = prodbean.getId();
    }

    /**
     * 校验
     */
    public void Verification() {
        // Checks run in order (stage, date, at least one image) and at most one toast is shown.
        if (CheckDateType.isEmpty(phase)) {
            showToast("请选择生长阶段");
        } else if (CheckDateType.isEmpty(estimateDate)) {
            showToast("请选择日期");
        } else {
            if (filelist.size()>0){
                // Falls back to "m" when no uid is stored.
                String uid=sp.getString("uid", "m");
                // Returns nothing here; the server reply arrives as a BaseModel event with
                // operation code 1030.
                httpService.addProductRecord(phase, estimateDate, productId, filelist,uid);
            }else{
                showToast("请上传图片");
            }
        }
    }

    @Override
    void initView() {
        sp = getSharedPreferences("user", MODE_PRIVATE);
        httpService = new HttpService(this);
        add_product_record_off = (ImageView) findViewById(R.id.add_product_record_off);
        add_product_record_im01 = (ImageView) findViewById(R.id.add_product_record_im01);
        add_product_record_im02 = (ImageView) findViewById(R.id.add_product_record_im02);
        add_product_record_im03 = (ImageView) findViewById(R.id.add_product_record_im03);

        add_product_record_im01_delete = (ImageView) findViewById(R.id.add_product_record_im01_delete);
        add_product_record_im02_delete = (ImageView) findViewById(R.id.add_product_record_im02_delete);
        add_product_record_im03_delete = (ImageView) findViewById(R.id.add_product_record_im03_delete);

        add_product_record_im_data_on = (RelativeLayout) findViewById(R.id.add_product_record_im_data_on);
        add_product_record_im_data = (TextView) findViewById(R.id.add_product_record_im_data);
        add_product_record_but = (Button) findViewById(R.id.add_product_record_but);

        add_product_record_but.setOnClickListener(this);
        add_product_record_im_data_on.setOnClickListener(this);
        add_product_record_off.setOnClickListener(this);

        add_product_record_im01_delete.setOnClickListener(this);
        add_product_record_im02_delete.setOnClickListener(this);
        add_product_record_im03_delete.setOnClickListener(this);

        add_product_record_im01.setOnClickListener(this);
        add_product_record_im02.setOnClickListener(this);
        add_product_record_im03.setOnClickListener(this);
        /**
         * 时间选择
         */
        Calendar rightNow = Calendar.getInstance();
        years = rightNow.get(Calendar.YEAR);
        months = rightNow.get(Calendar.MONTH) + 1;//MONTH这里java定义从0-11，所以加1是我们的国历月
        days = rightNow.get(Calendar.DAY_OF_MONTH);
        try {
            // Formatting today as yyyy-MM-dd and parsing it back drops the time of day; on
            // ParseException todayMillis keeps its previous value.
            todayMillis = StringTimeUtil.stringToLong(years + "-" + months + "-" + days, "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startDate = Calendar.getInstance();
        startDate.setTimeInMillis(todayMillis);
        // The label and estimateDate start with the same unpadded string.
        add_product_record_im_data.setText(years + "-" + months + "-" + days);
        estimateDate = years + "-" + months + "-" + days;
        // Replaces the listener set to this a few lines above, so the date row opens the picker
        // instead of going through onClick.
        add_product_record_im_data_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerViews();
            }
        });
        /*生长阶段*/
        add_product_gridview = (GridView) findViewById(R.id.add_product_gridview);
        // Collects drawable resource ids from the typed array; getResourceId yields 0 for a
        // missing entry, and the array must be recycled after reading.
        TypedArray ar = this.getResources().obtainTypedArray(R.array.actions_images01);
        int len = ar.length();
        selectedBackgrounds = new int[len];
        for (int i = 0; i < len; i++) {
            selectedBackgrounds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();

        TypedArray ac = this.getResources().obtainTypedArray(R.array.actions_images02);
        int lec = ac.length();
        unselectedBackgrounds = new int[lec];
        for (int i = 0; i < lec; i++) {
            unselectedBackgrounds[i] = ac.getResourceId(i, 0);
        }
        ac.recycle();
        // The loop is bounded by selectedBackgrounds, so str and unselectedBackgrounds need at
        // least as many entries as selectedBackgrounds.
        for (int i = 0; i < selectedBackgrounds.length; i++) {
            AddWorkbenchGridViewBean addbean = new AddWorkbenchGridViewBean(str[i], selectedBackgrounds[i], unselectedBackgrounds[i]);
            arr.add(addbean);
        }
        addProductGridviewAdapter = new AddProductGridviewAdapter(arr, AddProductRecordActivity.this);
        add_product_gridview.setAdapter(addProductGridviewAdapter);

        add_product_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked cell gets its selected background and every other cell its
                // unselected one. getChildAt works on visible children, so this assumes every cell
                // is on screen, which makes child index equal position.
                LinearLayout lin = (LinearLayout) view.findViewById(R.id.add_product_lin);
                lin.setBackgroundResource(selectedBackgrounds[position]);
                phase = arr.get(position).getName();
                for (int i = 0; arr.size() > i; i++) {
                    if (position != i) {
                        LinearLayout lin1 = (LinearLayout) add_product_gridview.getChildAt(i).findViewById(R.id.add_product_lin);
                        lin1.setBackgroundResource(unselectedBackgrounds[i]);
                    }
                }
                // The last cell is the free-text stage. The fixed 7 here and in dialogshow assume
                // exactly eight labels.
                if (position == arr.size() - 1) {
                    addProductGridviewAdapter.setSelectPos(7);
                    dialogshow();
                }
            }
        });
    }

    /**
     * 生长周期dialog
     */
    public void dialogshow() {
        DialogUtil dialogUtil = new DialogUtil(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_util, null);
        TextView tx = (TextView) view.findViewById(R.id.dialog_ti);
        ImageView dialog_im_delete = (ImageView) view.findViewById(R.id.dialog_im_delete);
        final EditText ed = (EditText) view.findViewById(R.id.dialog_ed);
        Button but = (Button) view.findViewById(R.id.dialog_but);
        Button dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
        final Dialog dialog = dialogUtil.aldialog(view);
        tx.setText("请输入生长周期");
        ed.setHint("请输入");
        // Input is filtered for emoji and limited to 5 characters.
        EmojiUtil.editTextEmoji(ed);
        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = ed.getText().toString().trim();
                if (CheckDateType.isEmpty(str)) {
                    showToast("请输入生长周期");
                } else {
                    // The typed text becomes the phase and the label of the eighth cell;
                    // cancelling leaves phase as that cell's previous name, set when it was
                    // clicked.
                    phase = str;
                    arr.get(7).setName(phase);
                    addProductGridviewAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        dialog_im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed.setText("");
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<Object> baseModel) {
        // Only operation code 1030 (the add-record request) is handled, so events for other
        // requests are ignored. Code 0 shows the server message and stays on the screen; code 1
        // returns productId under "data" with RESULT_OK and closes.
        if (baseModel.getApiOperationCode() == 1030){
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    showToast(baseModel.getMessage());
                    Intent in = new Intent();
                    in.putExtra("data", productId);
                    setResult(RESULT_OK, in);
                    finish();
                    break;
            }
        }

    }
    /**
     * 时间选择器
     */
    public void TimePickerViews() {
        // The flags show only year, month and day columns with empty labels. The picked date is
        // turned into a yyyy-MM-dd string for both the label and estimateDate, and becomes the
        // next starting date.
        final TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                long millis = date.getTime();
                try {
                    estimateDate = StringTimeUtil.stringToDate(millis, "yyyy-MM-dd");
                    add_product_record_im_data.setText(estimateDate);
                    startDate.setTimeInMillis(millis);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", null, null, null).build();
        pvTime.setDate(startDate);
        pvTime.show();
    }

    /**
     * True means the next crop with index 2 goes into slot 1; it is cleared once slot 1 is filled
     * that way and set again when deletepic empties the list.
     */
    private boolean bool = true;
    /**
     * Stage cells built from str and the two drawable arrays; the eighth entry's name is replaced
     * by custom input.
     */
    private ArrayList<AddWorkbenchGridViewBean> arr = new ArrayList<>();
    private String[] str = {"播种", "定植", "浇水", "施肥", "施药", "采摘", "上市", "其他"};
    /**
     * Starts as the first label, so a stage is always chosen unless it is reset.
     */
    private String phase = "播种";
    /**
     * Slot that the pending crop will fill. It is set before the chooser opens and read in
     * onActivityResult, because the cropped image arrives asynchronously.
     */
    private int index;

    private void showPopwindow(int index) {
        final int index1 = index;
        // Anchors the popup to the activity's root layout view.
        View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.open_dialog, null);
        Button btnCamera = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        Button btnAlbum = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        Button btnCancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Popup sized to the whole screen, so its translucent background dims the screen behind
        // it.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);// 设置动画效果
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        // Clearing showbl on every dismiss stops onWindowFocusChanged from reopening the chooser
        // when focus returns.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showbl = false;
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera_pop_camera:
                        openCrop(index1);
                        break;

                    case R.id.btn_camera_pop_album:
                        album(index1);
                        break;

                    case R.id.btn_camera_pop_cancel:
                        showbl = false;
                        break;
                }
                // Any of the three buttons closes the popup after its action starts.
                popWindow.dismiss();
            }
        };
        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        // 设置里面的颜色为黑色半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private boolean b1 = true;
    private boolean b2 = true;
    private boolean b3 = true;

    /**
     * Enables the automatic chooser in onWindowFocusChanged until the first popup is dismissed.
     */
    private boolean showbl = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // While no photo is set and showbl is still true, gaining focus opens the chooser with
        // index 2. With bool still true, that crop lands in slot 1, so the first photo fills slot
        // 1 even though index is 2.
        if (hasFocus) {
            if (CheckDateType.isEmpty(path1) && CheckDateType.isEmpty(path2) && CheckDateType.isEmpty(path3)) {
                if (showbl) {
                    index = 2;
                    showPopwindow(index);
                }
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void album(int index) {
        // Picks a single image, loaded with Glide, and sends it to UCrop at a 1:1 ratio with the
        // bottom controls hidden. UCrop returns its result to onActivityResult with
        // UCrop.REQUEST_CROP.
        RxGalleryFinal.with(AddProductRecordActivity.this).image().radio().imageLoader(ImageLoaderType.GLIDE).subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                String pathth = imageRadioResultEvent.getResult().getOriginalPath();
                Uri uri = Uri.fromFile(new File(pathth));
                long l = System.currentTimeMillis();
                String path = String.valueOf(l);
                // A timestamp-prefixed name in the cache directory gives each crop its own file,
                // so earlier crops still held in filelist are not overwritten.
                Uri outputUri = Uri.fromFile(new File(getCacheDir(), path + "SampleCropImage.png"));
                UCrop.Options op = new UCrop.Options();
                op.setHideBottomControls(true);
                UCrop.of(uri, outputUri).withAspectRatio(1, 1).withOptions(op).start(AddProductRecordActivity.this);

            }
        }).openGallery();
    }

    private void openCrop(int index) {
        // Takes a photo through SimpleRxGalleryFinal. onCropSuccess does nothing, so filling a
        // slot depends on onActivityResult; results outside the UCrop branches are passed back to
        // SimpleRxGalleryFinal there.
        SimpleRxGalleryFinal.get().init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @NonNull
            @Override
            public Activity getSimpleActivity() {
                return AddProductRecordActivity.this;
            }

            @NonNull
            @Override
            public Fragment getSimpleActivitys() {
                return null;
            }

            @NonNull
            @Override
            public Context getcontext() {
                return AddProductRecordActivity.this;
            }

            @Override
            public void onCropSuccess(@Nullable Uri uri) {

            }

            @Override
            public void onCropCancel() {
                // Shows a toast when the user cancels the crop.
                Toast.makeText(getSimpleActivity(), "裁剪被取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCropError(@NonNull String errorMessage) {
                Toast.makeText(getSimpleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }).openCamera();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop goes to the slot given by index; a UCrop error shows its message;
        // anything else goes to SimpleRxGalleryFinal.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // Converts the crop output Uri into a File, whose path becomes the slot's path.
            File file = BitmapToBase64Util.pathfik(resultUri);
            Log.d("MS-------", file.toString());
            switch (index) {
                case 1:
                    path1 = file.getPath();
                    File files = new File(path1);
                    filelist.add(files);
                    add_product_record_im01_delete.setVisibility(View.VISIBLE);
                    Picasso.with(AddProductRecordActivity.this).load(new File(path1)).fit().into(add_product_record_im01);
                    add_product_record_im01.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The first crop into an empty form fills slot 1; later index 2 crops fill
                    // slot 2 and reveal slot 3.
                    if (bool) {
                        path1 = file.getPath();
                        File files1 = new File(path1);
                        filelist.add(files1);
                        add_product_record_im01_delete.setVisibility(View.VISIBLE);
                        add_product_record_im01.setVisibility(View.VISIBLE);
                        Picasso.with(AddProductRecordActivity.this).load(new File(path1)).fit().into(add_product_record_im01);
                        bool = false;
                    } else {
                        path2 = file.getPath();
                        File files1 = new File(path2);
                        filelist.add(files1);
                        add_product_record_im02_delete.setVisibility(View.VISIBLE);
                        Picasso.with(AddProductRecordActivity.this).load(new File(path2)).fit().into(add_product_record_im02);
                        // Slot 3 becomes tappable only after slot 2 holds a photo.
                        add_product_record_im03.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    path3 = file.getPath();
                    File files3 = new File(path3);
                    filelist.add(files3);
                    add_product_record_im03_delete.setVisibility(View.VISIBLE);
                    Picasso.with(AddProductRecordActivity.this).load(new File(path3)).fit().into(add_product_record_im03);

                    break;
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Only the result code is checked here, and the error is taken from the returned
            // intent.
            final Throwable cropError = UCrop.getError(data);
            showToast(cropError.getMessage());
        } else {
            SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    private static int TAKE_PHOTO = 500;
    long l2;
    String picPath;
    String SAVED_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pic";
    ArrayList<MediaBean> listmb01 = new ArrayList<>();
    ArrayList<MediaBean> listmb02 = new ArrayList<>();
    ArrayList<MediaBean> listmb03 = new ArrayList<>();
    ArrayList<MediaBean> listmb;
    /**
     * Path of each slot's cropped file; empty or null means the slot is free, and these values
     * decide which slots accept taps.
     */
    private String path1;
    private String path2;
    private String path3;
}
