/*
 * Runs the account screen: it binds the profile rows, shows the company logo and user name from
 * the UserBean passed in its arguments, and sends each row tap to another screen, a dial intent, a
 * logout dialog or a server request. Server replies reach it as BaseModel events on the main
 * thread, and each subscriber acts only on its own operation code: 1034 toggles the unread dot,
 * 1039 reloads the logo and 1033 answers the company check. The cde field ties a certification tap
 * to the later 1033 reply. A new avatar comes from a camera or gallery pick, is cropped by UCrop,
 * and is uploaded from onActivityResult.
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
import com.zenmelia.anquangu.android.activity.AddressanagementActivity;
import com.zenmelia.anquangu.android.activity.CompanyInformationActivity;
import com.zenmelia.anquangu.android.activity.FeedbackActivity;
import com.zenmelia.anquangu.android.activity.LoginActivity;
import com.zenmelia.anquangu.android.activity.MessageActivity;
import com.zenmelia.anquangu.android.activity.MyGardenplotList;
import com.zenmelia.anquangu.android.activity.MyTraceabilityCodeActivity;
import com.zenmelia.anquangu.android.activity.PerfectDataActivity;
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

/**
 * The ub field is read by initView, onResume and most click handlers, so it has to be set from the
 * arguments before they run.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {


    // 我的园地
    RelativeLayout my_gardenplot;

    /**
     * Opens the company information editor under request code 110; onActivityResult reads its
     * returned name.
     */
    RelativeLayout company_information_rel;
    //收货地址
    RelativeLayout address;
    //消息中心
    private RelativeLayout message_im_lin;
    //消息头像
    private ImageView message_im;
    //是否新消息
    private ImageView message_im_weidu;
    //咨询专属客服
    private TextView my_customer_service;
    /**
     * Path of the last cropped avatar file; it is wrapped in filelist for the upload.
     */
    private String path1;
    //退出登陆
    private Button sign_out_button;
    // 意见反馈
    RelativeLayout my_feedback;
    // 我的竹蜀码
    RelativeLayout my_zhushuma;
    //企业认证
    RelativeLayout company_uthentication;
    //头像+ 名字
    private TextView my_fra_text;
    //我的头像
    ImageView profile_tilie_image;
    // sd路径
    String SAVED_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pic";
    String picPath;
    private UserBean ub;
    /**
     * Last unread value from a 1034 reply, cast from the reply object to Double.
     */
    Double codemess;
    private HttpService httpService;
    /**
     * Shared by the logout and company-status dialogs; each show replaces it, so a button
     * dismisses whichever dialog was opened last.
     */
    private Dialog dia;
    private String uid;
    private SharedPreferences sp;
    /**
     * Reused for every upload and cleared before each add, so one upload carries exactly one file.
     */
    private ArrayList<File> filelist = new ArrayList<>();
    /**
     * Marks where the pending 1033 reply came from: 1 after the certification row, -3 after
     * opening company information, 0 by default. Only 1 lets the reply open a screen or dialog.
     */
    private int cde;

    public MyFragment() {
        super(R.layout.fra_my);
    }


    @Override
    protected void initData() {
        // The caller must supply an arguments Bundle; its "data" entry is the logged-in user whose
        // ids later requests use.
        ub = (UserBean) getArguments().getSerializable("data");

    }

    @Override
    protected void initView() {
        httpService = new HttpService(getContext());
        // Same "user" preferences file that the logout dialog clears; uid falls back to "m" when
        // no id is stored.
        sp = getActivity().getSharedPreferences("user", getContext().MODE_PRIVATE);
        uid = sp.getString("uid", "m");

        my_zhushuma = (RelativeLayout) findViewById(R.id.my_zhushuma);
        my_zhushuma.setOnClickListener(this);
        my_customer_service = (TextView) findViewById(R.id.my_customer_service);
        my_customer_service.setOnClickListener(this);
        company_information_rel = (RelativeLayout) findViewById(R.id.company_information_rel);
        company_information_rel.setOnClickListener(this);

        my_gardenplot = (RelativeLayout) findViewById(R.id.my_gardenplot);
        address = (RelativeLayout) findViewById(R.id.address);
        my_gardenplot.setOnClickListener(this);
        address.setOnClickListener(this);
        profile_tilie_image = (ImageView) findViewById(R.id.profile_tilie_image);
        message_im = (ImageView) findViewById(R.id.message_im);
        profile_tilie_image.setOnClickListener(this);
        my_feedback = (RelativeLayout) findViewById(R.id.my_feedback);
        my_feedback.setOnClickListener(this);
        my_fra_text = (TextView) findViewById(R.id.my_fra_text);
        message_im_lin = (RelativeLayout) findViewById(R.id.message_im_lin);
        message_im_lin.setOnClickListener(this);
        company_uthentication = (RelativeLayout) findViewById(R.id.company_uthentication);
        company_uthentication.setOnClickListener(this);
        message_im_weidu = (ImageView) findViewById(R.id.message_im_weidu);
        sign_out_button = (Button) findViewById(R.id.sign_out_button);
        sign_out_button.setOnClickListener(this);
        // Logo URL is the API base plus "upload/" plus the stored name, e.g. a logo "a.png" loads
        // apiUrl() + "upload/a.png"; defult_pic shows while it loads.
        if (ub != null) {
            Picasso.with(getActivity())
                    .load(RetrofitFactory.apiUrl() + "upload/" + ub.getCompany().getLogo())
                    .placeholder(R.drawable.defult_pic)
                    .fit()
                    .into(profile_tilie_image);
            my_fra_text.setText(ub.getName());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the unread dot is rechecked each time; the dot
        // itself only changes in processSucessEventlikes.
        httpService.getNotRead(ub.getId());


    }

    /**
     * Builds the logout confirmation from the dialog_product_delete layout, using its two buttons
     * as confirm and cancel.
     */
    public void Signout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_delete, null);
        ImageView product_im_t = (ImageView) view.findViewById(R.id.product_im_t);
        TextView product_text = (TextView) view.findViewById(R.id.product_text);
        Button dialog_product_determine = (Button) view.findViewById(R.id.dialog_product_determine);
        Button dialog_product_delete = (Button) view.findViewById(R.id.dialog_product_delete);
        Picasso.with(getActivity()).load(R.drawable.ic_attention).fit().into(product_im_t);
        product_text.setText("是否退出登录?");
        dialog_product_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
                SharedPreferences sp = getContext().getSharedPreferences("user", getContext().MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Clearing removes every key in the user file, uid included, so nothing from this
                // account stays stored there; commit writes it synchronously.
                editor.clear();
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                // finish() removes the current activity, and CLEAR_TOP drops any activities above
                // an existing LoginActivity, so Back does not return to this account.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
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
        // show() both builds and displays the dialog; its result is kept in dia so the button
        // listeners, which run later, can dismiss it.
        dia = ab.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_tilie_image:
                showPopwindow();
                break;
            case R.id.message_im_lin:
                startActivitys(getActivity(), MessageActivity.class);
                break;
            case R.id.address:
                startActivitys(getActivity(), AddressanagementActivity.class, ub);
                break;
            case R.id.my_gardenplot:
                startActivitys(getActivity(), MyGardenplotList.class);

                break;
            case R.id.my_zhushuma:
                startActivitys(getContext(), MyTraceabilityCodeActivity.class);
                break;
            case R.id.my_customer_service:
                // The number is whatever the customer-service TextView shows, trimmed; ACTION_DIAL
                // only fills in the dialer and places no call.
                String str = my_customer_service.getText().toString().trim();
                Intent intents = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + str);
                intents.setData(data);
                startActivity(intents);
                break;
            case R.id.company_uthentication:
                // Set before the request so the 1033 handler knows the reply belongs to this tap.
                cde = 1;
                httpService.checkCompanyIsApprove(ub.getCompany().getId());
                break;
            case R.id.company_information_rel:
                // Any value other than 1 makes later 1033 replies do nothing.
                cde = -3;
                Intent in=new Intent(getActivity(), CompanyInformationActivity.class);
                in.putExtra("data",ub);
                startActivityForResult(in,110);
                break;
            case R.id.my_feedback:
                startActivitys(getActivity(), FeedbackActivity.class,ub);
                break;
            case R.id.sign_out_button:
                Signout();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikes(@NonNull BaseModel<Object> baseModel) {
        // Because generics are erased, every BaseModel post reaches all three subscribers, so each
        // first filters by operation code, and only result code 1 is handled.
        if (baseModel.getApiOperationCode() == 1034) {
            switch (baseModel.getCode()) {
                case 1:
                    // Any non-zero count, e.g. 3.0, shows the dot; 0.0 hides it, and INVISIBLE
                    // keeps its layout space.
                    codemess = (Double) baseModel.getObject();
                    if (codemess == 0) {
                        message_im_weidu.setVisibility(View.INVISIBLE);
                    } else {
                        message_im_weidu.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikedd(@NonNull BaseModel<UserBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1039) {
            switch (baseModel.getCode()) {
                case 1:
                    // This local user only supplies the new logo; the ub field is left unchanged,
                    // so later requests still use its ids.
                    UserBean ub = baseModel.getObject();
                    Picasso.with(getActivity())
                            .load(RetrofitFactory.apiUrl() + "upload/" + ub.getCompany().getLogo())
                            .fit()
                            .into(profile_tilie_image);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<Object> baseModel) {
        if (baseModel.getApiOperationCode() == 1033) {
            switch (baseModel.getCode()) {
                case 1:
                    // Replies are ignored unless the certification row started the request. Values
                    // 0 and 3 open PerfectDataActivity, 1 and 2 show the status dialog, and any
                    // other value does nothing; for example, a reply of 2.0 reaches setcompany(2).
                    if (cde == 1) {
                        Double index = (Double) baseModel.getObject();
                        if (index == 0) {
                            startActivitys(getContext(), PerfectDataActivity.class);
                        }
                        if (index == 1) {
                            setcompany(1);
                        }
                        if (index == 2) {
                            setcompany(2);
                        }
                        if (index == 3) {
                            startActivitys(getContext(), PerfectDataActivity.class);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fills dialog_login_prompt for a status: 0 and 3 ask the user to complete or fix the company
     * data, 1 says review is pending, 2 says the company is certified. Only 1 and 2 set an icon,
     * and the button only dismisses.
     */
    public void setcompany(int index) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_prompt, null);

        Button but = (Button) view.findViewById(R.id.dialog_login_but);
        TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
        ImageView dialog_im_t = (ImageView) view.findViewById(R.id.dialog_im_t);
        if (index == 3) {
            dialog_text.setText("公司资料未审核通过!");
            but.setText("前去完善");
        }
        if (index == 1) {
            Picasso.with(getActivity()).load(R.drawable.ic_attention).fit().into(dialog_im_t);
            dialog_text.setText("正在审核中，请注意查看系统消息!");
            but.setText("确定");
        }
        if (index == 2) {
            Picasso.with(getActivity()).load(R.drawable.ic_success).fit().into(dialog_im_t);
            dialog_text.setText("您的公司已认证!");
            but.setText("确定");
        }
        if (index == 0) {
            dialog_text.setText("请完善公司资料!");
            but.setText("前去完善");
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setView(view);
        // dia is assigned before any click can be delivered, so the listener below always
        // dismisses this dialog.
        dia = builder.show();
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UCrop replies under its own request code; 110 comes from the company-information row.
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    // The cropped Uri becomes a File through BitmapToBase64Util.pathfik and is
                    // sent with the user id as a one-item list.
                    File f = BitmapToBase64Util.pathfik(resultUri);
                    path1 = f.getPath();
                    filelist.clear();
                    filelist.add(new File(path1));
                    httpService.changeUserPhoto(ub.getId(), filelist);
                }
                break;
            case 110:
                // Only a non-null result Intent is read; a missing "name" extra passes null, which
                // TextView shows as empty text.
                if (data != null) {
                    String name = data.getStringExtra("name");
                    my_fra_text.setText(name);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // After the switch, request code 1111 is also forwarded to SimpleRxGalleryFinal; every
        // other code stops here.
        if (requestCode == 1111) {
            SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Shows a full-screen popup anchored to the activity's content view. Its three buttons share
     * one listener that runs the chosen action and then always dismisses the popup, so Cancel
     * needs only the dismissal.
     */
    private void showPopwindow() {
        View parent = getActivity().findViewById(android.R.id.content);
        View popView = View.inflate(getActivity(), R.layout.open_dialog, null);
        final Button btnCamera = (Button) popView.findViewById(R.id.btn_camera_pop_camera);
        final Button btnAlbum = (Button) popView.findViewById(R.id.btn_camera_pop_album);
        final Button btnCancel = (Button) popView.findViewById(R.id.btn_camera_pop_cancel);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Width and height are the full display size in pixels, so the popup covers the whole
        // screen.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // Focusable lets the popup receive key events such as Back; touches outside it do not
        // close it.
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
                    case R.id.btn_camera_pop_cancel:
                    default:
                        break;
                }
                popWindow.dismiss();
            }
        };
        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        // Draws a translucent black backdrop behind the buttons, with alpha 0x30 out of 0xFF.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * @功能描述 系统相册
     * @参数 void
     */
    public void album() {
        // Opens a single-image gallery using Glide for thumbnails; the picked file's original path
        // goes to UCrop, which reports back to this fragment under UCrop.REQUEST_CROP.
        RxGalleryFinal
                .with(getActivity())
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        String pathth = imageRadioResultEvent.getResult().getOriginalPath();
                        final Uri uri = Uri.fromFile(new File(pathth));
                        // The current millisecond count prefixes the cache file name, so each crop
                        // writes its own PNG instead of overwriting an earlier one.
                        long   l=System.currentTimeMillis();
                        String path=String.valueOf(l);
                        final Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), path+"SampleCropImage.png"));
                        UCrop.Options op = new UCrop.Options();
                        op.setHideBottomControls(true);
                        // A 1:1 ratio gives a square avatar; passing this fragment sends the
                        // result to its onActivityResult rather than the activity's.
                        UCrop.of(uri, outputUri).withAspectRatio(1, 1).withOptions(op).start(getContext(), MyFragment.this);
                    }
                })
                .openGallery();

    }

    /**
     * Starts SimpleRxGalleryFinal's camera capture, giving it this fragment's activity, the
     * fragment itself and its context through the listener. Cancel and error each show a toast,
     * and onCropSuccess takes no action.
     */
    private void openCrop() {
        SimpleRxGalleryFinal.get()
                .init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
                    @NonNull
                    @Override
                    public Activity getSimpleActivity() {
                        return MyFragment.this.getActivity();
                    }

                    @NonNull
                    @Override
                    public Fragment getSimpleActivitys() {
                        return MyFragment.this;
                    }

                    @NonNull
                    @Override
                    public Context getcontext() {
                        return MyFragment.this.getContext();
                    }

                    @Override
                    public void onCropCancel() {
                        Toast.makeText(getSimpleActivity(), "裁剪被取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCropSuccess(@Nullable Uri uri) {
                    }

                    @Override
                    public void onCropError(@NonNull String errorMessage) {
                        Toast.makeText(getSimpleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                })
                .openCamera();
    }


}
