/*
 * Routes the app at launch. initView checks the "user" preferences for a stored uid and either
 * rebuilds the signed-in user from the saved fields and opens HomeActivity, or opens
 * LoginActivity, finishing this screen in both cases. A ViewPager adapter over ImageViews and a
 * delayed jump to login sit alongside it.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.MyViewPageIM;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.CompanyBean;
import com.zenmelia.anquangu.common.bean.PlaceBean;
import com.zenmelia.anquangu.common.bean.RoleBean;
import com.zenmelia.anquangu.common.bean.UserBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingActivity extends SubcribeStartStopActivity {
    SharedPreferences sp;
    ArrayList<ImageView> arrim;
    @BindView(R.id.vp_loading)
    ViewPager vp_loading;
    pagerAdapters pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);
        ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        sp = getSharedPreferences("user",Context.MODE_PRIVATE);
        String uid = sp.getString("uid", "m");
        // "m" is the fallback when no uid was saved, so it marks the logged-out state; any other
        // value counts as logged in.
        if(!"m".equals(uid)){
            UserBean userbean = new UserBean();
            RoleBean role = new RoleBean();
            // The role is stored as an int and converted to its string form for RoleBean, giving
            // "-1" when missing. HomeActivity later parses it back with Integer.valueOf.
            String rid=String.valueOf(sp.getInt("Role",-1));
            role.setId(rid);
            CompanyBean company = new CompanyBean();
            // Each field falls back to a fixed placeholder string when the preference is absent;
            // no server call is made here.
            company.setLogo(sp.getString("Logo", "L"));
            company.setId(sp.getString("cid", "C"));
            PlaceBean place = new PlaceBean();
            place.setAddress(sp.getString("Address", "A"));
            place.setId(sp.getString("pid", "P"));

            userbean.setId(uid);

            userbean.setName(sp.getString("name", "m"));
            userbean.setRole(role);
            userbean.setCompany(company);
            userbean.setPhone(sp.getString("phone","P"));
            userbean.setPlace(place);
            // The rebuilt bean is handed to startActivitys together with the target class. finish
            // removes this screen, so pressing back does not return to it.
            startActivitys(this, HomeActivity.class, userbean);
            finish();
        }else{

            startActivitys(this, LoginActivity.class);
            finish();
        }



    }

    /**
     * Waits 2000 ms on a Handler tied to the calling thread's looper, then opens LoginActivity and
     * finishes this screen.
     */
    public void refreshView() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    /**
     * Adapts a list of ImageViews to a ViewPager through MyViewPageIM, whose page object is the
     * ImageView itself.
     */
    class pagerAdapters extends MyViewPageIM {
        public ArrayList<ImageView> plist;
        public Context context;

        public pagerAdapters(ArrayList<ImageView> plist,Context context) {
            super(plist);
            this.plist = plist;
            this.context=context;
        }
    }


    /**
     * Receives BaseModel events on the main thread and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<Object> baseModel) {

    }

}
