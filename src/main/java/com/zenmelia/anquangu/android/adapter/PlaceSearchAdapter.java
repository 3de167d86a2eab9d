/*
 * Shows a list of PlaceAddressListBean entries, with one TextView per row holding the entry's
 * name. getView reuses recycled rows through the VhPlaceSearch holder stored as the row's tag, so
 * the view lookup runs only once for each inflated row.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.PlaceAddressListBean;

import java.util.ArrayList;

public class PlaceSearchAdapter extends BaseListAdapter<PlaceAddressListBean> {
    public PlaceSearchAdapter(ArrayList<PlaceAddressListBean> mList, Context context) {
        super(mList, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VhPlaceSearch vh;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // TextView is cached in a holder; later reuse then skips findViewById.
        if (convertView == null) {
            vh = new VhPlaceSearch();
            convertView = mInflater.inflate(R.layout.act_place_search_list_item, null);
            vh.place_search_item = (TextView) convertView.findViewById(R.id.place_search_item);
            convertView.setTag(vh);
        } else {
            vh = (VhPlaceSearch) convertView.getTag();
        }
        PlaceAddressListBean pb = mList.get(position);
        vh.place_search_item.setText(pb.getName());
        return convertView;
    }

    class VhPlaceSearch {
        TextView place_search_item;
    }
}
