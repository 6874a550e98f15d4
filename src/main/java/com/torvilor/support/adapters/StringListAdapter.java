/*
 * Shows a list of plain strings as RecyclerView rows using the single_textview layout. The list
 * passed to the constructor is the one the adapter reads and that replaceItems rewrites in place,
 * so caller and adapter share one list object.
 */
package com.torvilor.support.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvilor.support.R;

import java.util.ArrayList;

/**
 * Recyclerview adapter class
 */

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {

    private ArrayList<String> items;

    public StringListAdapter(ArrayList<String> items) {
        super();
        this.items = items;
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    public StringViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_textview, parent, false);
        StringViewHolder holder = new StringViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        bind(holder, position);

    }

    /**
     * A position outside the list is caught and printed, leaving the recycled holder with its
     * previous text.
     */
    public void bind(StringViewHolder holder, int position) {
        try {
            ArrayList<String> str = items;
            String model = str.get(position);
            holder.title.setText(model);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and refills the adapter's own list, which is the constructor's argument, then redraws
     * all rows. The argument must be a different list object; passing the adapter's own list
     * empties it before the copy, leaving zero rows.
     */
    public void replaceItems(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Unlike bind, this throws IndexOutOfBoundsException for any position outside 0 to size-1.
     */
    public String getItem(int position){
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StringViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public StringViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tittle);
        }
    }
}
