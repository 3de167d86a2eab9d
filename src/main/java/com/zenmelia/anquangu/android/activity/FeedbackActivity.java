/*
 * Lists the current user's feedback entries page by page in a pull-to-refresh list and opens
 * AddFeddbackActivity to write a new one. Requests go through HttpService with the uid from the
 * "user" preferences and the page held in nextPage. The 1014 event replaces the list when nextPage
 * is 0 and appends the page otherwise. A header pull resets to page 0, a footer pull advances one
 * page, and onResume reloads page 0 once the first page has loaded.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.FeedbackAdapter;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.feedbackListBean;
import com.zenmelia.anquangu.common.bean.feedbackListContentBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackActivity extends SubcribeStartStopActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    private PullToRefreshView feedback_list_pull;
    private ListView feedback_list;
    ImageView feedback_cont_off;
    HttpService httpService;
    /**
     * Backing list shared with FeedbackAdapter; it is changed in place and then
     * notifyDataSetChanged is called, so the adapter never needs a new list.
     */
    ArrayList<feedbackListContentBean> feedbacklist = new ArrayList<>();
    private FeedbackAdapter feedbackAdapter;
    private ImageView feedback_cont_but;
    SharedPreferences sp;
    String uid;
    feedbackListBean fb;
    /**
     * Zero-based page index; the response handler treats 0 as "replace the list" and any other
     * page as "append".
     */
    private int nextPage = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        initView();
        initData();
    }

    @Override
    void initData() {
        // Falls back to "m" when no uid has been saved.
        uid = sp.getString("uid", "m");
        httpService.feedbackListById(uid, nextPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fb is set only by a page-0 response, so the first resume, which directly follows
        // initData, sends no second request. Later resumes reload from page 0, replacing the list.
        if (fb!=null){
            nextPage = 0;
            httpService.feedbackListById(uid, nextPage);
        }

    }

    @Override
    void initView() {
        sp = getSharedPreferences("user", MODE_PRIVATE);
        httpService = new HttpService(this);
        feedback_list_pull = (PullToRefreshView) findViewById(R.id.feedback_list_pull);
        feedback_list = (ListView) findViewById(R.id.feedback_list);
        feedback_list_pull.setOnFooterRefreshListener(this);
        feedback_list_pull.setOnHeaderRefreshListener(this);
        feedback_cont_but = (ImageView) findViewById(R.id.feedback_cont_but);
        feedback_cont_but.setOnClickListener(this);
        feedback_cont_off = (ImageView) findViewById(R.id.feedback_cont_off);
        feedback_cont_off.setOnClickListener(this);
        feedbackAdapter = new FeedbackAdapter(feedbacklist, this);
        feedback_list.setAdapter(feedbackAdapter);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<feedbackListBean> presult) {
        if (presult.getApiOperationCode() == 1014) {
            switch (presult.getCode()) {
                case 1:
                    // The branch uses nextPage at the time the response arrives, not the value it
                    // had when the request was sent.
                    if (nextPage == 0) {
                        fb = presult.getObject();
                        feedbacklist.clear();
                        feedbacklist.addAll(fb.getContent());
                        feedbackAdapter.notifyDataSetChanged();
                    } else {
                        // This local fb shadows the field, so later pages never replace the stored
                        // first page.
                        feedbackListBean fb = presult.getObject();
                        feedbacklist.addAll(fb.getContent());
                        feedbackAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        nextPage++;
        httpService.feedbackListById(uid, nextPage);
        // Completes the footer animation immediately, without waiting for the response.
        feedback_list_pull.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 0 makes the response take the replace branch, so the refreshed list does
        // not accumulate duplicates.
        nextPage = 0;
        httpService.feedbackListById(uid, nextPage);
        feedback_list_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_cont_off:
                finish();
                break;
            case R.id.feedback_cont_but:

                // Passes the uid on to the add-feedback screen.
                startActivitys(this, AddFeddbackActivity.class, uid);
                break;
        }
    }
}
