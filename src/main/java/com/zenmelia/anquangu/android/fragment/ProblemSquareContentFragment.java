/*
 * Shows a paged list of square problems with pull-to-refresh and sends every load through
 * HttpService with the stored uid, the page number and title. Replies come back as EventBus events
 * on the main thread and are told apart by their API operation code. When pageIndex is 0 a reply
 * replaces the list, and any higher page is appended. Following a row sends a follow request, and
 * a successful follow reloads page 0. Tapping a row opens the detail screen with that item.
 */
package com.zenmelia.anquangu.android.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.PronlemContentActivity;
import com.zenmelia.anquangu.android.adapter.ProblemSquareContentAdapter;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ProblemSquareListBean;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProblemSquareContentFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener {

    private PullToRefreshView  problem_pull;

    private ListView problem_list;

    /**
     * The reply handler reads this to choose between replacing and appending, so it must be set
     * before each request is sent.
     */
    private int pageIndex = 0;

    private ProblemSquareContentAdapter problemSquareContentAdapter;

    /**
     * The adapter gets this same list object, so clearing it, adding to it and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private ArrayList<ProblemSquareListVO> prolist=new ArrayList<ProblemSquareListVO>();

    private String title;

    private SharedPreferences sp;

    private HttpService httpService;

    private String uid;
    public ProblemSquareContentFragment() {
        super(R.layout.fra_problem_square_content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        sp = getContext().getSharedPreferences("user", getContext().MODE_PRIVATE);
        // "m" is the uid used when none is stored.
        uid=sp.getString("uid","m");
        httpService=new HttpService(getContext());
        problem_pull= (PullToRefreshView) findViewById(R.id.problem_pull);
        problem_pull.setOnHeaderRefreshListener(this);
        problem_pull.setOnFooterRefreshListener(this);
        problem_list= (ListView) findViewById(R.id.problem_list);
        problem_list.setOnItemClickListener(this);
        problemSquareContentAdapter=new ProblemSquareContentAdapter(prolist,getContext(),1);
        problem_list.setAdapter(problemSquareContentAdapter);
        problemSquareContentAdapter.setOntime(new Ontime() {
            @Override
            public void settimestart(Object object) {
                // The adapter passes a row position, which is cast to int and used to index
                // prolist, so it must be within the list's range.
                int id = (int) object;
                ProblemSquareListVO pbean= prolist.get(id);
                httpService.followQuestionById(pbean.getId(),uid);
            }

            @Override
            public void settimestop(Object object) {

            }
        });
        // The first load asks for page 0.
        httpService.problemSquareList(uid,pageIndex,title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 only when rows are already shown, and a reload replaces the list
        // rather than appending to it.
        if(prolist.size()>0){
            pageIndex=0;
            httpService.problemSquareList(uid,pageIndex,title);
        }
    }

    /**
     * 关注
     * @param baseModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikefind(@NonNull BaseModel<Object> baseModel) {
        // 1054 is the follow reply: code 0 shows the server's message, code 1 reloads page 0 so
        // the list shows the change, and other codes are ignored.
        if (1054 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 0:
                    Toast.makeText(getContext(),baseModel.getMessage(),Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    pageIndex=0;
                    httpService.problemSquareList(uid,pageIndex,title);
                    break;
            }
        }
    }
    /**
     * 问题广场
     * @param baseModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ProblemSquareListBean> baseModel) {
        // 1048 is the list reply; failures with code 0 show the message and leave the current rows
        // in place.
        if (1048 == baseModel.getApiOperationCode()) {
            ProblemSquareListBean pbean = baseModel.getObject();
            switch (baseModel.getCode()) {
                case 0:
                    Toast.makeText(getContext(),baseModel.getMessage(),Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // After a footer refresh pageIndex is 1, so a reply of 10 items turns 10 rows
                    // into 20, while any page 0 reply replaces everything.
                    if(pageIndex==0){
                        prolist.clear();
                        prolist.addAll(pbean.getContent());
                        problemSquareContentAdapter.notifyDataSetChanged();
                    }else{
                        prolist.addAll(pbean.getContent());
                        problemSquareContentAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page counter goes up before the request, and the spinner is stopped as soon as the
        // request is sent rather than when its reply event arrives.
        pageIndex++;
        httpService.problemSquareList(uid,pageIndex,title);
        problem_pull.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex=0;
        httpService.problemSquareList(uid,pageIndex,title);
        problem_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProblemSquareListVO pbena =prolist.get(position);
        Bundle bu=new Bundle();
        // Index 1 goes along with the chosen item to the detail screen.
        bu.putInt("index", 1);
        bu.putSerializable("pbena",pbena);
        startActivitys(getContext(), PronlemContentActivity.class,bu);
    }
}
