/*
 * Shows one question with its answers, and lets the user add or delete answers, page through them,
 * open the pictures and share the question. onCreate runs initView before initData, because
 * initData needs the httpService and uid that initView sets up. Requests go out through
 * HttpService, and the replies come back as BaseModel events to the three @Subscribe methods.
 * Those methods update the header views, the answer list Problemlist and the answer count in
 * pronlem_content_number. The field nextPage is shared between the refresh callbacks and the list
 * reply handler, and decides whether a page replaces the list or extends it.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.PronlemContentAdapter;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.AnswerListVO;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.EmojiUtil;
import com.zenmelia.anquangu.common.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click and pull-to-refresh listener, so a single onClick switches on the
 * view id for every clickable view registered in initView.
 */
public class PronlemContentActivity extends SubcribeStartStopActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * The view fields are filled by ButterKnife.bind in onCreate; they are null before that and
     * after the binding is undone.
     */
    @BindView(R.id.pronlem_content_im_off)
    ImageView pronlem_content_im_off;
    @BindView(R.id.pronlem_content_im)
    ImageView pronlem_content_im;
    @BindView(R.id.pronlem_content_name)
    TextView pronlem_content_name;
    @BindView(R.id.pronlem_content_im01)
    ImageView pronlem_content_im01;
    @BindView(R.id.pronlem_content_im02)
    ImageView pronlem_content_im02;
    @BindView(R.id.pronlem_content_im03)
    ImageView pronlem_content_im03;
    @BindView(R.id.pronlem_content_im_f)
    ImageView pronlem_content_im_f;
    @BindView(R.id.pronlem_content_number)
    TextView pronlem_content_number;
    @BindView(R.id.pronlem_content_data)
    TextView pronlem_content_data;
    /**
     * Tapping this layout opens the reply dialog in onClick.
     */
    @BindView(R.id.pronlem_content_huida)
    LinearLayout pronlem_content_huida;
    /**
     * Shown while there are answers; it trades visibility with pronlem_content_rel, which is shown
     * when the list is empty.
     */
    @BindView(R.id.pronlem_content_pull)
    PullToRefreshView pronlem_content_pull;
    @BindView(R.id.pronlem_content_list)
    ListView pronlem_content_list;
    @BindView(R.id.pronlem_content_lin)
    LinearLayout pronlem_content_lin;
    @BindView(R.id.pronlem_content_names)
    TextView pronlem_content_names;
    @BindView(R.id.pronlem_content_rel)
    RelativeLayout pronlem_content_rel;
    @BindView(R.id.pronlem_content_im_lin)
    LinearLayout pronlem_content_im_lin;

    /**
     * Read from the "index" extra in initData.
     */
    private int index;
    private PronlemContentAdapter pronlemContentAdapter;
    /**
     * Backing list of the adapter; every change to it is followed by notifyDataSetChanged so the
     * ListView redraws. Answers added from this screen go in at position 0.
     */
    private ArrayList<AnswerListVO> Problemlist = new ArrayList<>();
    private HttpService httpService;
    private SharedPreferences sp;
    /**
     * User id from the "user" preferences, or "m" when none is stored; it is sent with append and
     * delete requests and handed to the adapter as an Integer.
     */
    private String uid;
    /**
     * Zero-based index of the last answer page requested; while it is 0, the next list reply
     * replaces the list instead of appending.
     */
    private int nextPage = 0;
    /**
     * Arrives in the intent under the "pbena" key; its id drives every request. Each list reply
     * replaces it with the fetched question (keeping the id), whose text and pictures feed the
     * image viewer and sharing.
     */
    private ProblemSquareListVO pbean;// 问题辩题列表

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pronlem_content);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    void initData() {
        // getExtras must return a Bundle here, so the activity has to be started with extras.
        Intent in = getIntent();
        Bundle bu = in.getExtras();
        index = bu.getInt("index");
        pbean = (ProblemSquareListVO) bu.getSerializable("pbena");
        // Relies on the uid read in initView; Integer.valueOf parses that stored string for the
        // adapter. Without a stored user (the "m" default) no answer is the user's, so -1.
        pronlemContentAdapter = new PronlemContentAdapter(Problemlist, this, uid.matches("\\d+") ? Integer.valueOf(uid) : -1);
        pronlem_content_list.setAdapter(pronlemContentAdapter);
        // Without a question nothing is requested, and the list stays empty.
        if (pbean != null) {
            httpService.questionDetailsList(pbean.getId(), nextPage);
        }
        // The adapter reports row actions through Ontime; only settimestop is acted on, and it
        // receives the row position as its id.
        pronlemContentAdapter.setOntime(new Ontime() {
            @Override
            public void settimestart(Object id) {
            }

            @Override
            public void settimestop(Object id) {
                // The position is cast to Integer and that row is kept in av, so the delete reply
                // handler can remove the same object; a second delete sent before the first reply
                // would replace av.
                av = Problemlist.get((Integer) id);
                httpService.questionDetailsDeleteByUserId(av.getId(), uid);
            }
        });
    }

    /**
     * Fills the header from a fetched question; it runs on every successful list reply, so
     * pull-down and paging redraw the header too.
     */
    public void content(ProblemSquareListVO pbeanlist) {
        //内容
        if (!CheckDateType.isEmpty(pbeanlist.getHeadPortrait())) {
            Picasso.with(this).load(pbeanlist.getHeadPortrait()).fit().into(pronlem_content_im);
        }
        pronlem_content_name.setText(pbeanlist.getUserName());
        pronlem_content_number.setText(pbeanlist.getAnswerCount());
        pronlem_content_names.setText(pbeanlist.getQuestionContent());
        if (!CheckDateType.isEmpty(pbeanlist.getQuestionTime())) {
            // Drops the last three characters of the time string, so the value must have at least
            // three characters; for example, a 16-character value is shown as its first 13.
            String strdata = pbeanlist.getQuestionTime().substring(0, pbeanlist.getQuestionTime().length() - 3);
            pronlem_content_data.setText(strdata);
        }
        // When all three pictures are empty, the whole row is hidden with GONE. Otherwise each
        // missing picture uses INVISIBLE, so it keeps its slot and the other pictures do not
        // shift.
        if (CheckDateType.isEmpty(pbeanlist.getPicture1()) && CheckDateType.isEmpty(pbeanlist.getPicture2()) && CheckDateType.isEmpty(pbeanlist.getPicture3())) {
            pronlem_content_im_lin.setVisibility(View.GONE);
        } else {
            pronlem_content_im_lin.setVisibility(View.VISIBLE);
            if (!CheckDateType.isEmpty(pbeanlist.getPicture1())) {
                pronlem_content_im01.setVisibility(View.VISIBLE);
                Picasso.with(this).load(pbeanlist.getPicture1()).fit().into(pronlem_content_im01);
            } else {
                pronlem_content_im01.setVisibility(View.INVISIBLE);
            }
            if (!CheckDateType.isEmpty(pbeanlist.getPicture2())) {
                pronlem_content_im02.setVisibility(View.VISIBLE);
                Picasso.with(this).load(pbeanlist.getPicture2()).fit().into(pronlem_content_im02);
            } else {
                pronlem_content_im02.setVisibility(View.INVISIBLE);
            }
            if (!CheckDateType.isEmpty(pbeanlist.getPicture3())) {
                pronlem_content_im03.setVisibility(View.VISIBLE);
                Picasso.with(this).load(pbeanlist.getPicture3()).fit().into(pronlem_content_im03);
            } else {
                pronlem_content_im03.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    void initView() {
        // httpService and uid are set here and read in initData, which is why onCreate calls
        // initView first.
        httpService = new HttpService(this);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        uid = sp.getString("uid", "m");
        pronlem_content_im_f.setOnClickListener(this);
        pronlem_content_im_off.setOnClickListener(this);
        pronlem_content_huida.setOnClickListener(this);
        pronlem_content_pull.setOnFooterRefreshListener(this);
        pronlem_content_pull.setOnHeaderRefreshListener(this);
        pronlem_content_im01.setOnClickListener(this);
        pronlem_content_im02.setOnClickListener(this);
        pronlem_content_im03.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pronlem_content_im_off:
                finish();
                break;
            case R.id.pronlem_content_im_f:
                //分享
                showPopwindow();
                break;
            case R.id.pronlem_content_im01:
                // Pictures open from the fetched question shown in the header.
                ImageUtils.imd(this, pbean.getPicture1());
                break;
            case R.id.pronlem_content_im02:
                ImageUtils.imd(this, pbean.getPicture2());
                break;
            case R.id.pronlem_content_im03:
                ImageUtils.imd(this, pbean.getPicture3());
                break;
            case R.id.pronlem_content_huida:
                // Builds the reply dialog from its layout; the two buttons send or cancel.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_pronlem_reply, null);
                final EditText pronlem_text = (EditText) view.findViewById(R.id.pronlem_text);
                Button dialog_pronlem_determine = (Button) view.findViewById(R.id.dialog_pronlem_determine);
                Button dialog_pronlem_delete = (Button) view.findViewById(R.id.dialog_pronlem_delete);
                EmojiUtil.editTextEmoji(pronlem_text);
                dialog_pronlem_determine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text that is blank after trimming only shows a toast, and the dialog
                        // stays open.
                        String content = pronlem_text.getText().toString().trim();
                        if (CheckDateType.isEmpty(content)) {
                            showToast("请输入回复内容");
                        } else {
                            num++;
                            long time = System.currentTimeMillis();
                            // The current time in milliseconds is sent as a string. The new answer
                            // appears only when the reply reaches processSucessEventlikecont.
                            httpService.questionDetailsAppend(pbean.getId(), uid, content, time + "");
                            // dialog is the field assigned when the builder shows the dialog
                            // below; these listeners run only after that assignment.
                            dialog.dismiss();
                        }
                    }
                });
                dialog_pronlem_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                dialog = builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * The row waiting to be deleted; it is set in settimestop and removed from Problemlist when
     * the matching reply arrives.
     */
    private AnswerListVO av;

    /**
     * EventBus matches subscribers by the event's runtime class, and the generic argument is
     * erased, so all three handlers receive every BaseModel. Each one checks its own operation
     * code first. Code 0 shows the server message, code 1 applies the change, and any other code
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikedelete(@NonNull BaseModel<Object> baseModel) {
        if (1053 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    String number = pronlem_content_number.getText().toString();
                    // Decrements the shown count, so that TextView must hold plain integer text;
                    // for example, "5" becomes "4".
                    pronlem_content_number.setText(String.valueOf(Integer.valueOf(number) - 1));
                    // Removes the row saved in av when the delete was requested.
                    Problemlist.remove(av);
                    pronlemContentAdapter.notifyDataSetChanged();
                    // Once the last answer is gone, the list gives way to the empty view.
                    if (Problemlist.size() == 0) {
                        pronlem_content_pull.setVisibility(View.GONE);
                        pronlem_content_rel.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikecont(@NonNull BaseModel<AnswerListVO> baseModel) {
        // Handles replies with operation code 1052. On success, the returned answer goes to the
        // top of the list and the count rises by one, for example from "0" to "1". The list then
        // replaces the empty view because it now has an entry.
        if (1052 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    String numadd = pronlem_content_number.getText().toString().trim();
                    pronlem_content_number.setText(String.valueOf(Integer.valueOf(numadd) + 1));
                    AnswerListVO abean = baseModel.getObject();
                    Problemlist.add(0, abean);
                    pronlemContentAdapter.notifyDataSetChanged();
                    pronlem_content_pull.setVisibility(View.VISIBLE);
                    pronlem_content_rel.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ProblemSquareListVO> baseModel) {
        // Handles replies with operation code 1051, which carry the answer page requested by
        // questionDetailsList. It always redraws the header before merging the page.
        if (1051 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    ProblemSquareListVO pbeanlist = baseModel.getObject();
                    pbeanlist.setId(pbean.getId());
                    pbean = pbeanlist;
                    content(pbeanlist);
                    ArrayList<AnswerListVO> arr = pbeanlist.getAnswerList().getContent();
                    if (arr.size() > 0) {
                        pronlem_content_pull.setVisibility(View.VISIBLE);
                        pronlem_content_rel.setVisibility(View.GONE);
                        // Page 0 (the first load or a pull-down) replaces the list; any later page
                        // is appended after the existing rows.
                        if (nextPage == 0) {
                            Problemlist.clear();
                            Problemlist.addAll(arr);
                            pronlemContentAdapter.notifyDataSetChanged();
                        } else {
                            Problemlist.addAll(arr);
                            pronlemContentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page 0 (the first load or a pull-down) shows the empty view; an
                        // empty later page leaves the current rows on screen.
                        if (nextPage == 0) {
                            pronlem_content_pull.setVisibility(View.GONE);
                            pronlem_content_rel.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The reply dialog, shared between onClick and the dialog's button listeners.
     */
    private Dialog dialog;
    private int num = 0;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances to the next page before requesting it; after the first load, nextPage goes from
        // 0 to 1.
        nextPage++;
        httpService.questionDetailsList(pbean.getId(), nextPage);
        // The footer indicator is closed as soon as the request is sent, not when the reply
        // arrives.
        pronlem_content_pull.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to page 0 makes the reply replace the whole list.
        nextPage = 0;
        httpService.questionDetailsList(pbean.getId(), nextPage);
        pronlem_content_pull.onHeaderRefreshComplete();
    }

    /**
     * 点击图片显示对话框
     *
     * @param path 图片地址
     */
    public void showdia(String path) {
        // Shows the picture full-size in a dialog with the AsyncTaskDialog style, and tapping the
        // picture closes it. The local dialog shadows the field, so the reply dialog is not
        // affected.
        View view = LayoutInflater.from(this).inflate(R.layout.imgview_da, null);
        ImageView da_im = (ImageView) view.findViewById(R.id.da_im);
        Picasso.with(this).load(path).fit().into(da_im);
        final Dialog dialog = new Dialog(this, R.style.AsyncTaskDialog);
        dialog.setContentView(view);
        dialog.show();
        da_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //弹出分享窗口
    private void showPopwindow() {
        // The popup is anchored to the first child of the content frame, which is the root of this
        // activity's layout.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.share, null);
        LinearLayout weixin = (LinearLayout) popView.findViewById(R.id.weixin);
        LinearLayout weibo = (LinearLayout) popView.findViewById(R.id.weibo);
        LinearLayout pengyouquan = (LinearLayout) popView.findViewById(R.id.pengyouquan);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The popup covers the whole screen and is focusable, so it takes input while it is open.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        // One listener serves all three share targets; whichever branch runs, the popup is
        // dismissed afterwards.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.weixin:// 微信好友分享
                        // Shared as a web page, using the question text as the title, the first
                        // picture as the image, and a page address that ends in the question id.
                        Platform.ShareParams spweixin = new Platform.ShareParams();
                        spweixin.setTitle(pbean.getQuestionContent());
                        spweixin.setImageUrl(pbean.getPicture1());
                        spweixin.setUrl("http://www.share-host.example:8080/h5/questiondetail.html?questionId=" + pbean.getId());
                        spweixin.setShareType(Platform.SHARE_WEBPAGE);
                        Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
                        // Without a valid WeChat client, only a toast is shown.
                        if (!weixinfd.isClientValid()) {
                            showToast("未安装微信客户端");
                        } else {
                            weixinfd.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    showToast("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    showToast("分享失败");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    showToast("取消分享");
                                }
                            });
                            weixinfd.share(spweixin);
                        }
                        break;
                    case R.id.weibo:// 新浪微博分享
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // Weibo receives the question text with the address appended to it, and is
                        // shared without any client check.
                        sp.setText(pbean.getQuestionContent() + "http://www.share-host.example:8080/h5/questiondetail.html?questionId=" + pbean.getId());
                        sp.setImageUrl(pbean.getPicture1());
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                showToast("分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                showToast("分享失败");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                showToast("取消分享");
                            }
                        });
                        weibo.share(sp);
                        break;
                    case R.id.pengyouquan:// 微信朋友圈分享
                        // The same web-page share as the WeChat branch, sent to the WechatMoments
                        // platform instead.
                        Platform.ShareParams weixinp = new Platform.ShareParams();
                        weixinp.setTitle(pbean.getQuestionContent());
                        weixinp.setImageUrl(pbean.getPicture1());
                        weixinp.setUrl("http://www.share-host.example:8080/h5/questiondetail.html?questionId=" + pbean.getId());
                        weixinp.setShareType(Platform.SHARE_WEBPAGE);
                        Platform weixinf = ShareSDK.getPlatform(WechatMoments.NAME);
                        if (!weixinf.isClientValid()) {
                            showToast("未安装微信客户端");
                        } else {
                            weixinf.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    showToast("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    showToast("分享失败");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    showToast("取消分享");
                                }
                            });
                            weixinf.share(weixinp);
                        }
                        break;
                }
                popWindow.dismiss();
            }
        };
        weixin.setOnClickListener(listener);
        weibo.setOnClickListener(listener);
        pengyouquan.setOnClickListener(listener);
        // A semi-transparent background drawable fills the popup behind its content.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        // Opens the popup at the bottom of the screen, centred horizontally, with no offset.
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
