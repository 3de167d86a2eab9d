/*
 * Shows a company's base profile for the user passed in the launching intent, and lets that user
 * edit the company name, the person-in-charge name and the introduction through dialogs. initData
 * requests the profile. The 1010 response fills the text views, stores the profile in cBean and
 * then asks for the approval state. The 1033 response sets vcode and greys the name row when the
 * state is 1 or 2. Each edit dialog sends an update that carries only the edited field, with blank
 * strings for the rest, and the 1011 response repaints the views. The edit dialogs read cBean, so
 * they open only once the first profile response has arrived.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.interfaces.OnClickim;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.CompanyBaseInfoBean;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.util.CheckDateType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyInformationActivity extends SubcribeStartStopActivity implements
        View.OnClickListener {
    private TextView company_name_text, company_phone, company_name_hold, company_content;
    private RelativeLayout company_name_c, company_phone_c, company_name_hold_c;
    private LinearLayout company_content_c;
    private ImageView company_tille_im;
    private LayoutInflater lin;
    private UserBean ub;
    HttpService httpService;
    /**
     * Latest text of the introduction editor; onTextChanged writes it and afterTextChanged reads
     * it to update the character counter.
     */
    private CharSequence temp;
    private TextView up_company;
    /**
     * Widgets of the single-line edit dialog; initview rebinds them each time a name dialog opens.
     */
    View view;
    EditText up_company_dialog_ed;
    Button up_company_dialog_but, up_company_dialog_but_off;
    ImageView up_company_dialog_delete_im;
    /**
     * The confirm and cancel callbacks dismiss dlog, so it must always refer to the dialog that is
     * currently showing.
     */
    private DialogUtil dialog;
    private Dialog dlog;
    /**
     * Last profile received from the server; it stays null until the first 1010 or 1011 response,
     * and onResume uses that to tell a first start from a return.
     */
    private CompanyBaseInfoBean cBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_information);
        // initView must run first because it creates httpService, which initData uses right away.
        initView();
        initData();
    }

    @Override
    void initData() {
        // Expects a Serializable UserBean under "data"; its id is sent with every profile request
        // and update.
        ub = (UserBean) getIntent().getSerializableExtra("data");
        httpService.getCompanyBaseInfo(ub.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the request from initData is still pending and cBean is null, so
        // this refetches only when coming back, e.g. from UpdatePhoneActivity after the phone was
        // changed.
        if (cBean!=null){
            httpService.getCompanyBaseInfo(ub.getId());
        }
    }

    @Override
    protected void initView() {
        httpService = new HttpService(this);
        lin = LayoutInflater.from(this);
        company_name_c = (RelativeLayout) findViewById(R.id.company_name_c);
        company_phone_c = (RelativeLayout) findViewById(R.id.company_phone_c);
        company_name_hold_c = (RelativeLayout) findViewById(R.id.company_name_hold_c);
        company_content_c = (LinearLayout) findViewById(R.id.company_content_c);
        company_tille_im = (ImageView) findViewById(R.id.company_tille_im);
        company_content_c.setOnClickListener(this);
        company_name_hold_c.setOnClickListener(this);
        company_phone_c.setOnClickListener(this);
        company_name_c.setOnClickListener(this);
        company_tille_im.setOnClickListener(this);
        company_name_text = (TextView) findViewById(R.id.company_name_text);
        company_phone = (TextView) findViewById(R.id.company_phone);
        company_name_hold = (TextView) findViewById(R.id.company_name_hold);
        company_content = (TextView) findViewById(R.id.company_content);
    }

    // Approval state of the company; 1 or 2 locks the company name
    private int vcode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_tille_im:
                // Hands the displayed person-in-charge name back to the caller with RESULT_OK,
                // then closes.
                String name = company_name_hold.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.company_name_c:
                // While the company is locked, a tap only re-applies the grey colour and opens no
                // dialog; before the profile has loaded, it does nothing.
                if (vcode == 1 || vcode == 2) {
                    company_name_text.setTextColor(getResources().getColor(R.color.e6));
                } else if (cBean != null) {
                    // Inflates a fresh dialog view, so the title, editor and buttons set below
                    // belong to this dialog only.
                    initview();
                    company_name_text.setTextColor(getResources().getColor(R.color.black));
                    up_company.setText("用户名");
                    up_company_dialog_ed.setHint("请输入用户名");
                    InputFilter[] filters = {new InputFilter.LengthFilter(20)};
                    up_company_dialog_ed.setFilters(filters);
                    dialog = new DialogUtil(this);
                    dlog = dialog.aldialog(view, up_company_dialog_but, up_company_dialog_but_off);
                    // Prefills the editor with the current name from cBean.
                    up_company_dialog_ed.setText(cBean.getCompanyName());
                    dialog.setOnclickim(new OnClickim() {
                        @Override
                        public void onclickst(View v) {
                            String companyName = up_company_dialog_ed.getText().toString().trim();
                            // Arguments are user id, company id, company name, person-in-charge
                            // name and introduction; only the edited field is filled in. The reply
                            // arrives as the 1011 event.
                            httpService.getCompanyBaseInfoBean(ub.getId(), cBean.getCompanyId(), companyName, "", "");
                            dlog.dismiss();
                        }

                        @Override
                        public void onclickdetele(View v) {
                            dlog.dismiss();
                        }
                    });

                }
                break;
            case R.id.company_phone_c:
                // The phone is not edited inline; onResume reloads the profile when this screen
                // returns.
                startActivitys(this, UpdatePhoneActivity.class);
                break;
            case R.id.company_name_hold_c:
                if (cBean == null) {
                    break;
                }
                initview();
                up_company.setText("负责人姓名");
                up_company_dialog_ed.setHint("请输入负责人姓名");
                // The person-in-charge name is capped at 10 characters, against 20 for the company
                // name.
                InputFilter[] filters = {new InputFilter.LengthFilter(10)};
                up_company_dialog_ed.setFilters(filters);
                dialog = new DialogUtil(this);
                dlog = dialog.aldialog(view, up_company_dialog_but, up_company_dialog_but_off);
                up_company_dialog_ed.setText(cBean.getName());
                dialog.setOnclickim(new OnClickim() {
                    @Override
                    public void onclickst(View v) {
                        String name = up_company_dialog_ed.getText().toString().trim();
                        httpService.getCompanyBaseInfoBean(ub.getId(), cBean.getCompanyId(), "", name, "");
                        dlog.dismiss();
                    }

                    @Override
                    public void onclickdetele(View v) {
                        dlog.dismiss();
                    }
                });

                break;
            case R.id.company_content_c:
                if (cBean == null) {
                    break;
                }
                // The introduction dialog uses its own layout with a character counter, so its
                // widgets are locals captured by the listeners rather than the shared fields.
                View company_content_view = lin.inflate(R.layout.update_company_dialog_jianjie, null);
                final EditText up_company_ed = (EditText) company_content_view.findViewById(R.id.up_company_dialog_ed);
                final Button up_company_dialog_but = (Button) company_content_view.findViewById(R.id.up_company_dialog_but);
                final Button up_company_dialog_but_off = (Button) company_content_view.findViewById(R.id.up_company_dialog_but_off);
                final TextView company_num = (TextView) company_content_view.findViewById(R.id.company_num);
                dialog = new DialogUtil(this);
                dlog = dialog.aldialog(company_content_view, up_company_dialog_but, up_company_dialog_but_off);
                up_company_ed.setText(cBean.getCompanyIntroduction());
                // The counter starts from the text already displayed; a blank introduction leaves
                // the layout's default counter text.
                String contentText = company_content.getText().toString().trim();
                if (!CheckDateType.isEmpty(contentText)) {
                    company_num.setText(contentText.length() + "");
                }
                dialog.setOnclickim(new OnClickim() {
                    @Override
                    public void onclickst(View v) {
                        String companyIntroduction = up_company_ed.getText().toString().trim();
                        httpService.getCompanyBaseInfoBean(ub.getId(), cBean.getCompanyId(), "", "", companyIntroduction);
                        dlog.dismiss();
                    }

                    @Override
                    public void onclickdetele(View v) {
                        // Cancel clears the editor before dismissing.
                        up_company_ed.setText("");
                        dlog.dismiss();
                    }
                });
                up_company_ed.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        temp = s;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The counter follows the text only up to 50 characters; beyond that it
                        // keeps the last value it showed.
                        if (temp.length() <= 50) {
                            company_num.setText(temp.length() + "");
                        }
                    }
                });

                break;

        }
    }

    public void initview() {
        // Rebinds the shared fields; the name-dialog callbacks read up_company_dialog_ed when
        // clicked, so they see the editor of the latest dialog.
        view = lin.inflate(R.layout.update_company_dialog, null);
        up_company_dialog_ed = (EditText) view.findViewById(R.id.up_company_dialog_ed);
        up_company_dialog_but = (Button) view.findViewById(R.id.up_company_dialog_but);
        up_company = (TextView) view.findViewById(R.id.up_company);
        up_company_dialog_but_off = (Button) view.findViewById(R.id.up_company_dialog_but_off);
    }

    /**
     * EventBus matches subscribers by the runtime class BaseModel, so all three handlers receive
     * every such event; the operation code picks the response, and only code 1 is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<CompanyBaseInfoBean> presult) {
        if (presult.getApiOperationCode() == 1010) {
            switch (presult.getCode()) {
                case 1:
                    cBean = presult.getObject();
                    company_name_text.setText(cBean.getCompanyName());
                    company_phone.setText(cBean.getPhone());
                    company_name_hold.setText(cBean.getName());
                    company_content.setText(cBean.getCompanyIntroduction());
                    // The approval check is chained after the profile load, so until its reply
                    // arrives vcode is 0 and the name row stays editable.
                    httpService.checkCompanyIsApprove( cBean.getCompanyId());
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventliked(@NonNull BaseModel<Object> presult) {
        if (presult.getApiOperationCode() == 1033) {
            switch (presult.getCode()) {
                case 1:
                    // The payload arrives as a Double and the cast truncates it, e.g. 2.0 becomes
                    // vcode 2, which locks the name.
                    double aDouble = (Double) presult.getObject();
                    vcode = (int) aDouble;
                    if (vcode == 1 || vcode == 2) {
                        company_name_text.setTextColor(getResources().getColor(R.color.e6));
                    } else {
                        company_name_text.setTextColor(getResources().getColor(R.color.black));
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikes(@NonNull BaseModel<CompanyBaseInfoBean> presult) {
        // Update reply; unlike 1010 it does not re-request the approval state, so vcode keeps its
        // earlier value.
        if (presult.getApiOperationCode() == 1011) {
            switch (presult.getCode()) {
                case 1:
                    cBean = presult.getObject();
                    company_name_text.setText(cBean.getCompanyName());
                    company_phone.setText(cBean.getPhone());
                    company_name_hold.setText(cBean.getName());
                    company_content.setText(cBean.getCompanyIntroduction());
                    break;
            }
        }
    }
}
