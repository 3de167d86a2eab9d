/*
 * Shows the user's product records on the workbench and offers a dialog for picking a product the
 * user can produce. uid is read from the "user" preferences; the record list is requested in
 * initView and in every onResume, and the 1058 reply fills listarr and switches between the list
 * layout and an empty layout. The add text and the empty-state button both reset pageIndex,
 * request product page 0 tagged 3000 and open the dialog. Replies with code 1016 and tag 3000 fill
 * prodlist, replacing it on page 0 and appending on later pages. pageIndex is shared between the
 * dialog's refresh handlers and that subscriber, so it must be set before each request.
 */
package com.zenmelia.anquangu.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.AddProductContentActivity;
import com.zenmelia.anquangu.android.activity.AddProductRecordActivity;
import com.zenmelia.anquangu.android.adapter.WorkbenchAdapter;
import com.zenmelia.anquangu.android.adapter.WorkbenchProductAdapter;
import com.zenmelia.anquangu.android.application.EmptyApplication;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.NewProductRecordBean;
import com.zenmelia.anquangu.common.bean.ProductListBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkbenchFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView workbench_add;
	private ListView workbench_listview, workbenchproductlist;
	private Button workbench_product_button, workbench_but;
	private ImageView workbench_im, workbenchproducttv;
	private PullToRefreshView workbench_pull, workbench_product_pull;
	private LinearLayout workbench_lin;
	private LinearLayout workbench_top;
	/**
	 * Backs WorkbenchProductAdapter and is only changed in place, so every adapter built by
	 * wProduction over this same list stays in sync with it.
	 */
	private ArrayList<ProductListBean> prodlist = new ArrayList<>();

	/**
	 * Product-list page; the subscriber reads it when a reply arrives to decide whether to replace
	 * or append, so it must be set before sending the request.
	 */
	private int pageIndex = 0;
	private HttpService httpService;
	private String uid;
	private WorkbenchAdapter workbenchAdapter;

	private WorkbenchProductAdapter workbenchProductAdapter;
	/**
	 * Backs WorkbenchAdapter and is refilled in place, never reassigned.
	 */
	private ArrayList<NewProductRecordBean> listarr = new ArrayList<>();
	/**
	 * Empty filter sent with every product-list request.
	 */
	private String condition = "";
	private int roid;
	private SharedPreferences sp;
	private Dialog dialog;
	private LayoutInflater lin;
	private View dview;

	private boolean bool = true;

	public WorkbenchFragment() {
		super(R.layout.fra_workbench);
	}

	@Override
	protected void initData() {

	}

	/**
	 * httpService is created in initView; this call assumes initView has already run.
	 */
	@Override
	public void onResume() {
		//网络请求获取工作台数据
		httpService.findProductRecordListByUserId(uid);
		super.onResume();
	}

	/**
	 * 更新工作台列表
	 * @param id
	 */
	public void updata(String id) {
		// Creates the service lazily, so this can be called before initView; it asks for the
		// records of the given id rather than uid.
		if(httpService==null){
			httpService=new HttpService(getContext());
		}
		httpService.findProductRecordListByUserId(id);//网络请求
	}

	/**
	 * 更新工作台数据
	 */
	public void getlist() {
		//网络请求获取工作台数据
		httpService.findProductRecordListByUserId(uid);
	}

	@Override
	protected void initView() {
		httpService = new HttpService(getContext());
		sp=getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
		// Falls back to "m" when no uid is stored, and that value is sent as is.
		uid = sp.getString("uid","m");
		roid = sp.getInt("Role",-1);
		workbench_listview = (ListView) findViewById(R.id.workbench_listview);
		workbench_im = (ImageView) findViewById(R.id.workbench_im);
		workbench_pull = (PullToRefreshView) findViewById(R.id.workbench_pull);
		workbench_lin = (LinearLayout) findViewById(R.id.workbench_lin);
		workbench_add = (TextView) findViewById(R.id.workbench_add);
		workbench_top = (LinearLayout) findViewById(R.id.workbench_top);
		workbench_add.setOnClickListener(this);//新增
		workbench_pull.setOnFooterRefreshListener(this);
		workbench_pull.setOnHeaderRefreshListener(this);
		workbench_listview.setOnItemClickListener(this);
		workbench_pull.disableScroolUp();//去掉上拉更新
		workbench_pull.disableScroolDown();//去掉下拉更新
		workbenchAdapter = new WorkbenchAdapter(listarr, getContext());
		workbench_listview.setAdapter(workbenchAdapter);//设置adpater
		// When the adapter has no items, the list shows the workbench_im image instead.
		workbench_listview.setEmptyView(findViewById(R.id.workbench_im));//设置默认页面
		//网络请求获取列表数据
		httpService.findProductRecordListByUserId(uid);
	}

	//工作台列表请求
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processSucessEventlike(@NonNull BaseModel<ArrayList<NewProductRecordBean>> baseModel) {
		// Erasure means every posted BaseModel arrives here; 1058 selects the record-list reply.
		if (baseModel.getApiOperationCode() == 1058) {
			switch (baseModel.getCode()) {
				case 1:
					// Refilling the same list object the adapter holds lets notifyDataSetChanged
					// show the new rows.
					listarr.clear();
					listarr.addAll(baseModel.getObject());
					if (listarr.size() != 0) {
						workbench_lin.setVisibility(View.GONE);
						workbench_top.setVisibility(View.VISIBLE);
						workbench_listview.setVisibility(View.VISIBLE);
						workbench_im.setVisibility(View.GONE);
						workbenchAdapter.notifyDataSetChanged();//通知适配器更新
					} else {
						workbench_top.setVisibility(View.GONE);
						workbench_listview.setVisibility(View.GONE);
						workbench_lin.setVisibility(View.VISIBLE);
						workbench_im.setVisibility(View.VISIBLE);
						Picasso.with(getContext()).load(R.drawable.ic_empty2x).into(workbench_im);
						// Looked up again on each empty reply; setOnClickListener replaces the
						// earlier listener, so repeated empty replies do not stack handlers.
						workbench_but = (Button) findViewById(R.id.workbench_but);
						workbench_but.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pageIndex = 0;
								// 3000 comes back as getmApiVh, and processSucessEventlikes only
								// accepts replies carrying it. For example, a tap here sends page
								// 0 tagged 3000, and the matching reply replaces prodlist.
								httpService.findProductList(pageIndex, uid, condition,
										3000);
								// The dialog opens right after the request, so the reply may
								// arrive before the new adapter exists; the subscriber's null
								// checks cover that, and this adapter is built over the
								// already-filled prodlist.
								wProduction();//获取自己包料产品
							}
						});
					}
					break;
				case 0:
					showToast(baseModel.getMessage());
					break;
			}
		}
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only ends the refresh indicator; no data is requested.
		workbench_pull.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		workbench_pull.onHeaderRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.workbench_add:
				pageIndex = 0;
				httpService.findProductList(pageIndex, uid, condition,
						3000);
				wProduction();//新增自己包料，自己可以生产的产品
				break;
		}
	}

	/**
	 * Builds a new dialog on every call: it inflates the layout, binds a fresh adapter over the
	 * shared prodlist, and sets the width to 7/8 of EmptyApplication.width.
	 */
	public void wProduction() {

		lin = LayoutInflater.from(getContext());
		dview = lin.inflate(R.layout.workbench_product_list, null);

		workbench_product_pull = (PullToRefreshView) dview
				.findViewById(R.id.workbench_product_pull);   //工作台产品刷新控件
		workbenchproductlist = (ListView) dview.findViewById(R.id.workbench_product_list);   //数据列表
		workbenchProductAdapter = new WorkbenchProductAdapter(prodlist,   //设置数据列表适配器关联数据列表
				getContext());
		workbenchproductlist.setAdapter(workbenchProductAdapter);
		workbenchproducttv = (ImageView) dview.findViewById(R.id.workbench_product_tv);//关闭图标
		workbench_product_button = (Button) dview
				.findViewById(R.id.workbench_product_button);//新增图标

		dialog = new Dialog(getContext(), R.style.NoBackGroundDialog);
		dialog.setContentView(dview);
		dialog.show();

		//设置window属性

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// For example, a width of 1080 gives s = 135, so the dialog becomes 945 wide.
		int s = EmptyApplication.width / 8;
		lp.width = EmptyApplication.width - s; // 宽度
		// The width is applied after show(), when the dialog's window has been set up.
		dialog.getWindow().setAttributes(lp);


		workbenchproductlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ProductListBean prodbean = prodlist.get(position);//获取自己包料产品实体
				startActivitys(getContext(), AddProductRecordActivity.class,
						prodbean);//去加工记录新增页面
				dialog.dismiss();
			}
		});

		workbench_product_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivitys(getContext(),
						AddProductContentActivity.class);
				dialog.dismiss();
			}
		});

		workbenchproducttv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets paging on close; both ways of opening the dialog also set 0 again before
				// requesting.
				pageIndex = 0;
				dialog.dismiss();
			}
		});

		workbench_product_pull
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Incremented before the request so the reply is appended. For example,
						// after page 0, one footer pull asks for page 1 and adds its items under
						// the existing ones. The indicator is closed at once, without waiting for
						// the reply.
						pageIndex++;
						httpService.findProductList(pageIndex, uid, condition,
								3000);//自己包料自己可以生产产品
						workbench_product_pull.onFooterRefreshComplete();
					}
				});

		workbench_product_pull
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Resetting to 0 makes the reply replace the whole list.
						pageIndex = 0;
						httpService.findProductList(pageIndex, uid, condition,
								3000);//自己包料自己可以生产
						workbench_product_pull.onHeaderRefreshComplete();
					}
				});
	}

	//自己包料，自己可以生产的商品列表
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processSucessEventlikes(@NonNull BaseModel<ArrayList<ProductListBean>> baseModel) {
		if (baseModel.getApiOperationCode() == 1016) {
			switch (baseModel.getCode()) {
				case 1:
					// The 3000 tag separates replies to requests sent from this fragment from
					// other 1016 replies.
					if (baseModel.getmApiVh() == 3000) {
						ArrayList<ProductListBean> producvh = baseModel.getObject();
						// An empty page after the first changes nothing, and pageIndex stays
						// advanced, so the next footer pull asks for the page after it.
						if (producvh.size() > 0) {
							if (pageIndex == 0) {
								prodlist.clear();
								prodlist.addAll(baseModel.getObject());
								if (workbenchProductAdapter != null) {
									workbenchProductAdapter.notifyDataSetChanged();//通知更新列表
								}
							} else {
								prodlist.addAll(baseModel.getObject());
								if (workbenchProductAdapter != null) {
									workbenchProductAdapter.notifyDataSetChanged();
								}
							}
							// Shows the record list again if records exist, undoing the empty
							// layout.
							if (listarr.size() != 0) {
								workbench_lin.setVisibility(View.GONE);
								workbench_top.setVisibility(View.VISIBLE);
								workbench_listview.setVisibility(View.VISIBLE);
							}
						} else if (pageIndex == 0) {
							// an empty first page leaves no products to pick
							prodlist.clear();
							if (workbenchProductAdapter != null) {
								workbenchProductAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case 0:
					// Code 0 shows the server message; any other code is ignored.
					showToast(baseModel.getMessage());
					break;
			}
		}
	}
}
