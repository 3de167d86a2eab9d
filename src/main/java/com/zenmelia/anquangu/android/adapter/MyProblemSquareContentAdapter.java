/*
 * Drives a problem-square list in one of two modes, fixed at construction by index. With index 0,
 * every row is a not_question placeholder sized to w by h, and tapping its underlined text hands
 * the row position to the Ontime listener. With any other index, each row shows a
 * ProblemSquareListVO: avatar, author name (or 我 for the user whose uid is in the user
 * preferences), question text, answer count, trimmed time, and up to three pictures. Tapping a
 * picture opens it through ImageUtils.imd. Images load through Picasso, fitted to their target
 * views.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.ImageUtils;

import java.util.ArrayList;

public class MyProblemSquareContentAdapter extends BaseListAdapter<ProblemSquareListVO> {

    private Context context;
    private Ontime ontime;
    private SharedPreferences sp;
    /**
     * Width and height in pixels for the placeholder row's layout params. They are used only when
     * index is 0.
     */
    private int w;
    private int h;
    /**
     * Selects the row layout, and 0 means placeholder mode. It never changes after construction,
     * so every recycled view has a holder filled for the same layout.
     */
    private int index;

    public ProductOnClick getProductOnClick() {
        return productOnClick;
    }

    public void setProductOnClick(ProductOnClick productOnClick) {
        this.productOnClick = productOnClick;
    }

    private ProductOnClick productOnClick;

    public Ontime getOntime() {
        return ontime;
    }


    public void setOntime(Ontime ontime) {
        this.ontime = ontime;

    }

    public MyProblemSquareContentAdapter(ArrayList<ProblemSquareListVO> mList, Context context, int index, int w, int h) {
        super(mList, context);
        this.context = context;
        this.index = index;
        this.w = w;
        this.h = h;
        // The user preferences file supplies the uid that is compared against each question's
        // author.
        sp = context.getSharedPreferences("user", context.MODE_PRIVATE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder cholder = null;

        if (convertView == null) {
            cholder = new ViewHolder();

            // Only the views of the inflated layout are looked up, so in each mode the holder
            // fields of the other layout stay null.
            if (index == 0) {
                convertView = mInflater.inflate(R.layout.not_question, null);
                cholder.not_p = (RelativeLayout) convertView.findViewById(R.id.not_p);
                cholder.not_question_text = (TextView) convertView.findViewById(R.id.not_question_text);
            } else {

                convertView = mInflater.inflate(R.layout.fra_problem_square_content_list, null);
                cholder.fra_problem_item_im = (ImageView) convertView.findViewById(R.id.fra_problem_item_im);
                cholder.fra_problem_im01 = (ImageView) convertView.findViewById(R.id.fra_problem_im01);
                cholder.fra_problem_im02 = (ImageView) convertView.findViewById(R.id.fra_problem_im02);
                cholder.fra_problem_im03 = (ImageView) convertView.findViewById(R.id.fra_problem_im03);
                cholder.fra_problem_item_name = (TextView) convertView.findViewById(R.id.fra_problem_item_name);
                cholder.fra_problem_item_title = (TextView) convertView.findViewById(R.id.fra_problem_item_title);
                cholder.fra_problem_item_but = (TextView) convertView.findViewById(R.id.fra_problem_item_but);
                cholder.fra_problem_item_number = (TextView) convertView.findViewById(R.id.fra_problem_item_number);
                cholder.fra_problem_item_data = (TextView) convertView.findViewById(R.id.fra_problem_item_data);
                cholder.fra_problem_lin = (LinearLayout) convertView.findViewById(R.id.fra_problem_lin);
            }
            convertView.setTag(cholder);
        } else {
            cholder = (ViewHolder) convertView.getTag();
        }

        if (index == 0) {
            // Set on every bind, so the placeholder always takes the size passed to the
            // constructor.
            cholder.not_p.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            cholder.not_question_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            cholder.not_question_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ontime is called with no null check, so setOntime must be called before a
                    // placeholder text can be tapped.
                    ontime.settimestart(position);
                }
            });
        } else {
            // The button view is hidden for every question row in this list.
            cholder.fra_problem_item_but.setVisibility(View.GONE);
            final ProblemSquareListVO pb = mList.get(position);
            // An empty avatar URL falls back to the bundled defult_pic drawable, so the view never
            // keeps a previous row's avatar.
            if (!CheckDateType.isEmpty(pb.getHeadPortrait())) {
                Picasso.with(context).load(pb.getHeadPortrait()).fit().into(cholder.fra_problem_item_im);
            } else {
                Picasso.with(context).load(R.drawable.defult_pic).fit().into(cholder.fra_problem_item_im);
            }
            String uid = sp.getString("uid", "m");
            // compared as text, so the "m" of no stored user matches no one
            if (uid.equals(pb.getUserId())) {
                cholder.fra_problem_item_name.setText("我");
            } else {
                cholder.fra_problem_item_name.setText(pb.getUserName());
            }
            cholder.fra_problem_item_title.setText(pb.getQuestionContent());
            cholder.fra_problem_item_number.setText(pb.getAnswerCount());
            // Cuts the last three characters, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd HH:mm. A
            // null time, or one shorter than three characters, throws here.
            String strdata = pb.getQuestionTime().substring(0, pb.getQuestionTime().length() - 3);
            cholder.fra_problem_item_data.setText(strdata);


            // The picture strip is shown when at least one of the three URLs is non-empty. Empty
            // slots become INVISIBLE rather than GONE, so the remaining pictures keep their
            // places. For example, if only picture 2 is set, the strip shows with slots 1 and 3
            // blank.
            if (!CheckDateType.isEmpty(pb.getPicture1()) || !CheckDateType.isEmpty(pb.getPicture2()) || !CheckDateType.isEmpty(pb.getPicture3())) {
                cholder.fra_problem_lin.setVisibility(View.VISIBLE);
                if (!CheckDateType.isEmpty(pb.getPicture1())) {
                    cholder.fra_problem_im01.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(pb.getPicture1()).fit().into(cholder.fra_problem_im01);
                } else {
                    cholder.fra_problem_im01.setVisibility(View.INVISIBLE);
                }

                if (!CheckDateType.isEmpty(pb.getPicture2())) {
                    cholder.fra_problem_im02.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(pb.getPicture2()).fit().into(cholder.fra_problem_im02);
                } else {
                    cholder.fra_problem_im02.setVisibility(View.INVISIBLE);
                }

                if (!CheckDateType.isEmpty(pb.getPicture3())) {
                    cholder.fra_problem_im03.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(pb.getPicture3()).fit().into(cholder.fra_problem_im03);
                } else {
                    cholder.fra_problem_im03.setVisibility(View.INVISIBLE);
                }



                // The click handlers read pb, which is captured as final. Each tap therefore
                // passes the URL of the question this row was last bound to into ImageUtils.imd.
                if (!CheckDateType.isEmpty(pb.getPicture1())) {
                    cholder.fra_problem_im01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUtils.imd(context, pb.getPicture1());
                        }
                    });
                }
                if (!CheckDateType.isEmpty(pb.getPicture2())) {
                    cholder.fra_problem_im02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUtils.imd(context, pb.getPicture2());
                        }
                    });
                }
                if (!CheckDateType.isEmpty(pb.getPicture3())) {
                    cholder.fra_problem_im03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUtils.imd(context, pb.getPicture3());
                        }
                    });
                }

            } else {
                cholder.fra_problem_lin.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * One holder type serves both layouts, and only the fields of the layout chosen by index are
     * filled.
     */
    class ViewHolder {
        private TextView not_question_text;
        private RelativeLayout not_p;


        private ImageView fra_problem_item_im;
        private ImageView fra_problem_im01;
        private ImageView fra_problem_im02;
        private ImageView fra_problem_im03;
        private TextView fra_problem_item_name;
        private TextView fra_problem_item_title;
        private TextView fra_problem_item_but;
        private TextView fra_problem_item_number;
        private TextView fra_problem_item_data;
        private LinearLayout fra_problem_lin;
    }
}
