/*
 * Base for fragments built from a layout id given to the constructor. onCreateView inflates that
 * layout once and caches it, then calls initData, initDataBundle and initView in that order on
 * every call, so subclasses can read arguments in initData before they wire views in initView. The
 * class also wraps Activity launches, most of which skip navigation when the payload is null. It
 * keeps the fragment registered with the default EventBus only between onStart and onStop, so
 * subclass @Subscribe methods get events only while the fragment is started.
 */
package com.zenmelia.anquangu.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {
    protected int mLayoutId = 0;
    protected View view;
    /**
     * Defaults to DefTitle when the one-argument constructor is used.
     */
    protected int titleType;
    protected static final int DefTitle = 1;
    public BaseFragment(int mLayoutId) {
        this.mLayoutId = mLayoutId;
        titleType = DefTitle;
    }

    public BaseFragment(int mLayoutId, int titleType) {
        this.mLayoutId = mLayoutId;
        this.titleType = titleType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Nothing here clears the cached view, so a later onCreateView reuses it, but the init
        // methods below still run again against the same views.
        if (view == null) {
            // Inflating with a null parent means the layout root's XML layout parameters are not
            // resolved against the container.
            view = getActivity().getLayoutInflater().inflate(mLayoutId, null);
        }
        initData();
        initDataBundle(savedInstanceState);
        initView();
        return view;
    }

    public void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Searches the cached root view, so calling it before onCreateView has inflated the layout
     * throws NullPointerException.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }


    protected void initDataBundle(Bundle savedInstanceState) {
    }

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Intent跳转Activity重新封装,参数为空时不跳转
     *
     * @param context     上下文
     * @param cls         跳转的Activity
     * @param bun          携带参数、数据
     */
    public void startActivitys(Context context, Class<?> cls, Bundle bun) {
        if (bun != null) {
            Intent in = new Intent(context, cls);
            in.putExtras(bun);
            startActivity(in);
        }
    }

    /**
     * Intent跳转Activity重新封装,参数为空时不跳转
     *
     * @param context     上下文
     * @param cls         跳转的Activity
     * @param obj          携带参数、数据
     */
    public void startActivitys(Context context, Class<?> cls, Object obj) {
        if (obj != null) {
            Intent in = new Intent(context, cls);
            // obj must implement Serializable or this cast throws ClassCastException; it is stored
            // under the key data.
            in.putExtra("data", (Serializable) obj);
            startActivity(in);
        }
    }
    /**
     * Intent跳转Activity重新封装,参数为空时不跳转
     *
     * @param context     上下文
     * @param cls         跳转的Activity
     * @param obj         携带参数、数据
     * @param mess          携带参数
     */
    public void startActivitys(Context context, Class<?> cls, Object obj, int mess) {
        if (obj != null) {
            Intent in = new Intent(context, cls);
            in.putExtra("data", (Serializable) obj);
            in.putExtra("mess", mess);
            startActivity(in);
        }
    }
    /**
     * Intent跳转带结果码Activity重新封装
     *
     * @param context     上下文
     * @param cls         跳转的Activity
     * @param index       请求码
     */
    public void startActivityresult(Context context, Class<?> cls, int index) {
        // Unlike the other overloads, this one has no payload to check, so it always launches.
        Intent in = new Intent(context, cls);
        startActivityForResult(in, index);
    }

    /**
     * Intent跳转带结果码Activity重新封装,参数为空时不跳转
     *
     * @param context     上下文
     * @param cls         跳转的Activity
     * @param obj         携带参数
     * @param index       请求码
     */
    public void startActivityresult(Context context, Class<?> cls, Object obj, int index) {
        if (obj != null) {
            Intent in = new Intent(context, cls);
            in.putExtra("data", (Serializable) obj);
            startActivityForResult(in, index);
        }
    }
    /**
     * Intent跳转带结果码Activity重新封装,参数为空时不跳转
     *
     * @param context     上下文
     * @param cls         跳转的Activity
     * @param obj         携带参数
     * @param mess          携带参数
     * @param index       请求码
     */
    public void startActivityresult (Context context, Class<?> cls, Object obj,int mess, int index) {
        if (obj != null) {
            Intent in = new Intent(context, cls);
            in.putExtra("data", (Serializable) obj);
            in.putExtra("mess", mess);
            startActivityForResult(in, index);
        }
    }
    /**
     * Intent跳转带结果码Activity重新封装,参数为空时不跳转
     *
     * @param context     上下文
     * @param cls         跳转的Activity
     * @param bu         携带参数
     * @param index       请求码
     */
    public void startActivityresult(Context context, Class<?> cls,Bundle bu, int index) {
        if (bu != null) {
            Intent in = new Intent(context, cls);
            in.putExtras(bu);
            startActivityForResult(in, index);
        }
    }
    /**
     * Intent跳转Activity重新封装
     *
     * @param context 上下文
     * @param cls     要跳转的Activity
     */
    public void startActivitys(Context context, Class<?> cls) {
        Intent in = new Intent(context, cls);
        startActivity(in);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so each start registers once; events posted while
        // the fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);//注册EventBus
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
