/*
 * Lists community discussion items, showing each one's subject, author and post time, last-post
 * time, view count and reply count. Text is built as small HTML strings with bold parts and
 * rendered through Html.fromHtml, with the legacy mode flag on Android N and later. formatDate
 * turns the items' ISO-style timestamps into a shorter twelve-hour form and returns an empty
 * string rather than failing. Items are read straight from the CommunityModel on every bind and
 * count.
 */
package com.torvilor.support.adapters;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.models.community.CommunityModel;
import com.torvilor.support.models.community.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder> {
    private CommunityModel community;

    public CommunityAdapter(CommunityModel community) {
        this.community = community;
    }

    @Override
    public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_community_adapter, parent, false);
        return new CommunityViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CommunityViewHolder holder, final int position) {
        // Blanking every view first keeps a recycled row from showing an older item's text when
        // this bind throws early.
        holder.titleView.setText("");
        holder.postedByView.setText("");
        holder.latestPostView.setText("");
        holder.viewsView.setText("");
        holder.repliesView.setText("");
        try {
            // Each element is cast on its own, so an element of another type throws into the catch
            // with every view still blank.
            Item item = (Item) community.getItems().get(position);
            holder.titleView.setText(item.getSubject());
            // The SPANNABLE buffer type keeps the bold span that Html.fromHtml produced for the
            // author.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.postedByView.setText(Html.fromHtml("by <B>" + item.getAuthor().getLogin() + "</B> on " + formatDate(item.getPostTime()), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            else
                holder.postedByView.setText(Html.fromHtml("by <B>" + item.getAuthor().getLogin() + "</B> on " + formatDate(item.getPostTime())), TextView.BufferType.SPANNABLE);
            // A missing author, conversation or metrics object throws partway through, so the
            // views set earlier keep their values and later ones stay blank.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.latestPostView.setText(Html.fromHtml("Latest post on " + formatDate(item.getConversation().getLastPostTime()), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            else
                holder.latestPostView.setText(Html.fromHtml("Latest post on " + formatDate(item.getConversation().getLastPostTime())), TextView.BufferType.SPANNABLE);
            // The view count is inserted as a plain number between bold tags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.viewsView.setText(Html.fromHtml("<B>" + item.getMetrics().getViews() + "</B> VIEWS", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            else
                holder.viewsView.setText(Html.fromHtml("<B>" + item.getMetrics().getViews() + "</B> VIEWS"), TextView.BufferType.SPANNABLE);
            // The message count includes the original post
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.repliesView.setText(Html.fromHtml("<B>" + String.valueOf(item.getConversation().getMessagesCount() - 1) + "</B> REPLIES", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            else
                holder.repliesView.setText(Html.fromHtml("<B>" + String.valueOf(item.getConversation().getMessagesCount() - 1) + "</B> REPLIES"), TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list that bind indexes, so every bound position falls inside it.
        return community.getItems().size();
    }

    /**
     * Parses only the leading yyyy-MM-dd'T'HH:mm:ss part, since SimpleDateFormat.parse stops
     * there; any trailing fraction or offset is ignored, and both formatters use the device's time
     * zone. For example, a time part of 14:07:00 comes out as 02:07 PM, with the AM/PM marker in
     * the default locale. Blank input returns an empty string, and null or unparsable input also
     * yields an empty string after the stack trace is printed.
     */
    public String formatDate(String date) {
        String formattedDate = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
            if (date.trim().length() == 0)
                return "";
            try {
                Date value = formatter.parse(date);
                formattedDate = sdf.format(value);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    class CommunityViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView postedByView;
        private TextView latestPostView;
        private TextView viewsView;
        private TextView repliesView;

        public CommunityViewHolder(View artView) {
            super(artView);
            titleView = (TextView) artView.findViewById(R.id.community_title);
            postedByView = (TextView) artView.findViewById(R.id.community_post_by);
            latestPostView = (TextView) artView.findViewById(R.id.community_latest_post);
            viewsView = (TextView) artView.findViewById(R.id.community_view);
            repliesView = (TextView) artView.findViewById(R.id.community_replies);
        }
    }
}
