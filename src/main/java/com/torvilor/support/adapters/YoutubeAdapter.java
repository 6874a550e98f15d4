/*
 * Lists video entries as RecyclerView rows with title, description and a Picasso-loaded thumbnail.
 * It reuses the product row layout with the arrow hidden. Items are held by reference, and
 * replaceItems rewrites that same list before redrawing every row.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.UpdatedYoutubeModel;

import java.util.List;

/**
 * Recyclerview adapter class
 */

public class YoutubeAdapter extends RecyclerView.Adapter<YoutubeAdapter.YoutubeViewHolder> {

    private List<UpdatedYoutubeModel> items;
    private Context context;

    public YoutubeAdapter(List<UpdatedYoutubeModel> items) {
        super();
        this.items = items;
    }

    @Override
    public YoutubeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    /**
     * viewType, which equals the position here, is ignored; every row gets the same layout.
     */
    public YoutubeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_myproduct_row_item, parent, false);
        YoutubeViewHolder holder = new YoutubeViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(YoutubeViewHolder holder, int position) {

        bind(holder, position);

    }

    public void bind(YoutubeViewHolder holder, int position) {
        try {
            UpdatedYoutubeModel model = items.get(position);
            holder.arrow.setVisibility(View.GONE);
            holder.title.setText(model.getYoutubeTitle());
            holder.desc.setText(model.getYoutubeDescription());

            // The thumbnail URL passes through AppUtils.formatUrl before loading, and the
            // placeholder shows while the load is pending. Exceptions in this method, such as a
            // bad position, are caught and printed.
            com.squareup.picasso.Picasso.get().load(AppUtils.formatUrl(model.getYoutubeThumbnailURL()))
                    .placeholder(R.drawable.placeholder)
                    .into(holder.thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument must be a separate list from the one held here, since clearing first would
     * otherwise empty both. A failure, such as an unmodifiable list rejecting clear, is printed
     * and skips the redraw.
     */
    public void replaceItems(List<UpdatedYoutubeModel> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each position gets its own view type, so RecyclerView keeps a separate holder pool per
     * position and reuses a holder only for the row at that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class YoutubeViewHolder extends RecyclerView.ViewHolder {

        private TextView title, desc;
        private ImageView thumbnail, arrow;


        public YoutubeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.product_title);
            desc = (TextView) itemView.findViewById(R.id.product_desc);
            arrow = (ImageView) itemView.findViewById(R.id.arrow_icon);
            thumbnail = (ImageView) itemView.findViewById(R.id.prodIMg);


            // Overwrites the adapter's shared context field with this row's context each time a
            // holder is created.
            context = itemView.getContext();
        }
    }
}
