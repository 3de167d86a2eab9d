/*
 * Binds MessageListBean items to message rows that show the title and push date. An indicator
 * image is visible only for items whose getReadState() is 0. Rows are recycled through the
 * VhMessage holder kept in the view tag.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.MessageListBean;

import java.util.ArrayList;

public class MessageAdapter extends BaseListAdapter<MessageListBean> {

    public MessageAdapter(ArrayList<MessageListBean> mList, Context context) {
        super(mList, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VhMessage vh = null;
        if (convertView == null) {
            vh = new VhMessage();
            convertView = mInflater.inflate(R.layout.act_message_list, null);
            vh.message_im_item = (ImageView) convertView.findViewById(R.id.message_im_item);
            vh.message_im_item_code = (ImageView) convertView.findViewById(R.id.message_im_item_code);
            vh.message_text_name = (TextView) convertView.findViewById(R.id.message_text_name);
            vh.message_text_date = (TextView) convertView.findViewById(R.id.message_text_date);
            convertView.setTag(vh);
        } else {
            vh = (VhMessage) convertView.getTag();
        }
        MessageListBean mb = mList.get(position);
        // INVISIBLE rather than GONE keeps the indicator's space, so titles stay aligned whether
        // or not a message is read. Any read state other than 0 hides the indicator.
        if (mb.getReadState() == 0) {
            vh.message_im_item_code.setVisibility(View.VISIBLE);
        } else {
            vh.message_im_item_code.setVisibility(View.INVISIBLE);
        }
        vh.message_text_name.setText(mb.getTitle());
        vh.message_text_date.setText(mb.getPushDate());

        return convertView;
    }

    class VhMessage {
        public ImageView message_im_item;
        public ImageView message_im_item_code;

        public TextView message_text_name;
        public TextView message_text_date;

    }
}
