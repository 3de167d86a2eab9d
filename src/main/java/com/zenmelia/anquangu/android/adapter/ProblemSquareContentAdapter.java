/*
 * Renders question rows: author avatar, name, question text, answer count, a trimmed question time
 * and up to three attached pictures. getView reuses recycled rows through the Vhproblem holder,
 * then rebinds the fields from the item at that position. The index passed at construction decides
 * whether each row's action button is shown. A click on that button is forwarded with the row
 * position to the Ontime callback set through setOntime, and tapping a picture passes its URL to
 * ImageUtils.imd.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.ImageUtils;

import java.util.ArrayList;

public class ProblemSquareContentAdapter extends BaseListAdapter<ProblemSquareListVO> {

    private Context context;
    /**
     * Mode flag from the constructor; only the value 1 makes the per-row button visible.
     */
    private int index;

    public Ontime getOntime() {
        return ontime;
    }

    public void setOntime(Ontime ontime) {
        this.ontime = ontime;
    }

    /**
     * Receives settimestart(position) when a row's button is clicked, so it has to be set before
     * any button is tapped.
     */
    private Ontime ontime;

    public ProblemSquareContentAdapter(ArrayList<ProblemSquareListVO> mList, Context context, int index) {
        super(mList, context);
        this.context = context;
        this.index = index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vhproblem vh;
        if (convertView == null) {
            vh = new Vhproblem();
            convertView = mInflater.inflate(R.layout.fra_problem_square_content_list, null);
            vh.fra_problem_item_im = (ImageView) convertView.findViewById(R.id.fra_problem_item_im);
            vh.fra_problem_im01 = (ImageView) convertView.findViewById(R.id.fra_problem_im01);
            vh.fra_problem_im02 = (ImageView) convertView.findViewById(R.id.fra_problem_im02);
            vh.fra_problem_im03 = (ImageView) convertView.findViewById(R.id.fra_problem_im03);
            vh.fra_problem_item_name = (TextView) convertView.findViewById(R.id.fra_problem_item_name);
            vh.fra_problem_item_title = (TextView) convertView.findViewById(R.id.fra_problem_item_title);
            vh.fra_problem_item_but = (TextView) convertView.findViewById(R.id.fra_problem_item_but);
            vh.fra_problem_item_number = (TextView) convertView.findViewById(R.id.fra_problem_item_number);
            vh.fra_problem_item_data = (TextView) convertView.findViewById(R.id.fra_problem_item_data);
            vh.fra_problem_lin = (LinearLayout) convertView.findViewById(R.id.fra_problem_lin);
            convertView.setTag(vh);
        } else {
            vh = (Vhproblem) convertView.getTag();
        }
        final ProblemSquareListVO pb = mList.get(position);
        // Visibility is set in both branches because a recycled row may still carry the state of
        // the row it showed before.
        if (index == 1) {
            vh.fra_problem_item_but.setVisibility(View.VISIBLE);
        } else {
            vh.fra_problem_item_but.setVisibility(View.GONE);
        }
        // Without a portrait URL the default drawable is loaded instead, so a recycled row does
        // not keep the previous user's avatar.
        if (!CheckDateType.isEmpty(pb.getHeadPortrait())) {
            Picasso.with(context).load(pb.getHeadPortrait()).fit().into(vh.fra_problem_item_im);
        } else {
            Picasso.with(context).load(R.drawable.defult_pic).fit().into(vh.fra_problem_item_im);
        }
        vh.fra_problem_item_name.setText(pb.getUserName());
        vh.fra_problem_item_title.setText(pb.getQuestionContent());
        vh.fra_problem_item_number.setText(pb.getAnswerCount());
        // Drops the last three characters of the time string; for example, a 19-character value is
        // shown as its first 16. An empty value clears the field so that no old text remains.
        if (!CheckDateType.isEmpty(pb.getQuestionTime())) {
            int length = pb.getQuestionTime().length();
            String strdata = pb.getQuestionTime().substring(0, length - 3);
            vh.fra_problem_item_data.setText(strdata);
        } else {
            vh.fra_problem_item_data.setText("");
        }
        // The listener captures the final position, so a click reports the index of the row as
        // bound in this call.
        vh.fra_problem_item_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ontime.settimestart(position);
            }
        });
        // With no pictures at all, the whole picture strip is removed. Otherwise each slot is
        // shown or made INVISIBLE, which keeps its space so the remaining images stay in their own
        // columns.
        if (CheckDateType.isEmpty(pb.getPicture1()) && CheckDateType.isEmpty(pb.getPicture2()) && CheckDateType.isEmpty(pb.getPicture3())) {
            vh.fra_problem_lin.setVisibility(View.GONE);
        } else {
            vh.fra_problem_lin.setVisibility(View.VISIBLE);
            if (!CheckDateType.isEmpty(pb.getPicture1())) {
                vh.fra_problem_im01.setVisibility(View.VISIBLE);
                Picasso.with(context).load(pb.getPicture1()).fit().into(vh.fra_problem_im01);
            } else {
                vh.fra_problem_im01.setVisibility(View.INVISIBLE);
            }

            if (!CheckDateType.isEmpty(pb.getPicture2())) {
                vh.fra_problem_im02.setVisibility(View.VISIBLE);
                Picasso.with(context).load(pb.getPicture2()).fit().into(vh.fra_problem_im02);
            } else {
                vh.fra_problem_im02.setVisibility(View.INVISIBLE);
            }
            if (!CheckDateType.isEmpty(pb.getPicture3())) {
                vh.fra_problem_im03.setVisibility(View.VISIBLE);
                Picasso.with(context).load(pb.getPicture3()).fit().into(vh.fra_problem_im03);
            } else {
                vh.fra_problem_im03.setVisibility(View.INVISIBLE);
            }
            // A tap on a shown picture hands the context and that picture's URL to ImageUtils.imd.
            // Because the captured pb is final, the click uses the item bound in this call.
            if (!CheckDateType.isEmpty(pb.getPicture1())) {
                vh.fra_problem_im01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.imd(context, pb.getPicture1());
                    }
                });
            }
            if (!CheckDateType.isEmpty(pb.getPicture2())) {
                vh.fra_problem_im02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.imd(context, pb.getPicture2());
                    }
                });
            }
            if (!CheckDateType.isEmpty(pb.getPicture3())) {
                vh.fra_problem_im03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.imd(context, pb.getPicture3());
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Holder cached as the row's tag, keeping the avatar, the three picture slots, the text
     * fields, the button and the picture strip found once at inflation.
     */
    class Vhproblem {
        public ImageView fra_problem_item_im;
        public ImageView fra_problem_im01;
        public ImageView fra_problem_im02;
        public ImageView fra_problem_im03;
        public TextView fra_problem_item_name;
        public TextView fra_problem_item_title;
        public TextView fra_problem_item_but;
        public TextView fra_problem_item_number;
        public TextView fra_problem_item_data;
        private LinearLayout fra_problem_lin;
    }


}
