/*
 * Shared base for the app's screens. It declares the initData and initView hooks that subclasses
 * implement, offers a toast helper, and wraps Intent building for starting other activities, with
 * or without a result. A payload travels under the extra key "data" (cast to Serializable),
 * optionally with an int under "mess", or as a whole Bundle. Most starters skip the launch
 * entirely when their payload is null, and moving to the background is redirected to the home
 * screen.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.Serializable;

public abstract class BaseActivity extends FragmentActivity {
	abstract void  initData(); 
	abstract void  initView();
	
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * When data is null, nothing happens. A non-null payload that is not Serializable fails with
	 * ClassCastException at the cast.
	 */
	public void startActivitys(Context cn, Class<?> cname, Object data) {
		if (data != null) {
			Intent in = new Intent(cn, cname);
			in.putExtra("data", (Serializable) data);
			startActivity(in);
		}
	}
	/**
	 * Unlike startActivitys, this launches even when data is null, putting a null "data" extra.
	 */
	public void startActivitynull(Context cn, Class<?> cname, Object data) {
			Intent in = new Intent(cn, cname);
			in.putExtra("data", (Serializable) data);
			startActivity(in);
	}
	public void startActivitys(Context cn, Class<?> cname, Object data,int mess) {
		if (data != null) {
			Intent in = new Intent(cn, cname);
			in.putExtra("data", (Serializable) data);
			in.putExtra("mess", mess);
			startActivity(in);
		}
	}
	public void startActivitys(Context cn, Class<?> cname, Bundle bu) {
		if (bu != null) {
			Intent in = new Intent(cn, cname);
			in.putExtras(bu);
			startActivity(in);
		}
	}

	public void startActivitys(Context cn, Class<?> cname) {
		Intent in = new Intent(cn, cname);
		startActivity(in);
	}

	/**
	 * The result variants follow the same null rule, and code comes back to onActivityResult so
	 * the caller can tell which launch answered.
	 */
	public void startActivityresult(Context cn, Class<?> cname, Object data,
			int code) {
		if (data != null) {
			Intent in = new Intent(cn, cname);
			in.putExtra("data", (Serializable) data);
			startActivityForResult(in, code);
		}
	}
	public void startActivityresult(Context cn, Class<?> cname, Object data,int mess,
			int code) {
		if (data != null) {
			Intent in = new Intent(cn, cname);
			in.putExtra("data", (Serializable) data);
			in.putExtra("mess", mess);
			startActivityForResult(in, code);
		}
	}

	public void startActivityresult(Context cn, Class<?> cname, Bundle bu,
			int code) {
		if (bu != null) {
			Intent in = new Intent(cn, cname);
			in.putExtras(bu);
			startActivityForResult(in, code);
		}
	}
	public void startActivityresult(Context cn, Class<?> cname,int code) {

			Intent in = new Intent(cn, cname);
			startActivityForResult(in, code);
	}

	/**
	 * Instead of moving this task back, launches the home screen and always reports success,
	 * whatever nonRoot is.
	 */
	@Override
	public boolean moveTaskToBack(boolean nonRoot) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		return true;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start the home screen from a Context that is not an
	 * activity.
	 */
	public static void makeAppBackToHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
	}

}
