/*
 * Lists the clerks of one place, which is passed in as a PlaceListBean under "data", in a
 * swipe-menu list with pull-to-refresh. Pages are fetched with getOperatorList, using the stored
 * cid, the place id and pageIndex. Each answer arrives as an event: page 0 replaces the list, and
 * any other page is appended. Swiping a row offers an edit action that opens AddClerkActivity with
 * that clerk, while the add button opens it without one; the two launches are told apart by index
 * 108 and 109.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.MyClerktListAdapter;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ClerkBean;
import com.zenmelia.anquangu.common.bean.PlaceListBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClerkList extends SubcribeStartStopActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private ImageView clerk_im_off;
	private TextView clerk_text;

	@BindView(R.id.clerk_listView)
	SwipeMenuListView clerk_listView;
	@BindView(R.id.clerk_but)
	Button clerk_but;
	PullToRefreshView clerk_pull_list;
	SwipeMenuCreator creator;
	ArrayList<ClerkBean> clerklist = new ArrayList<ClerkBean>();
	MyClerktListAdapter myClerktListAdapter;
	HttpService httpService;
	private int pageIndex = 0;
	SharedPreferences sp;
	String cid;
	private PlaceListBean pb;
	String pid;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clerk_list);
		// Binding must come before initView, which uses clerk_but and clerk_listView.
		ButterKnife.bind(this);
		// initView builds the swipe-menu creator that initData then attaches, so this order
		// matters.
		this.initView();
		this.initData();
	}

	@Override
	void initData() {
		sp = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		cid = sp.getString("cid", "m");
		pb = (PlaceListBean) getIntent().getSerializableExtra("data");
		// Without a place, nothing is requested and rows get no swipe menu.
		if (pb != null) {
			pid = pb.getId();
			clerk_text.setText(pb.getName());
			httpService.getOperatorList(cid, pid, pageIndex);
			
			clerk_listView.setMenuCreator(creator);

			clerk_listView
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							Bundle bu = new Bundle();
							bu.putString("pid", pid);
							bu.putInt("index", 108);
							bu.putString("name", pb.getName());
							// position indexes clerklist, the same list the adapter shows.
							bu.putSerializable("data", clerklist.get(position));
							startActivitys(ClerkList.this,
									AddClerkActivity.class, bu);
							return false;
						}

					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (clerklist != null) {
			clerklist.clear();
			myClerktListAdapter.notifyDataSetChanged();
			pageIndex = 0;
			httpService.getOperatorList(cid, pid, pageIndex);
		}
	}
	@Override
	protected void initView() {
		httpService = new HttpService(this);
		clerk_pull_list = (PullToRefreshView) findViewById(R.id.clerk_pull_list);
		clerk_im_off = (ImageView) findViewById(R.id.clerk_im_off);
		clerk_im_off.setOnClickListener(this);
		clerk_text = (TextView) findViewById(R.id.clerk_text);
		clerk_pull_list.setOnFooterRefreshListener(this);
		clerk_pull_list.setOnHeaderRefreshListener(this);
		clerk_but.setOnClickListener(this);
		myClerktListAdapter = new MyClerktListAdapter(clerklist, this);
		clerk_listView.setAdapter(myClerktListAdapter);
		this.listinit();
	}

	// 侧滑控件的一些属性
	public void listinit() {
		// Each row gets a single 90 dp item titled 编辑, in white text of size 18.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				editItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.juhuang)));
				// set item width
				editItem.setWidth(dp2px(90));
				// set item title
				editItem.setTitle("编辑");
				// set item title fontsize
				editItem.setTitleSize(18);
				// set item title font color
				editItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(editItem);
			}

		};
	}

	/**
	 * Scales by screen density and truncates; for example, 90 dp at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processSucessEventlike(@NonNull BaseModel<ArrayList<ClerkBean>> event) {
		if (event.getApiOperationCode() == 1024) {

			switch (event.getCode()) {
				case 1:
					// pageIndex is read when the answer arrives, so its value at that moment
					// decides between replacing and appending.
					if (pageIndex == 0) {
						clerklist.clear();
						clerklist.addAll(event.getObject());
						myClerktListAdapter.notifyDataSetChanged();
					} else {
						clerklist.addAll(event.getObject());
						myClerktListAdapter.notifyDataSetChanged();
					}
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clerk_im_off:// 返回
				finish();
				break;
			case R.id.clerk_but:// 添加店员
				Bundle bu = new Bundle();
				bu.putString("pid", pid);
				bu.putInt("index", 109);
				bu.putString("name", pb.getName());

				startActivitys(ClerkList.this, AddClerkActivity.class, bu);
				break;

		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads page 0, whose answer replaces the list.
		pageIndex = 0;
		httpService.getOperatorList(cid, pid, pageIndex);
		clerk_pull_list.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Requests the next page, whose answer is then appended.
		pageIndex++;
		httpService.getOperatorList(cid, pid, pageIndex);
		clerk_pull_list.onFooterRefreshComplete();
	}

}
