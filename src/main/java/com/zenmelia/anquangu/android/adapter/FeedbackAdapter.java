/*
 * Renders feedback rows as a question-and-answer pair. The question's time and text always appear,
 * and the answer block appears only when getFeedbackAnswerContent is non-empty. The feedback time
 * goes through StringTimeUtil conversions with the patterns yyyy-MM-dd HH:mm:ss and yyyy/MM/dd
 * HH:mm:ss. Any ParseException is printed and skipped, so the row is still drawn. The times on
 * screen are cut directly from the raw strings.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.feedbackListContentBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.StringTimeUtil;

import java.text.ParseException;
import java.util.ArrayList;

public class FeedbackAdapter extends BaseListAdapter<feedbackListContentBean> {

    public FeedbackAdapter(ArrayList<feedbackListContentBean> mList, Context context) {
        super(mList, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vhfeedback vh = null;
        if (convertView == null) {
            vh = new Vhfeedback();
            convertView = mInflater.inflate(R.layout.feedback_list_item, null);
            vh.ask_lin = (LinearLayout) convertView.findViewById(R.id.ask_lin);
            vh.answer_lin = (LinearLayout) convertView.findViewById(R.id.answer_lin);
            vh.ask_im_data = (TextView) convertView.findViewById(R.id.ask_im_data);
            vh.ask_text_data = (TextView) convertView.findViewById(R.id.ask_text_data);
            vh.answer_im_data = (TextView) convertView.findViewById(R.id.answer_im_data);
            vh.answer_text_data = (TextView) convertView.findViewById(R.id.answer_text_data);
            convertView.setTag(vh);
        } else {
            vh = (Vhfeedback) convertView.getTag();
        }
        feedbackListContentBean fb = mList.get(position);
        Long feedbackMillis = null;
        try {
            feedbackMillis = StringTimeUtil.stringToLong(fb.getFeedbackTime(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // feedbackMillis stays null when the time did not parse
            if (feedbackMillis != null) {
                StringTimeUtil.stringToDate(feedbackMillis, "yyyy/MM/dd HH:mm:ss");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            StringTimeUtil.stringToLong(fb.getFeedbackTime(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            if (feedbackMillis != null) {
                StringTimeUtil.stringToDate(feedbackMillis, "yyyy/MM/dd HH:mm:ss");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Drops the last three characters, so a yyyy-MM-dd HH:mm:ss value becomes yyyy-MM-dd
        // HH:mm. A null time, or one shorter than three characters, throws here, outside the try
        // blocks.
        String askdata = fb.getFeedbackTime().substring(0, fb.getFeedbackTime().length() - 3);
        vh.ask_im_data.setText(askdata);
        vh.ask_text_data.setText(fb.getFeedbackContent());
        // The answer block is shown or hidden on every bind, because recycled rows keep the
        // visibility of their previous item. The answer date is trimmed the same way, but only
        // when answer content exists.
        if (CheckDateType.isEmpty(fb.getFeedbackAnswerContent())){
            vh.answer_lin.setVisibility(View.GONE);
        }else{
            vh.answer_lin.setVisibility(View.VISIBLE);
            String answerdata = fb.getFeedbackAnswerDate().substring(0, fb.getFeedbackAnswerDate().length() - 3);
            vh.answer_im_data.setText(answerdata);
            vh.answer_text_data.setText(fb.getFeedbackAnswerContent());
        }
        return convertView;
    }

    /**
     * Holds the row's six views so findViewById runs only when a row is first inflated.
     */
    class Vhfeedback {
        private LinearLayout ask_lin;
        private LinearLayout answer_lin;
        private TextView ask_im_data;
        private TextView ask_text_data;
        private TextView answer_im_data;
        private TextView answer_text_data;

    }
}
