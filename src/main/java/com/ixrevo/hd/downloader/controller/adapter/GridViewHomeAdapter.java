/*
 * Shows a list of URLItem entries as grid cells, each with a colored square, the first two
 * characters of the title and the full title. The adapter keeps a reference to the caller's list,
 * so getCount and getView reflect whatever that list holds when the grid asks. getView inflates a
 * cell only when no recycled view is offered, and otherwise reuses the ViewHolder stored as the
 * view's tag.
 */
package com.ixrevo.hd.downloader.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.model.SquareView;
import com.ixrevo.hd.downloader.model.URLItem;

import java.util.ArrayList;
import java.util.Random;

public class GridViewHomeAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<URLItem> listItems;
    private LayoutInflater layoutInflater;

    /**
     * The inflater is looked up once from the activity's system services and reused by every
     * getView call.
     */
    public GridViewHomeAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries are inserted or removed ahead
        // of an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing can be recycled, so the layout is inflated and its
        // child views are cached in a holder for later binds.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gridview_home_layout, null);
            holder = new ViewHolder();

            holder.svColor = convertView.findViewById(R.id.sv_color);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvName = convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final URLItem item = listItems.get(position);



        // A fresh colour is drawn on every bind, so the same item can show a different colour
        // after it scrolls away and back. nextInt(10) yields 0 to 9, which matches the ten cases
        // below.
        int randomColor = new Random().nextInt(10);
        switch (randomColor) {
            case 0:
                holder.svColor.setBackgroundResource(R.color.red);
                break;
            case 1:
                holder.svColor.setBackgroundResource(R.color.purple);
                break;
            case 2:
                holder.svColor.setBackgroundResource(R.color.indigo);
                break;
            case 3:
                holder.svColor.setBackgroundResource(R.color.green);
                break;
            case 4:
                holder.svColor.setBackgroundResource(R.color.lime);
                break;
            case 5:
                holder.svColor.setBackgroundResource(R.color.amber);
                break;
            case 6:
                holder.svColor.setBackgroundResource(R.color.cyan);
                break;
            case 7:
                holder.svColor.setBackgroundResource(R.color.teal);
                break;
            case 8:
                holder.svColor.setBackgroundResource(R.color.blue);
                break;
            case 9:
                holder.svColor.setBackgroundResource(R.color.brown);
                break;
        }

        // Math.min keeps the substring within bounds for short titles: "Google" gives "Go", "A"
        // gives "A", and an empty title gives empty text.
        holder.tvTitle.setText(item.getTitle().substring(0, Math.min(2, item.getTitle().length())));

        holder.tvName.setText(item.getTitle());

        return convertView;
    }

    /**
     * Holds the cell's child views so a recycled cell needs no repeated findViewById lookups.
     */
    private static class ViewHolder {
        SquareView svColor;
        TextView tvTitle;
        TextView tvName;
    }
}
