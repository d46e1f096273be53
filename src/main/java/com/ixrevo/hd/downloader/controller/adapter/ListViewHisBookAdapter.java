/*
 * Shows history and bookmark entries as rows with their title and URL. Tapping a row hands the URL
 * back to the activity that started this one and closes it. The delete control removes the entry
 * from the HisBookHelper database and, only on success, from the shared list, which is then
 * redrawn. The extra key in the result tells the caller whether the URL came from a bookmark or
 * from history.
 */
package com.ixrevo.hd.downloader.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.database.HisBookHelper;
import com.ixrevo.hd.downloader.model.URLItem;

import java.util.ArrayList;

public class ListViewHisBookAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<URLItem> listItems;
    private LayoutInflater layoutInflater;

    public ListViewHisBookAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Listeners are reattached on every bind, so a recycled row acts on the item it now displays.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listview_hisbook_layout, null);
            holder = new ViewHolder();

            holder.llFinish = view.findViewById(R.id.ll_finish);
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvUrl = view.findViewById(R.id.tv_url);
            holder.rlDelete = view.findViewById(R.id.rl_delete);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final URLItem item = listItems.get(i);

        holder.llFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(item);
            }
        });

        holder.tvTitle.setText(item.getTitle());
        holder.tvUrl.setText(item.getUrl());

        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(item);
            }
        });

        return view;
    }

    /**
     * The extra key depends on isBookmark, either "resultUrlBookmarks" or "resultUrlHistory", so
     * the receiving activity can tell the two sources apart. setResult must come before finish for
     * the result to be delivered.
     */
    private void finishWithResult(URLItem item){
        Intent returnIntent = new Intent();
        if(item.isBookmark()) {
            returnIntent.putExtra("resultUrlBookmarks", item.getUrl());
        }else {
            returnIntent.putExtra("resultUrlHistory", item.getUrl());
        }
        context.setResult(Activity.RESULT_OK,returnIntent);
        context.finish();
    }

    /**
     * The shared HisBookHelper instance performs the delete. remove(item) drops the first list
     * element equal to item, and only after the database reports success.
     */
    private void delete(URLItem item) {
        HisBookHelper db = HisBookHelper.getInstance(context);
        if (db.delete(item)) {
            listItems.remove(item);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups.
     */
    private static class ViewHolder {
        TextView tvTitle,tvUrl;
        LinearLayout llFinish;
        RelativeLayout rlDelete;
    }

}
