/*
 * Shows video entries as rows with a title and a thumbnail loaded through Picasso. The list is
 * held by reference, and each view holder's constructor fills the context field. When binding
 * throws, the catch block resets the row to an empty title and the placeholder image, so no
 * leftover content from a recycled row remains.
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

public class YoutubeAdapter2 extends RecyclerView.Adapter<YoutubeAdapter2.YoutubeViewHolder> {

    private List<UpdatedYoutubeModel> videoList;
    private Context context;

    public YoutubeAdapter2(List<UpdatedYoutubeModel> itemList) {
        this.videoList = itemList;
    }

    @Override
    public YoutubeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_row, parent, false);
        return new YoutubeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(YoutubeViewHolder holder, int position) {

        try {

            // Reads the item at the position argument supplied for this bind.
            UpdatedYoutubeModel video = videoList.get(position);

            holder.titleView.setText(video.getYoutubeTitle());

            // Loading into the same ImageView replaces any earlier request for it, so a row that
            // scrolls past quickly ends up with its own thumbnail.
            com.squareup.picasso.Picasso.get()
                    .load(AppUtils.formatUrl(video.getYoutubeThumbnailURL()))
                    .placeholder(R.drawable.placeholder)
                    .into(holder.thumbnailView);

        } catch (Exception e) {
            // Binding errors are printed and do not propagate; the row is cleared.
            e.printStackTrace();
            holder.titleView.setText(null);
            // Cancelling first stops a load that is still in flight from replacing the placeholder
            // after the placeholder is set.
            com.squareup.picasso.Picasso.get().cancelRequest(holder.thumbnailView);
            holder.thumbnailView.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list on each call, so it follows changes the
        // caller makes to that list.
        return videoList.size();
    }

    public class YoutubeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView thumbnailView;

        public YoutubeViewHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.youtube_title);
            thumbnailView = (ImageView) v.findViewById(R.id.youtube_image);

            context = v.getContext();
        }
    }
}
