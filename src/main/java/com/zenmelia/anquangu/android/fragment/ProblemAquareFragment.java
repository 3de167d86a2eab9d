/*
 * Shows one of two child content fragments in a shared container and switches them with two header
 * buttons: the square header selects index 1 and the my-problems header selects index 2. A header
 * click stores the index, qiebut repaints both headers' icons and underline colors, and selel
 * hides whatever child exists before it adds or shows the chosen one in a single child
 * transaction. The index is written to the saved state and read back on recreation, where the
 * children are found again by their tags. The add button starts an activity with request code 118,
 * and an OK result moves the view to the my-problems tab.
 */
package com.zenmelia.anquangu.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.AddPronlemActivity;
import com.zenmelia.anquangu.android.activity.ProblemSearchActivity;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.VerificationCodeBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProblemAquareFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout problem_square_lin, problem_my_square_lin;

    private FragmentManager fm;

    private FragmentTransaction ft;

    private MyProblemContentFragment myProblemContentFragment;
    private ProblemSquareContentFragment problemSquareContentFragment;

    private ImageView problem_square_im, problem_im_square_im,problem_im_scr;

    private View problem_square_view, problem_my_square_view;

    private FrameLayout far_pro;
    /**
     * 1 selects the square child and 2 the my-problems child; any other value makes selel hide
     * both children and makes qiebut change nothing.
     */
    private int index = 1;

    private String title;
    private TextView problem_search_ed_c;

    private Bundle bun;
    private boolean bl = false;
    /**
     * Set when the add screen is launched; while it is true, showing an existing my-problems child
     * also calls Results on it.
     */
    private boolean srcbl = false;
    public ProblemAquareFragment() {
        super(R.layout.fra_problem_aquare);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that initDataBundle reads back.
        outState.putInt("index", index);
    }

    @Override
    protected void initData() {
        // The children go through the child fragment manager, so they belong to this fragment and
        // are restored along with it.
        fm = getChildFragmentManager();
        far_pro = (FrameLayout) findViewById(R.id.far_pro);
        problem_square_lin = (LinearLayout) findViewById(R.id.problem_square_lin);
        problem_my_square_lin = (LinearLayout) findViewById(R.id.problem_my_square_lin);
        problem_square_lin.setOnClickListener(this);
        problem_my_square_lin.setOnClickListener(this);
        problem_square_im = (ImageView) findViewById(R.id.problem_square_im);
        problem_im_square_im = (ImageView) findViewById(R.id.problem_im_square_im);
        problem_square_view = findViewById(R.id.problem_square_view);
        problem_my_square_view = findViewById(R.id.problem_my_square_view);
        problem_search_ed_c = (TextView) findViewById(R.id.problem_search_ed_c);
        problem_search_ed_c.setOnClickListener(this);
        problem_im_scr= (ImageView) findViewById(R.id.problem_im_scr);
        problem_im_scr.setOnClickListener(this);
    }

    @Override
    protected void initDataBundle(Bundle savedInstanceState) {
        super.initDataBundle(savedInstanceState);
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
            // These tags must match the ones selel passes to ft.add; a failed lookup leaves the
            // field null, and selel would then add a second copy beside the restored one.
            myProblemContentFragment = (MyProblemContentFragment) fm.findFragmentByTag("myProblemContentFragment");
            problemSquareContentFragment = (ProblemSquareContentFragment) fm.findFragmentByTag("problemSquareContentFragment");

            // Repaints the headers and shows the restored child for the saved tab.
            qiebut(index);
            selel(index);
        }
    }

    @Override
    protected void initView() {
        // On a fresh start index is 1, so the square child is created and added here.
        selel(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problem_search_ed_c:
                if(index==1){
                    // The current index, 1 or 2, goes along with the search screen start.
                    startActivitys(getContext(), ProblemSearchActivity.class, index);
                }else {
                    startActivitys(getContext(), ProblemSearchActivity.class, index);
                }
                break;
            case R.id.problem_square_lin:
                index = 1;
                qiebut(index);
                selel(index);
                break;
            case R.id.problem_my_square_lin:
                index = 2;
                qiebut(index);
                selel(index);
                break;
            case R.id.problem_im_scr:
                Bundle bu=new Bundle();
                srcbl=true;
                // Request code 118 is the one onActivityResult checks for; srcbl is set first so a
                // later switch to the my-problems tab calls Results on that child.
                startActivityresult(getContext(),AddPronlemActivity.class,bu,118);
                break;


        }
    }

    /**
     * Index 1 gives the square header its selected icon with the luse underline and gives the
     * my-problems header its other icon with fue; index 2 swaps the two.
     */
    public void qiebut(int index) {
        switch (index) {
            case 1:
                Picasso.with(getContext()).load(R.drawable.ic_wentiguangchang).fit().into(problem_square_im);
                problem_square_view.setBackgroundColor(getResources().getColor(R.color.luse));
                Picasso.with(getContext()).load(R.drawable.ic_wodewenti).fit().into(problem_im_square_im);
                problem_my_square_view.setBackgroundColor(getResources().getColor(R.color.fue));

                break;
            case 2:
                Picasso.with(getContext()).load(R.drawable.ic_wentiguangchang_n).fit().into(problem_square_im);
                problem_square_view.setBackgroundColor(getResources().getColor(R.color.fue));
                Picasso.with(getContext()).load(R.drawable.ic_wodewenti_s).fit().into(problem_im_square_im);
                problem_my_square_view.setBackgroundColor(getResources().getColor(R.color.luse));
                break;
        }
    }

    /**
     * Every existing child is hidden first, and then the requested one is created and added under
     * its tag on first use or just shown after that. For example, tapping my-problems while square
     * is visible hides square and adds my-problems, and tapping square again hides both and shows
     * square.
     */
    public void selel(int index) {
        ft = fm.beginTransaction();
        hideFragments(ft);
        switch (index) {
            case 1:
                if (problemSquareContentFragment == null) {
                    problemSquareContentFragment = new ProblemSquareContentFragment();
                    ft.add(R.id.far_pro, problemSquareContentFragment, "problemSquareContentFragment");
                    problemSquareContentFragment.setArguments(bun);
                } else {
                    ft.show(problemSquareContentFragment);

                }
                break;
            case 2:
                if (myProblemContentFragment == null) {
                    myProblemContentFragment = new MyProblemContentFragment();
                    ft.add(R.id.far_pro, myProblemContentFragment, "myProblemContentFragment");
                    myProblemContentFragment.setArguments(bun);

                } else {
                    ft.show(myProblemContentFragment);
                    // Only the show branch calls Results, so a my-problems child that is created
                    // right here does not get the call.
                    if (srcbl){
                        myProblemContentFragment.Results();
                    }
                }
                break;

        }
        // 提交事务
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides only the children that exist, so selel can call this before either child has been
     * created.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (myProblemContentFragment != null) {
            transaction.hide(myProblemContentFragment);
        }
        if (problemSquareContentFragment != null) {
            transaction.hide(problemSquareContentFragment);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<VerificationCodeBean> baseModel) {

    }

    /**
     * 新增问题返数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 118 with RESULT_OK does anything here; other codes and cancelled results
        // only reach super.
        switch (requestCode) {
            case 118:
                if (resultCode == Activity.RESULT_OK) {
                    // Setting index to 2 keeps the saved state in line with the tab shown, and the
                    // repaint below matches qiebut(2).
                    index = 2;
                    selel(2);
                    Picasso.with(getContext()).load(R.drawable.ic_wentiguangchang_n).fit().into(problem_square_im);
                    problem_square_view.setBackgroundColor(getResources().getColor(R.color.fue));
                    Picasso.with(getContext()).load(R.drawable.ic_wodewenti_s).fit().into(problem_im_square_im);
                    problem_my_square_view.setBackgroundColor(getResources().getColor(R.color.luse));

                }

                break;

        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
