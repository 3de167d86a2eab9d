/*
 * A search screen for questions: it sends the typed title to one of two paged list queries and
 * shows the results in a pull-to-refresh list. Clicking the search label runs the query; pulling
 * down reloads page 0 and pulling up asks for the next page. Results come back as EventBus events
 * on the main thread, where page 0 replaces the list and later pages append to it. The `index`
 * extra picks the query for every request, `pindex` tracks the page, and `title` holds the last
 * search text.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.ProblemSquareContentAdapter;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ProblemSquareListBean;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;
import com.zenmelia.anquangu.common.util.CheckDateType;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProblemSearchActivity extends SubcribeStartStopActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private HttpService httpService;
    private SharedPreferences sp;
    private String uid;
    @BindView(R.id.problem_search_im_off)
    ImageView problem_search_im_off;
    @BindView(R.id.problem_search_text)
    TextView problem_search_text;
    @BindView(R.id.problem_search_ed)
    EditText problem_search_ed;
    @BindView(R.id.problem_list_search)
    ListView problem_list_search;
    private ProblemSquareContentAdapter problemSquareContentAdapter;
    /**
     * Set from the "data" intent extra, or -1 if it is absent; 1 selects `problemSquareList` and
     * any other value selects `myQuestionList` for every request.
     */
    private int index;
    private ArrayList<ProblemSquareListVO> mList = new ArrayList<>();
    private String title;
    /**
     * Becomes true after the first search with a non-empty title and is never reset, so clearing
     * the field reloads the unfiltered list only once a real search has been made.
     */
    private boolean bl = false;
    private PullToRefreshView problem_list_search_pull;
    /**
     * Page number of the last request; 0 means the next response replaces the list and any higher
     * value means it is appended.
     */
    private int pindex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_problem_search);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    void initData() {
        // Read before the adapter is built because the adapter also takes `index`.
        index = getIntent().getIntExtra("data", -1);
        problemSquareContentAdapter = new ProblemSquareContentAdapter(mList, ProblemSearchActivity.this, index);
        problem_list_search.setAdapter(problemSquareContentAdapter);
        problem_search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field after a search reloads page 0 with an empty title. Typing new
                // text sends nothing until the search label is clicked. `pindex` is reset here,
                // so the reply replaces the list.
                if (bl == true) {
                    if (CheckDateType.isEmpty(s)) {
                        title="";
                        pindex = 0;
                        if (index == 1) {
                            httpService.problemSquareList(uid, 0, title);
                        } else {
                            httpService.myQuestionList(uid, 0, title);
                        }
                    }
                }
            }
        });

    }

    @Override
    void initView() {
        httpService = new HttpService(ProblemSearchActivity.this);
        // `initView` runs before `initData`, so `httpService` and `uid` are set before any text
        // change or click can send a request; a missing uid falls back to "m".
        sp = getSharedPreferences("user", MODE_PRIVATE);
        uid = sp.getString("uid", "m");
        problem_search_im_off.setOnClickListener(this);
        problem_search_text.setOnClickListener(this);
        problem_list_search.setOnItemClickListener(this);

        problem_list_search_pull = (PullToRefreshView) findViewById(R.id.problem_list_search_pull);
        problem_list_search_pull.setOnHeaderRefreshListener(this);
        problem_list_search_pull.setOnFooterRefreshListener(this);


    }

    public void search() {
         // The trimmed text is stored in `title` so that later page loads and refreshes reuse the
         // same filter.
         title = problem_search_ed.getText().toString().trim();
        if (!CheckDateType.isEmpty(title)) {
            bl = true;
        }
        // A new search always starts again at page 0 so the response replaces the old results.
        if (index == 1) {
            pindex = 0;
            httpService.problemSquareList(uid, pindex, title);
        } else {
            pindex = 0;
            httpService.myQuestionList(uid, pindex, title);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ProblemSquareListBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1048 || baseModel.getApiOperationCode() == 1049) {
            ProblemSquareListBean pbena = baseModel.getObject();
            if (pindex == 0) {
                mList.clear();
                mList.addAll(pbena.getContent());
                problemSquareContentAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ProblemSquareListVO> arr = pbena.getContent();
                mList.addAll(arr);
                problemSquareContentAdapter.notifyDataSetChanged();
            }
            // The listener is replaced on every response; it treats its argument as a row position
            // in `mList` and follows that question for the current user.
            problemSquareContentAdapter.setOntime(new Ontime() {
                @Override
                public void settimestart(Object o) {
                    int id = (int) o;
                    ProblemSquareListVO pbean = mList.get(id);
                    httpService.followQuestionById(pbean.getId(), uid);
                }

                @Override
                public void settimestop(Object o) {

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problem_search_im_off:
                finish();
                break;
            case R.id.problem_search_text:
                search();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bu = new Bundle();
        // The position indexes `mList` directly, so it must match the adapter's rows, which
        // `notifyDataSetChanged` keeps in step.
        ProblemSquareListVO pbena = mList.get(position);
        bu.putSerializable("pbena", pbena);
        bu.putInt("index", index);
        startActivitys(ProblemSearchActivity.this, PronlemContentActivity.class, bu);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikefind(@NonNull BaseModel<Object> baseModel) {
        if (1054 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    // Follows are only offered in the square (index 1); its list reloads from
                    // page 0, so the reply replaces the rows.
                    pindex = 0;
                    httpService.problemSquareList(uid, pindex, title);
                    break;
            }
        }
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // `pindex` goes up before the request, so pages run 1, 2, 3 and so on, and each reply is
        // appended.
        pindex = pindex + 1;
        if (index == 1) {
            httpService.problemSquareList(uid, pindex, title);
        } else {
            httpService.myQuestionList(uid, pindex, title);
        }
        // The footer spinner is closed right after the request is sent, without waiting for the
        // response event.
        problem_list_search_pull.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 0 makes the incoming response clear and refill `mList` instead of
        // appending.
        pindex = 0;
        if (index == 1) {
            httpService.problemSquareList(uid, pindex, title);
        } else {
            httpService.myQuestionList(uid, pindex, title);
        }
        problem_list_search_pull.onHeaderRefreshComplete();
    }
}
