/*
 * Shows the signed-in user's profile screen: the avatar and name, a dot for unread messages,
 * sign-out, feedback, messages, dialling the service number and changing the avatar. initData
 * takes the UserBean from the arguments, and initView relies on it to fire the first HttpService
 * requests. Their results come back as EventBus events on the main thread, and the @Subscribe
 * methods tell them apart by operation code. To change the avatar, the popup either starts the
 * camera through SimpleRxGalleryFinal or opens the album through RxGalleryFinal. An album pick is
 * cropped square by UCrop, onActivityResult uploads the cropped file with changeUserPhoto, and the
 * 1039 event reloads the image.
 */
package com.zenmelia.anquangu.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.FeedbackActivity;
import com.zenmelia.anquangu.android.activity.LoginActivity;
import com.zenmelia.anquangu.android.activity.MessageActivity;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.util.BitmapToBase64Util;
import com.zenmelia.anquangu.common.util.SimpleRxGalleryFinal;
import com.zenmelia.anquangu.manager.net.RetrofitFactory;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragmentClerk extends BaseFragment implements View.OnClickListener {
    /**
     * message_im_c_dian is the unread-message dot; only the 1034 handler changes whether it is
     * shown.
     */
    private ImageView message_im_c,message_im_c_dian;
    ImageView profile_tilie_image_c;
    private TextView my_customer_service_c, profile_tilie_text_c;
    private RelativeLayout my_feedback_c;
    private Button sign_out_c_button;
    HttpService httpService;
    /**
     * Holds the user passed in the arguments; its id is sent with every request this fragment
     * makes.
     */
    private UserBean ub;
    String SAVED_IMAGE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/pic";
    /**
     * Reused for each upload: it is cleared and then holds just the one cropped file.
     */
    private ArrayList<File> filelist = new ArrayList<File>();
    String picPath;
    private String path1;
    /**
     * Holds the sign-out dialog so its two button listeners can dismiss it; it is assigned by
     * ab.show(), after the listeners are made but before either can be clicked.
     */
    private Dialog dia;

    public MyFragmentClerk() {
        super(R.layout.fra_my_clerk);
    }

    @Override
    protected void initData() {
        // getSerializable returns null when "data" is absent, so ub can be null; initView then
        // skips the first requests.
        ub = (UserBean) getArguments().getSerializable("data");
    }

    @Override
    protected void initView() {
        httpService = new HttpService(getContext());
        message_im_c_dian = (ImageView) findViewById(R.id.message_im_c_dian);
        message_im_c_dian.setOnClickListener(this);
        my_customer_service_c = (TextView) findViewById(R.id.my_customer_service_c);
        my_customer_service_c.setOnClickListener(this);
        profile_tilie_image_c = (ImageView) findViewById(R.id.profile_tilie_image_c);
        message_im_c = (ImageView) findViewById(R.id.message_im_c);
        profile_tilie_image_c.setOnClickListener(this);
        message_im_c.setOnClickListener(this);
        my_feedback_c = (RelativeLayout) findViewById(R.id.my_feedback_c);
        my_feedback_c.setOnClickListener(this);
        sign_out_c_button = (Button) findViewById(R.id.sign_out_c_button);
        sign_out_c_button.setOnClickListener(this);
        profile_tilie_text_c = (TextView) findViewById(R.id.profile_tilie_text_c);
        if (ub != null) {
            // 3004 is sent with the request and comes back as getmApiVh, so processSucessEventlike
            // can skip user-info responses that other callers asked for.
            httpService.getUserInfoById(ub.getId(), 3004);
            httpService.getNotRead(ub.getId());
        }

    }

    /**
     * Asks for the profile and the unread count again; unlike initView it does not check ub, so it
     * must only be called once ub is set.
     */
    public void updata() {
        httpService.getUserInfoById(ub.getId(), 3004);
        httpService.getNotRead(ub.getId());
    }

    //退出登录
    public void Signout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_delete, null);
        ImageView product_im_t = (ImageView) view.findViewById(R.id.product_im_t);
        TextView product_text = (TextView) view.findViewById(R.id.product_text);
        Button dialog_product_determine = (Button) view.findViewById(R.id.dialog_product_determine);
        Button dialog_product_delete = (Button) view.findViewById(R.id.dialog_product_delete);
        Picasso.with(getActivity()).load(R.drawable.ic_attention).fit().into(product_im_t);
        product_text.setText("是否退出登录！");
        dialog_product_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
                // Empties the whole "user" preferences file, which is also where
                // MyProblemContentFragment reads uid; commit writes it synchronously, so the data
                // is gone before the login screen starts.
                SharedPreferences sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                // The host activity is finished after the login screen starts, so the back button
                // cannot return to the signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
        dialog_product_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
        ab.setView(view);
        dia = ab.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_feedback_c:
                startActivitys(getActivity(), FeedbackActivity.class, ub);
                break;
            case R.id.sign_out_c_button:
                Signout();
                break;
            // The message icon and the unread dot both open the message screen.
            case R.id.message_im_c:
            case R.id.message_im_c_dian:
                startActivitys(getActivity(), MessageActivity.class);
                break;
            case R.id.profile_tilie_image_c:
                showPopwindow();
                break;
            case R.id.my_customer_service_c:
                // The number is read from the text shown in the customer-service view, so that
                // text must be dialable; ACTION_DIAL only opens the dialer with the number filled
                // in and places no call.
                String str = my_customer_service_c.getText().toString().trim();
                Intent intents = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + str);
                intents.setData(data);
                startActivity(intents);
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<UserBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1057) {
            if (3004 == baseModel.getmApiVh()) {
                switch (baseModel.getCode()) {
                    case 1:
                        UserBean ubean = baseModel.getObject();
                        // The avatar URL is apiUrl() + "upload/" + the company logo; for a logo of
                        // "a.png" it ends in "upload/a.png". The default picture shows while the
                        // image loads.
                        Picasso.with(getActivity())
                                .load(RetrofitFactory.apiUrl() + "upload/" + ubean.getCompany().getLogo())
                                .placeholder(R.drawable.defult_pic)
                                .fit().into(profile_tilie_image_c);//头像
                        profile_tilie_text_c.setText(ubean.getName());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikes(@NonNull BaseModel<Object> baseModel) {
        if (baseModel.getApiOperationCode() == 1034) {
            switch (baseModel.getCode()) {
                case 1:
                    // The unread count is cast to Double, and the comparison unboxes it: 0.0 hides
                    // the dot, and 3.0 shows it. INVISIBLE keeps the dot's space in the layout.
                    Double codemess=(Double) baseModel.getObject();
                    if(codemess==0){
                        message_im_c_dian.setVisibility(View.INVISIBLE);
                    }else {
                        message_im_c_dian.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    // Turns the crop output Uri into a File through BitmapToBase64Util.pathfik;
                    // the file's path becomes the one entry in the upload list.
                    File file = BitmapToBase64Util.pathfik(resultUri);
                    path1 = file.getPath();
                    filelist.clear();
                    filelist.add(new File(path1));
                    // The server's reply is handled by processSucessEventlikedd under operation
                    // code 1039.
                    httpService.changeUserPhoto(ub.getId(), filelist);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1111 is passed on to SimpleRxGalleryFinal, which openCrop sets up for the
        // camera flow.
        if (requestCode == 1111) {
            SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikedd(@NonNull BaseModel<UserBean> baseModel) {
        // Reloads the avatar after the upload succeeds, with no placeholder; the local ub hides
        // the field, so the stored user is not replaced.
        if (baseModel.getApiOperationCode() == 1039) {
            switch (baseModel.getCode()) {
                case 1:
                    UserBean ub = baseModel.getObject();
                    Picasso.with(getActivity()).load(RetrofitFactory.apiUrl() + "upload/" + ub.getCompany().getLogo()).fit()
                            .into(profile_tilie_image_c);
                    break;
            }
        }
    }

    private void showPopwindow() {
        // The popup is anchored to the activity's root content view rather than to the fragment's
        // own view.
        View parent = getActivity().findViewById(android.R.id.content);
        View popView = View.inflate(getActivity(), R.layout.open_dialog, null);
        Button btnCamera = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        Button btnAlbum = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        Button btnCancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
        final int width = getResources().getDisplayMetrics().widthPixels;
        final int height = getResources().getDisplayMetrics().heightPixels;
        // The popup is the size of the whole display, and its background is set to a translucent
        // 0x30000000 colour, so the screen behind the bottom-anchored buttons is dimmed.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera_pop_camera:
                        openCrop();
                        break;
                    case R.id.btn_camera_pop_album:
                        album();
                        break;
                }
                // Every button, Cancel included, dismisses the popup after running its action.
                popWindow.dismiss();
            }
        };
        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 从相册调取照片
    public void album() {
        RxGalleryFinal
                .with(getContext())
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {

                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        // Radio mode returns one picked image; its original file path becomes the
                        // source Uri for the crop.
                        String pathth = imageRadioResultEvent.getResult().getOriginalPath();
                        Uri uri = Uri.fromFile(new File(pathth));
                        // Naming the output after the current time in milliseconds gives each crop
                        // its own file in the cache directory, so one crop does not overwrite
                        // another.
                        long currentTimeMillis = System.currentTimeMillis();
                        String path = String.valueOf(currentTimeMillis);
                        Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), path + "SampleCropImage.png"));
                        UCrop.Options op = new UCrop.Options();
                        op.setHideBottomControls(true);
                        // The crop uses a 1:1 aspect ratio with the bottom controls hidden.
                        // Starting it with this fragment sends the result to this fragment's
                        // onActivityResult under UCrop.REQUEST_CROP.
                        UCrop.of(uri, outputUri)
                                .withAspectRatio(1, 1)
                                .withOptions(op)
                                .start(getContext(), MyFragmentClerk.this);
                    }
                })
                .openGallery();
    }

    private void openCrop() {
        // The listener gives SimpleRxGalleryFinal the activity, this fragment and the context it
        // needs before openCamera runs; a cancelled crop or a crop error is shown as a toast.
        SimpleRxGalleryFinal.get().init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @Override
            @NonNull
            public Activity getSimpleActivity() {
                return getActivity();
            }

            @Override
            @NonNull
            public Fragment getSimpleActivitys() {
                return MyFragmentClerk.this;
            }

            @Override
            @NonNull
            public Context getcontext() {
                return MyFragmentClerk.this.getContext();
            }

            @Override
            public void onCropSuccess(@Nullable Uri uri) {
            }

            @Override
            public void onCropCancel() {
                Toast.makeText(getSimpleActivity(), "裁剪被取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCropError(@NonNull String errorMessage) {
                Toast.makeText(getSimpleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }).openCamera();
    }

}
