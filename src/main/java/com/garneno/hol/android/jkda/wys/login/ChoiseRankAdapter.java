/*
 * List adapter that shows the rank text of each RankData in a choise_rank_item row. It keeps the
 * caller's list reference, and setLists swaps in a new list and notifies observers so the list
 * redraws.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;

import java.util.ArrayList;

public class ChoiseRankAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<RankData> rankDatas;
    private LayoutInflater inflater;

    public ChoiseRankAdapter(Context context, ArrayList<RankData> rankDatas) {
        this.context = context;
        this.rankDatas = rankDatas;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLists(ArrayList<RankData> rankDatas) {
        this.rankDatas = rankDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, so getItem and getView are not reached before data arrives.
        return rankDatas == null ? 0 : rankDatas.size();
    }

    @Override
    public RankData getItem(int position) {
        return rankDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only a missing row is inflated; the text is reset every
        // time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choise_rank_item, null);
        }
        TextView tv_rank_content = (TextView) convertView
                .findViewById(R.id.tv_rank_content);
        tv_rank_content.setText(getItem(position).getRank());

        return convertView;

    }
}
