/*
 * Lists the current user's own questions in a pull-to-refresh list with paging. uid comes from the
 * "user" preferences. The first request waits until the list has been laid out, so that its width
 * and height can be handed to the adapter. Results arrive as 1049 events: page 0 replaces the list
 * and later pages are appended. An empty first load instead shows one placeholder row that offers
 * to add a question, and pulling is turned off.
 */
package com.zenmelia.anquangu.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.AddPronlemActivity;
import com.zenmelia.anquangu.android.activity.PronlemContentActivity;
import com.zenmelia.anquangu.android.adapter.MyProblemSquareContentAdapter;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ProblemSquareListBean;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProblemContentFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{
    private HttpService httpService;
    private ListView my_problrm_list;
    private PullToRefreshView my_problrm_pull;
    /**
     * The backing list that both adapters share; it is changed in place so notifyDataSetChanged
     * picks up new rows.
     */
    private ArrayList<ProblemSquareListVO> prolist=new ArrayList<>();
    /**
     * The content of the last page received; onItemClick checks it to tell the placeholder row
     * from real rows.
     */
    private ArrayList<ProblemSquareListVO> arr;
    /**
     * Zero-based page number; 0 means the next result replaces the list instead of being appended.
     */
    private int pageIndex=0;
    /**
     * title is the filter sent with each request; it stays null until onResume or Results sets it
     * to "".
     */
    private String title,uid;
    private SharedPreferences sp;
    private MyProblemSquareContentAdapter myProblemSquareContentAdapter,myProblemSquareAdapter;
    /**
     * The list's measured size, set in ViewTree and passed to each adapter the fragment creates.
     */
    private int h,w;
    /**
     * Stays true until the user first pulls; it decides whether an empty result shows the
     * placeholder.
     */
    private boolean bls=true;
    public MyProblemContentFragment() {
        super(R.layout.fra_my_problem_content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        httpService=new HttpService(getContext());
        sp=getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
        // Falls back to "m" when no uid is stored.
        uid = sp.getString("uid", "m");
        my_problrm_pull=(PullToRefreshView) findViewById(R.id.my_problrm_pull);
        my_problrm_pull.setOnHeaderRefreshListener(this);
        my_problrm_pull.setOnFooterRefreshListener(this);
        my_problrm_list=(ListView) findViewById(R.id.my_problrm_list);
        my_problrm_list.setOnItemClickListener(this);
        ViewTree();

    }
    public void ViewTree(){
        // Waits for the global layout so that getHeight and getWidth return the real size rather
        // than 0.
        final ViewTreeObserver vto = my_problrm_list.getViewTreeObserver();// view是要监听的视图
        vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so it runs once; otherwise every later layout pass
                // would fetch page 0 again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                h=my_problrm_list.getHeight();
                w=my_problrm_list.getWidth();
                httpService.myQuestionList(uid, pageIndex, title);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only when rows are already loaded; the first load comes from
        // ViewTree.
        if(prolist.size()>0){
            pageIndex=0;
            title="";
            httpService.myQuestionList(uid, pageIndex, title);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ProblemSquareListBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1049) {
            switch (baseModel.getCode()) {
                case 1:
                    ProblemSquareListBean pbean = baseModel.getObject();
                    arr = pbean.getContent();
                    if (arr.size() > 0) {
                        // With pageIndex 0, the first response creates the adapter and later ones
                        // reuse it; for example, a header pull clears the list and refills it in
                        // place.
                        if (pageIndex == 0) {
                            prolist.clear();
                            prolist.addAll(pbean.getContent());
                            if (myProblemSquareContentAdapter == null) {
                                myProblemSquareContentAdapter = new MyProblemSquareContentAdapter(prolist, getContext(), 1, w, h);
                                my_problrm_list.setAdapter(myProblemSquareContentAdapter);
                            } else {
                                myProblemSquareContentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            prolist.addAll(pbean.getContent());
                            myProblemSquareContentAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty page on the first load shows the placeholder. After any pull,
                        // an empty page appends nothing; for example, a footer pull past the last
                        // page adds no rows.
                        if (bls) {
                            my_problrm_pull.disableScroolUp();
                            my_problrm_pull.disableScroolDown();
                            prolist.clear();
                            // One blank item gives the mode-0 adapter a single row to draw.
                            prolist.add(new ProblemSquareListVO());
                            myProblemSquareAdapter = new MyProblemSquareContentAdapter(prolist, getContext(), 0, w, h);
                            my_problrm_list.setAdapter(myProblemSquareAdapter);
                            myProblemSquareAdapter.setOntime(new Ontime() {
                                @Override
                                public void settimestart(Object o) {
                                    Bundle bu = new Bundle();
                                    // The placeholder's callback opens the add-question screen
                                    // with request code 118.
                                    startActivityresult(getContext(), AddPronlemActivity.class, bu, 118);
                                }

                                @Override
                                public void settimestop(Object o) {

                                }
                            });
                        } else {
                            prolist.addAll(pbean.getContent());
                            myProblemSquareContentAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The refresh spinner is closed at once, right after the request is sent, and not when the
        // data arrives.
        pageIndex++;
        bls = false;
        httpService.myQuestionList(uid, pageIndex, title);
        my_problrm_pull.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        bls = false;
        httpService.myQuestionList(uid, pageIndex, title);
        my_problrm_pull.onHeaderRefreshComplete();
    }

    /**
     * Goes back to the first page with an empty filter and fetches again.
     */
    public void Results(){
        pageIndex=0;
        title="";
        httpService.myQuestionList(uid, pageIndex, title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while only the placeholder shows, that is while arr is empty and bls
        // is still true; a real row opens its detail screen with request code 3007.
        if (arr.size() > 0 || !bls) {
            ProblemSquareListVO pbena = prolist.get(position);
            Bundle bu = new Bundle();
            bu.putInt("index", 0);
            bu.putSerializable("pbena", pbena);
            startActivityresult(getContext(), PronlemContentActivity.class, bu, 3007);
        }
    }
}
