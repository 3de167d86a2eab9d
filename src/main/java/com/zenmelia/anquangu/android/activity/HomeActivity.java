/*
 * Hosts the main screen, where five bottom tabs (fra_lin00 to fra_lin04) switch which fragment is
 * visible inside home_frame. On a fresh start, initData requests the user record by the stored
 * uid. The EventBus reply fills ub and bundle, then initView selects tab 0. Every tab change goes
 * through setSelection, which hides all known fragments in one transaction and then either creates
 * the tab's fragment under a tag or shows and refreshes the existing one. The tab index, user,
 * role and argument bundle are kept in the instance state and the "user" preferences, and onCreate
 * rebuilds from them after recreation.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.fragment.ClerkproductListFragment;
import com.zenmelia.anquangu.android.fragment.MyFragment;
import com.zenmelia.anquangu.android.fragment.MyFragmentClerk;
import com.zenmelia.anquangu.android.fragment.MyProblemContentFragment;
import com.zenmelia.anquangu.android.fragment.ProblemAquareFragment;
import com.zenmelia.anquangu.android.fragment.ProblemSquareContentFragment;
import com.zenmelia.anquangu.android.fragment.ProductFragment;
import com.zenmelia.anquangu.android.fragment.ProductListFragment;
import com.zenmelia.anquangu.android.fragment.QuotationFragment;
import com.zenmelia.anquangu.android.fragment.QuotationMasterFragment;
import com.zenmelia.anquangu.android.fragment.WorkbenchFragment;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.util.httpVfUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends SubcribeStartStopActivity implements View.OnClickListener {

    @BindView(R.id.home_frame)
    FrameLayout home_frame;
    @BindView(R.id.fra_lin00)
    LinearLayout fra_lin00;
    @BindView(R.id.fra_lin01)
    LinearLayout fra_lin01;
    @BindView(R.id.fra_lin02)
    LinearLayout fra_lin02;
    @BindView(R.id.fra_lin03)
    LinearLayout fra_lin03;
    @BindView(R.id.fra_lin04)
    LinearLayout fra_lin04;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * 记录退出的时间
     **/
    private long exitTime = 0;
    ProductFragment productFragment;
    private Fragment fragment;
    private WorkbenchFragment workbenchFragment;
    private ProductListFragment productListFragment;
    private ClerkproductListFragment clerkproductListFragment;
    private ProblemAquareFragment problemAquareFragment;
    MyFragment myFragment;
    private MyFragmentClerk myFragmentClerkk;
    private MyProblemContentFragment myProblemContentFragment;
    private int width, height;
    private int i = -1;
    private HttpService httpService;
    private UserBean ub;
    private Bundle bundle;
    /**
     * Index of the tab shown in this instance: 0 once the user has loaded, the restored tab after
     * a recreation, then the tab last clicked. It stays -1 until then, and onSaveInstanceState
     * then falls back to the value stored in preferences.
     */
    private int indexs = -1;
    private int Problemindex = 1;
    private QuotationMasterFragment quotationMasterFragment;
    private QuotationFragment quotationFragment;
    private ProblemSquareContentFragment problemSquareContentFragment;
    private SharedPreferences sp;
    private int roleid;
    /**
     * Set to the running activity in initView, which only runs after the user data has loaded, or
     * on a restore; cleared when that activity is destroyed.
     */
    public static HomeActivity instance = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        ButterKnife.bind(this);
        fra_lin00.setOnClickListener(this);
        fra_lin01.setOnClickListener(this);
        fra_lin02.setOnClickListener(this);
        fra_lin03.setOnClickListener(this);
        fra_lin04.setOnClickListener(this);
        httpService = new HttpService(this);
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        fragmentManager = getSupportFragmentManager();


        // After recreation the user, role and bundle come from the saved state, so no user request
        // is sent. Fragments the FragmentManager restored are looked up by the tags setSelection
        // gave them, so the hide/show logic reuses them instead of adding second copies. A state
        // saved before the user had loaded holds no user, so the user is requested again.
        if (savedInstanceState != null && savedInstanceState.getSerializable("data") != null) {
            instance = this;
            ub = (UserBean) savedInstanceState.getSerializable("data");
            roleid = savedInstanceState.getInt("Role");
            int ind = savedInstanceState.getInt("indexs");
            indexs = ind;
            bundle = savedInstanceState.getBundle("bundle");
            workbenchFragment = (WorkbenchFragment) fragmentManager.findFragmentByTag("workbenchFragment");
            quotationMasterFragment = (QuotationMasterFragment) fragmentManager.findFragmentByTag("quotationMasterFragment");
            productListFragment = (ProductListFragment) fragmentManager.findFragmentByTag("productListFragment");
            clerkproductListFragment = (ClerkproductListFragment) fragmentManager.findFragmentByTag("clerkproductListFragment");
            problemAquareFragment = (ProblemAquareFragment) fragmentManager.findFragmentByTag("problemAquareFragment");
            myFragment = (MyFragment) fragmentManager.findFragmentByTag("myFragment");
            myFragmentClerkk = (MyFragmentClerk) fragmentManager.findFragmentByTag("myFragmentClerkk");
            productFragment = (ProductFragment) fragmentManager.findFragmentByTag("productFragment");
            // ind is the value written by onSaveInstanceState: the tab that was shown.
            setSelection(ind);
        } else {
            initData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // -1 means no tab was shown in this instance, so the last tab stored by vfhttp is saved
        // instead, or -2 when none was stored.
        if (indexs == -1) {
            indexs = sp.getInt("indexs", -2);
        }
        // The role is reread from preferences on every save rather than taken from the current
        // field.
        roleid = sp.getInt("Role", -1);
        outState.putInt("Role", roleid);
        outState.putSerializable("data", ub);
        outState.putInt("indexs", indexs);
        outState.putBundle("bundle", bundle);
    }

    @Override
    protected void initView() {
        // initView is reached only from the success reply, so ub is already set before
        // setSelection(0) reads its id and role.
        instance = this;
        fragmentManager = getSupportFragmentManager();
        indexs = 0;
        setSelection(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public void isvf() {
        if (productFragment != null) {
            if (!productFragment.isVisible()) {
                productFragment.faris();
            } else {
                productFragment.faris();
            }
        }
    }

    /**
     * Switches the visible tab. It clears the selection flags, hides every existing fragment, then
     * adds or shows the chosen one in the same transaction, committed at the end. ub must be
     * non-null, because hideFragments and several cases read it. Only values 0 to 4 select a
     * fragment; any other value commits a transaction that only hides.
     */
    private void setSelection(int i) {
        clearSelection();
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (i) {

            case 0:
                fra_lin00.setSelected(true);
                fra_lin01.setSelected(false);
                fra_lin02.setSelected(false);
                fra_lin03.setSelected(false);
                fra_lin04.setSelected(false);
                if (workbenchFragment == null) {
                    workbenchFragment = new WorkbenchFragment();
                    transaction.add(R.id.home_frame, workbenchFragment, "workbenchFragment");
                } else {
                    transaction.show(workbenchFragment);
                    // An existing workbench is refreshed with the current user id each time it is
                    // reselected. A newly created one gets no arguments here.
                    workbenchFragment.updata(ub.getId());
                }
                isvf();
                break;


            case 1:
                fra_lin00.setSelected(false);
                fra_lin01.setSelected(true);
                fra_lin02.setSelected(false);
                fra_lin03.setSelected(false);
                fra_lin04.setSelected(false);
                // farmain may have created the fragment without adding it or giving it arguments
                if (quotationMasterFragment == null || !quotationMasterFragment.isAdded()) {
                    quotationMasterFragment = new QuotationMasterFragment();
                    transaction.add(R.id.home_frame, quotationMasterFragment, "quotationMasterFragment");
                    quotationMasterFragment.setArguments(bundle);
                } else {
                    transaction.show(quotationMasterFragment);
                }
                isvf();
                break;
            case 2:
                fra_lin00.setSelected(false);
                fra_lin01.setSelected(false);
                fra_lin02.setSelected(true);
                fra_lin03.setSelected(false);
                fra_lin04.setSelected(false);
                // The product tab depends on roleid from preferences: 2 selects
                // ProductListFragment and 3 selects ClerkproductListFragment. Any other role
                // gets the company search, ProductFragment.
                if (roleid == 2) {

                    if (productListFragment == null) {
                        productListFragment = new ProductListFragment();
                        transaction.add(R.id.home_frame, productListFragment, "productListFragment");
                        productListFragment.setArguments(bundle);
                    } else {
                        transaction.show(productListFragment);
                        productListFragment.updata(ub.getId());
                    }
                } else if (roleid == 3) {
                    if (clerkproductListFragment == null) {
                        clerkproductListFragment = new ClerkproductListFragment();
                        transaction.add(R.id.home_frame, clerkproductListFragment, "clerkproductListFragment");
                        clerkproductListFragment.setArguments(bundle);
                    } else {
                        transaction.show(clerkproductListFragment);
                        clerkproductListFragment.updatac(ub.getId());
                    }
                } else {
                    // 其他角色：查找企业
                    if (productFragment == null) {
                        productFragment = new ProductFragment();
                        transaction.add(R.id.home_frame, productFragment, "productFragment");
                        productFragment.setArguments(bundle);
                    } else {
                        transaction.show(productFragment);
                    }
                }
                break;
            case 3:
                fra_lin00.setSelected(false);
                fra_lin01.setSelected(false);
                fra_lin02.setSelected(false);
                fra_lin03.setSelected(true);
                fra_lin04.setSelected(false);
                if (problemAquareFragment == null) {
                    problemAquareFragment = new ProblemAquareFragment();
                    transaction.add(R.id.home_frame, problemAquareFragment, "problemAquareFragment");
                } else {
                    transaction.show(problemAquareFragment);
                }
                isvf();
                break;
            case 4:
                fra_lin00.setSelected(false);
                fra_lin01.setSelected(false);
                fra_lin02.setSelected(false);
                fra_lin03.setSelected(false);
                fra_lin04.setSelected(true);
                // Unlike case 2, the "my" tab decides by the role inside ub, parsing its string id
                // with Integer.valueOf, so a non-numeric id throws NumberFormatException.
                if (Integer.valueOf(ub.getRole().getId()) == 2) {
                    if (myFragment == null) {
                        myFragment = new MyFragment();
                        transaction.add(R.id.home_frame, myFragment, "myFragment");
                        myFragment.setArguments(bundle);
                    } else {
                        transaction.show(myFragment);
                    }
                } else if (Integer.valueOf(ub.getRole().getId()) == 3) {
                    if (myFragmentClerkk == null) {
                        myFragmentClerkk = new MyFragmentClerk();
                        transaction.add(R.id.home_frame, myFragmentClerkk, "myFragmentClerkk");
                        myFragmentClerkk.setArguments(bundle);
                    } else {
                        transaction.show(myFragmentClerkk);
                        myFragmentClerkk.updata();
                    }
                }
                isvf();
                break;
            default:
                break;
        }
        // commit schedules the transaction on the main thread, so the added fragments are not yet
        // attached when setSelection returns.
        transaction.commit();
    }

    /**
     * Hides every fragment field that is non-null. The role in ub picks which of the two "my"
     * fragments is hidden: 2 hides MyFragment and any other value hides MyFragmentClerk. When the
     * network check fails it only shows a toast and hides nothing, so setSelection's transaction
     * then just adds or shows the target.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (!httpVfUtil.isNetworkAvailable(HomeActivity.this)) {//无网络
            showToast("无网络");
        } else {
            if (Integer.valueOf(ub.getRole().getId()) == 2) {
                if (myFragment != null) {
                    transaction.hide(myFragment);
                }
            } else {
                if (myFragmentClerkk != null) {
                    transaction.hide(myFragmentClerkk);
                }
            }

            if (productFragment != null) {
                transaction.hide(productFragment);
            }
            if (quotationMasterFragment != null) {
                transaction.hide(quotationMasterFragment);
            }
            if (problemAquareFragment != null) {
                transaction.hide(problemAquareFragment);
            }
            if (workbenchFragment != null) {
                transaction.hide(workbenchFragment);
            }
            if (productListFragment != null) {
                transaction.hide(productListFragment);
            }
            if (clerkproductListFragment != null) {
                transaction.hide(clerkproductListFragment);
            }
        }
    }

    private void clearSelection() {
        fra_lin00.setSelected(false);
        fra_lin01.setSelected(false);
        fra_lin02.setSelected(false);
        fra_lin03.setSelected(false);
        fra_lin04.setSelected(false);
    }

    /**
     * Asks the workbench fragment to reload its list. The fragment must already exist, which means
     * tab 0 has been shown at least once.
     */
    public void delectworkbenchFragmentlist() {
        workbenchFragment.getlist();
    }

    @Override
    void initData() {
        i = 3;
        // uid falls back to "m" when no user is stored. The reply to this request is handled in
        // processSucessEventlike and matched by the 3003 tag passed here.
        String uid = sp.getString("uid", "m");
        roleid = sp.getInt("Role", -1);
        httpService.getUserInfoById(uid, 3003);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<UserBean> baseModel) {
        // Only replies to operation 1057 tagged 3003, the request from initData, are handled. Code
        // 0 shows the server message, code 1 is success, and other codes are ignored.
        if (baseModel.getApiOperationCode() == 1057 && 3003 == baseModel.getmApiVh()) {
            switch (baseModel.getCode()) {
                case 0: {
                    showToast(baseModel.getMessage());
                }
                break;
                case 1: {
                    // The bundle carries the user under "data" and becomes the arguments of
                    // fragments that setSelection creates later. initView then selects tab 0.
                    ub = baseModel.getObject();
                    bundle = new Bundle();
                    bundle.putSerializable("data", ub);
                    initView();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs need the user, so taps before it has loaded do nothing.
        if (ub != null) {
            vfhttp(v);
        }
    }

    public void vfhttp(View v) {
        if (!httpVfUtil.isNetworkAvailable(HomeActivity.this)) {//无网络
            showToast("无网络");
        } else {
            // Each click stores its tab index under "indexs", so onSaveInstanceState and later
            // restores can read it. Without network, neither the tab nor the preference changes.
            SharedPreferences.Editor editor = sp.edit();
            switch (v.getId()) {
                case R.id.fra_lin00:
                    indexs = 0;
                    editor.putInt("indexs", indexs);
                    setSelection(indexs);
                    break;
                case R.id.fra_lin01:
                    indexs = 1;
                    editor.putInt("indexs", indexs);
                    setSelection(indexs);
                    break;
                case R.id.fra_lin02:
                    indexs = 2;
                    editor.putInt("indexs", indexs);
                    setSelection(indexs);
                    break;
                case R.id.fra_lin03:
                    indexs = 3;
                    editor.putInt("indexs", indexs);
                    setSelection(indexs);
                    break;
                case R.id.fra_lin04:

                    indexs = 4;
                    editor.putInt("indexs", indexs);
                    setSelection(indexs);
                    break;

            }
            // commit writes synchronously, and it still runs with nothing pending when the view id
            // matched none of the cases.
            editor.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is intercepted and consumed by returning true, so
        // the default back handling never closes the screen on a single press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit. A press at t=0 shows the toast and records
            // exitTime. A second press at t=1500 gives 1500, which is not above 2000, so the app
            // exits. A press at t=2500 instead shows the toast again and restarts the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit(0) ends the whole process after finish, not just this screen.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Forwards i to the quotation master fragment through inde, creating the fragment object first
     * when none exists. This method neither adds it to home_frame nor switches tabs.
     */
    public void farmain(int i) {
        if (quotationMasterFragment == null) {
            quotationMasterFragment = new QuotationMasterFragment();
            quotationMasterFragment.inde(i);
        } else {
            quotationMasterFragment.inde(i);
        }
    }

    /**
     * Shows the quotation tab directly. Unlike a click, it leaves indexs and the stored preference
     * unchanged.
     */
    public void QuotationMasterdata() {
        setSelection(1);
    }

}
