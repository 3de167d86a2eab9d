/*
 * Adds a product (started with no extra) or edits the ProductListBean passed under "data": name,
 * place (picked or saved in PlaceSearchActvity), price, estimate, estimate date and one picture
 * from the camera or the album, cropped 1:1 by UCrop. Submitting sends getaddProduct (1008) or
 * updateProduct (1017, with a null picture list when the picture is unchanged); a code-1 reply
 * closes the screen, and the product lists reload on resume.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.bigkoo.pickerview.TimePickerView;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ProductListBean;
import com.zenmelia.anquangu.common.util.BitmapToBase64Util;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.SimpleRxGalleryFinal;
import com.zenmelia.anquangu.common.util.StringTimeUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增/修改产品
 */
public class AddProductContentActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    /**
     * Request code for PlaceSearchActvity; its result carries the name under "place" and the id
     * under "placeId".
     */
    private static final int PLACE = 100;
    /**
     * The product being edited; null when adding.
     */
    private ProductListBean prodbean;
    private EditText add_product_content_name;
    private EditText add_product_content_price;
    private EditText add_product_content_estimate;
    private TextView add_product_content_place;
    private TextView add_product_content_date;
    private ImageView add_product_content_im;
    /**
     * -1 means no place is chosen, which blocks submitting; it is set from the edited product or
     * from the place result.
     */
    private int placeId = -1;
    /**
     * Empty until a date is picked or loaded, and sent even when empty, since no check requires
     * it.
     */
    private String estimateDate = "";
    /**
     * The date the picker opens on: today at first, then the last picked date; editing does not
     * set it from estimateDate.
     */
    private Calendar startDate = Calendar.getInstance();
    /**
     * The cropped picture, at most one; empty while the picture is unchanged.
     */
    private ArrayList<File> filelist = new ArrayList<>();
    private HttpService httpService;
    /**
     * The "user" preferences, read for "uid" when submitting.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_product_content);
        // initData must come first, since initView fills the form from prodbean.
        initData();
        initView();
    }

    @Override
    void initData() {
        // A non-null extra makes initView prefill the form and Verification update instead of add.
        prodbean = (ProductListBean) getIntent().getSerializableExtra("data");
    }

    @Override
    void initView() {
        // Verification needs both sp and httpService, and it is only reached through the click
        // listeners set up after them.
        sp = getSharedPreferences("user", MODE_PRIVATE);
        httpService = new HttpService(this);
        add_product_content_name = (EditText) findViewById(R.id.add_product_content_name);
        add_product_content_price = (EditText) findViewById(R.id.add_product_content_price);
        add_product_content_estimate = (EditText) findViewById(R.id.add_product_content_estimate);
        add_product_content_place = (TextView) findViewById(R.id.add_product_content_place);
        add_product_content_date = (TextView) findViewById(R.id.add_product_content_date);
        add_product_content_im = (ImageView) findViewById(R.id.add_product_content_im);
        findViewById(R.id.add_product_content_off).setOnClickListener(this);
        findViewById(R.id.add_product_content_but).setOnClickListener(this);
        add_product_content_place.setOnClickListener(this);
        add_product_content_date.setOnClickListener(this);
        add_product_content_im.setOnClickListener(this);
        // 修改：带出原有信息
        if (prodbean != null) {
            add_product_content_name.setText(prodbean.getProductName());
            add_product_content_place.setText(prodbean.getPlaceName());
            // Copying the place id lets an edit be submitted without picking the place again.
            placeId = prodbean.getPlaceId();
            add_product_content_price.setText(prodbean.getPrice());
            add_product_content_estimate.setText(prodbean.getEstimate());
            estimateDate = prodbean.getEstimateDate();
            add_product_content_date.setText(estimateDate);
            // Only shows the stored picture; filelist stays empty, so an unchanged picture is not
            // uploaded again.
            Picasso.with(this).load(prodbean.getPicture()).fit().into(add_product_content_im);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_product_content_off:
                finish();
                break;
            case R.id.add_product_content_place:
                startActivityresult(this, PlaceSearchActvity.class, PLACE);
                break;
            case R.id.add_product_content_date:
                TimePickerViews();
                break;
            case R.id.add_product_content_im:
                new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 takes a photo with the camera; the other row picks from the album.
                        if (which == 0) {
                            openCrop();
                        } else {
                            album();
                        }
                    }
                }).show();
                break;
            case R.id.add_product_content_but:
                Verification();
                break;
        }
    }

    /**
     * 校验
     */
    public void Verification() {
        String name = add_product_content_name.getText().toString().trim();
        String price = add_product_content_price.getText().toString().trim();
        String estimate = add_product_content_estimate.getText().toString().trim();
        // Falls back to "m" when no uid is saved.
        String uid = sp.getString("uid", "m");
        // Checks run in order and stop at the first failure: name, then place, then a picture for
        // new products only; price and estimate are not checked.
        if (CheckDateType.isEmpty(name)) {
            showToast("请输入产品名称");
        } else if (placeId == -1) {
            showToast("请选择产地");
        } else if (prodbean == null) {
            if (filelist.size() > 0) {
                // Adding needs a picture, and filelist holds the one cropped file.
                httpService.getaddProduct(filelist, name, placeId, price, estimate, estimateDate, uid);
            } else {
                showToast("请上传图片");
            }
        } else {
            // Editing passes null instead of an empty list when no new picture was cropped.
            httpService.updateProduct(prodbean.getId(), name, placeId, price, estimate, estimateDate, uid,
                    filelist.size() > 0 ? filelist : null);
        }
    }

    /**
     * Results arrive only while the screen is started, because the base class registers and
     * unregisters with EventBus at those points. Only operation codes 1008 and 1017 are handled:
     * code 0 shows the message and stays on screen, code 1 shows it and closes, and any other code
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<Object> baseModel) {
        if (baseModel.getApiOperationCode() == 1008 || baseModel.getApiOperationCode() == 1017) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    showToast(baseModel.getMessage());
                    finish();
                    break;
            }
        }
    }

    /**
     * 时间选择器
     */
    public void TimePickerViews() {
        // Picks year, month and day only, with blank unit labels.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try {
                    // Stored as yyyy-MM-dd text; on a ParseException the error is printed and the
                    // previous date is kept.
                    estimateDate = StringTimeUtil.stringToDate(date.getTime(), "yyyy-MM-dd");
                    add_product_content_date.setText(estimateDate);
                    // Remembered so the next picker opens on this date.
                    startDate.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", null, null, null).build();
        // setDate before show makes the picker open on startDate.
        pvTime.setDate(startDate);
        pvTime.show();
    }

    public void album() {
        // Picks one image, loaded with Glide, and sends it straight to a 1:1 crop without bottom
        // controls; the crop result comes back through onActivityResult as UCrop.REQUEST_CROP.
        RxGalleryFinal.with(this).image().radio().imageLoader(ImageLoaderType.GLIDE).subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                Uri uri = Uri.fromFile(new File(imageRadioResultEvent.getResult().getOriginalPath()));
                // A timestamped name gives each crop its own file in the cache directory.
                Uri outputUri = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + "SampleCropImage.png"));
                UCrop.Options op = new UCrop.Options();
                op.setHideBottomControls(true);
                UCrop.of(uri, outputUri).withAspectRatio(1, 1).withOptions(op).start(AddProductContentActivity.this);
            }
        }).openGallery();
    }

    private void openCrop() {
        // Camera path: SimpleRxGalleryFinal opens the camera on this activity, and the results it
        // needs reach it through the last branch of onActivityResult; cancel and error only show a
        // toast.
        SimpleRxGalleryFinal.get().init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @NonNull
            @Override
            public Activity getSimpleActivity() {
                return AddProductContentActivity.this;
            }

            @NonNull
            @Override
            public Fragment getSimpleActivitys() {
                return null;
            }

            @NonNull
            @Override
            public Context getcontext() {
                return AddProductContentActivity.this;
            }

            @Override
            public void onCropSuccess(@Nullable Uri uri) {

            }

            @Override
            public void onCropCancel() {
                showToast("裁剪被取消");
            }

            @Override
            public void onCropError(@NonNull String errorMessage) {
                showToast(errorMessage);
            }
        }).openCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing placeId extra yields -1, which keeps submitting blocked.
        if (resultCode == RESULT_OK && requestCode == PLACE) {
            // The chosen place's name is shown and its id is kept for submitting.
            add_product_content_place.setText(data.getStringExtra("place"));
            placeId = data.getIntExtra("placeId", -1);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Replaces any earlier picture, so at most one file is uploaded, and shows it in the
            // preview.
            File file = BitmapToBase64Util.pathfik(UCrop.getOutput(data));
            filelist.clear();
            filelist.add(file);
            Picasso.with(this).load(file).fit().into(add_product_content_im);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            showToast(UCrop.getError(data).getMessage());
        } else {
            // All other results, including cancelled place and crop screens, go to
            // SimpleRxGalleryFinal.
            SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
        }
    }
}
