/*
 * Shows one system message fetched by id. The id arrives as the "data" intent extra and the
 * request goes through HttpService. The answer comes back as a BaseModel event with operation code
 * 1028, which fills the title, date and body and keeps the message in mb. When the append content
 * has the key questionId, a clickable link is appended whose span reads mb at click time and opens
 * PronlemContentActivity for that question. Leaving the screen starts HomeActivity first when
 * HomeActivity.instance is null.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.MessageListBean;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;
import com.zenmelia.anquangu.common.util.CheckDateType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageContentActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    private ImageView message_content_im_off;
    private TextView message_content_name, message_content, message_content_data;
    private MessageListBean mb;
    HttpService httpService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_content);
        // initView runs before initData because initData needs the httpService that initView
        // creates.
        initView();
        initData();
    }

    @Override
    void initData() {
        String mid = getIntent().getStringExtra("data");
        httpService.getSystemInfoById(mid);
    }

    @Override
    protected void initView() {
        httpService = new HttpService(this);
        message_content_im_off = (ImageView) findViewById(R.id.message_content_im_off);
        message_content_name = (TextView) findViewById(R.id.message_content_name);
        message_content = (TextView) findViewById(R.id.message_content);
        message_content_data = (TextView) findViewById(R.id.message_content_data);
        message_content_im_off.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<MessageListBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1028) {
            switch (baseModel.getCode()) {
                case 1:
                    mb = baseModel.getObject();
                    String strcontent = mb.getPushContent();
                    message_content_name.setText(mb.getTitle());
                    message_content_data.setText(mb.getPushDate());
                    if (!CheckDateType.isEmpty(mb.getAppendContent())) {
                        // Append content has the form key=value, and only the key is checked here;
                        // for example "questionId=42" yields the key "questionId".
                        if (mb.getAppendContent().split("=")[0].equals("questionId")) {
                            String s = "点击此处立即查看!";
                            // The link text "点击此处立即查看!" is 9 characters long, so the span from
                            // length minus 9 to the end covers exactly that text and not the comma
                            // before it.
                            strcontent = mb.getPushContent() + "，" + s;
                            SpannableString strs = new SpannableString(strcontent);
                            strs.setSpan(new MyClickText(this), strcontent.length() - 9, strcontent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            message_content.setText(strs);
                            // LinkMovementMethod is what lets taps reach the ClickableSpan;
                            // without it the text would look like a link but do nothing.
                            message_content.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            message_content.setText(strcontent);
                        }
                    } else {
                        message_content.setText(strcontent);
                    }
                    message_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_content_im_off:
                // With no HomeActivity instance tracked, a new one is started before this screen
                // finishes; otherwise the screen just finishes.
                if (HomeActivity.instance==null){
                    Intent in=new Intent(this,HomeActivity.class);
                    startActivity(in);
                    finish();
                }else {
                    finish();
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves exactly like the close icon and is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (HomeActivity.instance==null){
                Intent in=new Intent(this,HomeActivity.class);
                startActivity(in);
                finish();
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Link span for question messages; it reads mb from the enclosing activity, so it always uses
     * the message most recently received.
     */
    class MyClickText extends ClickableSpan {

        private Context context;

        public MyClickText(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            if (!CheckDateType.isEmpty(mb.getAppendContent())) {
                // For "questionId=42", str is {"questionId", "42"}, and "42" becomes the id of an
                // otherwise empty ProblemSquareListVO, passed under "pbena" together with index 0.
                String[] str = mb.getAppendContent().split("=");
                if (str[0].equals("questionId")) {
                    Bundle bu = new Bundle();
                    bu.putInt("index", 0);
                    ProblemSquareListVO pbean = new ProblemSquareListVO();
                    pbean.setId(str[1]);
                    bu.putSerializable("pbena", pbean);
                    startActivitys(MessageContentActivity.this, PronlemContentActivity.class, bu);
                }
            }
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link styling, including the underline, and only the color
            // is then replaced with luse.
            super.updateDrawState(ds);
            // link text color
            ds.setColor(getResources().getColor(R.color.luse));
        }
    }
}
