/*
 * Renders the answers to a question as act_pronlem_content_list_item rows, each with avatar, user
 * name, answer text and a shortened answer time. The delete label on a row is visible only when
 * that answer's id equals the id given to the constructor. A tap on the label sends the row
 * position to the Ontime callback set through setOntime.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.common.bean.AnswerListVO;
import com.zenmelia.anquangu.common.util.CheckDateType;

import java.util.ArrayList;

/**
 * 问题回答列表
 */
public class PronlemContentAdapter extends BaseListAdapter<AnswerListVO> {


    /**
     * Receives the position of the answer whose delete label was tapped.
     */
    private Ontime ontime;

    public Ontime getOntime() {
        return ontime;
    }

    public void setOntime(Ontime ontime) {
        this.ontime = ontime;
    }

    /**
     * Compared with each answer's id to decide which rows show the delete label.
     */
    private int id;

    public PronlemContentAdapter(ArrayList<AnswerListVO> mList, Context context, int id) {
        super(mList, context);
        this.context = context;
        this.id = id;
    }

    /**
     * Context used for the Picasso loads in getView.
     */
    public Context context;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vhpronlem vh;
        if (convertView == null) {
            vh = new Vhpronlem();
            convertView = mInflater.inflate(R.layout.act_pronlem_content_list_item, null);
            vh.pronlem_content_list_item_im = (ImageView) convertView.findViewById(R.id.pronlem_content_list_item_im);
            vh.pronlem_content_list_item_titel = (TextView) convertView.findViewById(R.id.pronlem_content_list_item_titel);
            vh.pronlem_content_list_item_data = (TextView) convertView.findViewById(R.id.pronlem_content_list_item_data);
            vh.pronlem_content_list_item_delete = (TextView) convertView.findViewById(R.id.pronlem_content_list_item_delete);
            vh.pronlem_content_list_item_name = (TextView) convertView.findViewById(R.id.pronlem_content_list_item_name);
            convertView.setTag(vh);
        } else {
            vh = (Vhpronlem) convertView.getTag();
        }
        AnswerListVO abean = mList.get(position);
        // An empty avatar URL loads the bundled default drawable instead, so a recycled row never
        // keeps the previous answer's avatar.
        if (!CheckDateType.isEmpty(abean.getHeadPortrait())) {
            Picasso.with(context).load(abean.getHeadPortrait()).fit().into(vh.pronlem_content_list_item_im);
        } else {
            Picasso.with(context).load(R.drawable.defult_pic).fit().into(vh.pronlem_content_list_item_im);
        }
        vh.pronlem_content_list_item_name.setText(abean.getUserName());
        vh.pronlem_content_list_item_titel.setText(abean.getNswercontent());
        // Cuts the last three characters off the answer time, so "10:05:30" becomes "10:05"; an
        // empty time clears the text so a recycled row shows none.
        if (!CheckDateType.isEmpty(abean.getAnswertime())) {
            String strdata = abean.getAnswertime().substring(0, abean.getAnswertime().length() - 3);
            vh.pronlem_content_list_item_data.setText(strdata);
        } else {
            vh.pronlem_content_list_item_data.setText("");
        }

        // Only a matching id shows the label; INVISIBLE keeps its space so the row layout does not
        // shift between rows.
        if (id == Integer.valueOf(abean.getAnswerId())) {
            vh.pronlem_content_list_item_delete.setVisibility(View.VISIBLE);
        } else {
            vh.pronlem_content_list_item_delete.setVisibility(View.INVISIBLE);
        }
        // The listener is set on every bind so a recycled row reports its current position.
        vh.pronlem_content_list_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ontime.settimestop(position);
            }
        });

        return convertView;
    }

    class Vhpronlem {
        public ImageView pronlem_content_list_item_im;
        public TextView pronlem_content_list_item_titel;
        public TextView pronlem_content_list_item_data;
        public TextView pronlem_content_list_item_delete;
        public TextView pronlem_content_list_item_name;

    }
}
