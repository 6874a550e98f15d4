/*
 * Shows search results in a RecyclerView, one row per OpenSearchResult, with an HTML-rendered
 * title and excerpt and an icon chosen from the result's source. A row tap goes to an in-app
 * screen or to an external browser. onCreateViewHolder inflates a row, and the holder constructor
 * stores the row's context in the adapter's context field, which populateRow and every click
 * handler read. clickUri is shared adapter state that is reassigned on each tap right before use.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.models.OpenSearch.OpenSearchResult;
import com.torvilor.support.resources.CommunityDiscussionActivity;
import com.torvilor.support.resources.SupportPage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private List<OpenSearchResult> results;
    private Uri clickUri;
    private Context context;

    public SearchResultAdapter(List<OpenSearchResult> results) {
        this.results = results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Making each position its own view type means a pooled holder is reused only for the same
        // position, so onCreateViewHolder runs once for every new position shown.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        populateRow((SearchResultViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        SearchResultViewHolder holderView = (SearchResultViewHolder) holder;
        // Clears the icon so a recycled holder does not briefly show the previous image.
        clearRowImage(holderView);
    }

    public void clearRowImage(SearchResultViewHolder holder) {
        // The framework's onViewRecycled is called from here because the override above does not
        // call super.
        super.onViewRecycled(holder);
        try {
            holder.imageView.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public SearchResultViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.opensearch_row, parent, false);
        return new SearchResultViewHolder(view);
    }

    /**
     * Relies on context, which is set when a holder is constructed, so onCreateViewHolder must
     * have run at least once.
     */
    public void populateRow(SearchResultViewHolder viewHolder, int position) {
        try {
            final OpenSearchResult result = this.results.get(position);
            // API 24 and later take a mode flag in fromHtml, while older versions use the
            // one-argument form. The title falls back to the URL when it is null; if both are null
            // the title keeps its layout text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (result.getTitle() != null) {
                    viewHolder.titleView.setText(Html.fromHtml(String.valueOf(result.getTitle()), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                } else if (result.getUrl() != null) {
                    viewHolder.titleView.setText(Html.fromHtml(String.valueOf(result.getUrl()), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                }
                if (result.getExcerpt() != null) {
                    // The excerpt is wrapped in a paragraph tag before parsing, so it is treated
                    // as one block.
                    viewHolder.descView.setText(Html.fromHtml(String.valueOf("<p>" + result.getExcerpt() + "</p>"), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                }

            } else {
                if (result.getTitle() != null) {
                    viewHolder.titleView.setText(Html.fromHtml(String.valueOf(result.getTitle())), TextView.BufferType.SPANNABLE);
                } else if (result.getUrl() != null) {
                    viewHolder.titleView.setText(Html.fromHtml(String.valueOf(result.getUrl())), TextView.BufferType.SPANNABLE);
                }
                if (result.getExcerpt() != null) {
                    viewHolder.descView.setText(Html.fromHtml(String.valueOf("<p>" + result.getExcerpt() + "</p>")), TextView.BufferType.SPANNABLE);
                }
            }
            // A missing excerpt hides the description; nothing in this method sets it back to
            // visible.
            if (result.getExcerpt() == null) {
                viewHolder.descView.setVisibility(View.GONE);
            }
            // The icon comes from the first keyword found in the lowercased source, checked in
            // this order; e.g. "Product Support" matches "product" before "support" and gets
            // search_product_page. If no keyword matches, the name stays empty and getIdentifier
            // returns 0, which names no drawable.
            String imageName = "";
            if (result.getSource() != null) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                if (result.getSource().toLowerCase().contains("knowledgebase")) {
                    imageName = "search_knowledgebase";
                } else if (result.getSource().toLowerCase().contains("product")) {
                    imageName = "search_product_page";
                } else if (result.getSource().toLowerCase().contains("support")) {
                    imageName = "search_support_icn";
                } else if (result.getSource().toLowerCase().contains("documentation")) {
                    imageName = "search_documentation";
                } else if (result.getSource().toLowerCase().contains("download")) {
                    imageName = "search_downloads";
                } else if (result.getSource().toLowerCase().contains("community")) {
                    imageName = "search_online_community";
                }
                int imageResource = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                viewHolder.imageView.setImageResource(imageResource);
            } else {
                viewHolder.imageView.setVisibility(View.GONE);
            }
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Results without a URL ignore taps.
                    String clickedLinkUrl = result.getUrl();
                    if (clickedLinkUrl == null) {
                        return;
                    }
                    // A result that has only a URL opens straight in the browser.
                    if (result.getTitle() == null && result.getExcerpt() == null && result.getUrl() != null) {
                        if (clickedLinkUrl.startsWith("http://") || clickedLinkUrl.startsWith("https://")) {
                            clickUri = Uri.parse(clickedLinkUrl);
                        } else {
                            clickUri = Uri.parse("https://" + clickedLinkUrl);
                        }
                        Intent clickIntent = new Intent(Intent.ACTION_VIEW, clickUri);
                        context.startActivity(clickIntent);
                    } else {
                        // The /sv path is checked before the general knowledge-base host test
                        // below, which would also match these URLs. Community-sourced ones open
                        // CommunityDiscussionActivity and the rest open in the browser.
                        if (clickedLinkUrl.contains("http://kb.support.example/sv") || clickedLinkUrl.contains("https://kb.support.example/sv")) {
                            if (result.getSource() != null && result.getSource().toLowerCase().contains("community")) {
                                context.startActivity(new Intent(context, CommunityDiscussionActivity.class)
                                        .putExtra("COMMUNITY_URL", clickedLinkUrl));
                            } else {
                                if (clickedLinkUrl.startsWith("http://") || clickedLinkUrl.startsWith("https://")) {
                                    clickUri = Uri.parse(clickedLinkUrl);
                                } else {
                                    clickUri = Uri.parse("https://" + clickedLinkUrl);
                                }
                                Intent clickIntent = new Intent(Intent.ACTION_VIEW, clickUri);
                                context.startActivity(clickIntent);
                            }
                        } else if (clickedLinkUrl.contains("http://kb.support.example/") || clickedLinkUrl.contains("https://kb.support.example/")) {
                            // The first run of three or more digits anywhere in the URL is taken
                            // as the answer id; e.g. ".../answers/48210/x" gives "48210".
                            Pattern searchPattern = Pattern.compile("(\\d{3,})");
                            Matcher searchFields = searchPattern.matcher(clickedLinkUrl);
                            if (searchFields.find()) {
                                Intent intent = new Intent(context, SupportPage.class);
                                intent.putExtra("Answer", searchFields.group(1));
                                // SupportPage also receives the source as category, the URL, the
                                // title and a fixed productCode of "OpenSearch".
                                intent.putExtra("category", result.getSource());
                                intent.putExtra("URL", result.getUrl());
                                intent.putExtra("Title", result.getTitle());
                                intent.putExtra("productCode", "OpenSearch");
                                context.startActivity(intent);
                            } else {
                                // A knowledge-base URL with no such digit run falls back to the
                                // browser.
                                if (clickedLinkUrl.startsWith("http://") || clickedLinkUrl.startsWith("https://")) {
                                    clickUri = Uri.parse(clickedLinkUrl);
                                } else {
                                    clickUri = Uri.parse("https://" + clickedLinkUrl);
                                }
                                Intent clickIntent = new Intent(Intent.ACTION_VIEW, clickUri);
                                context.startActivity(clickIntent);
                            }
                        } else {
                            // Other hosts use the same split: community sources open in the app
                            // and everything else opens in the browser.
                            if (result.getSource() != null && result.getSource().toLowerCase().contains("community")) {
                                context.startActivity(new Intent(context, CommunityDiscussionActivity.class)
                                        .putExtra("COMMUNITY_URL", clickedLinkUrl));
                            } else {
                                if (clickedLinkUrl.startsWith("http://") || clickedLinkUrl.startsWith("https://")) {
                                    clickUri = Uri.parse(clickedLinkUrl);
                                } else {
                                    clickUri = Uri.parse("https://" + clickedLinkUrl);
                                }
                                Intent clickIntent = new Intent(Intent.ACTION_VIEW, clickUri);
                                context.startActivity(clickIntent);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        //views to be used
        private final TextView titleView;
        private final TextView descView;
        private final ImageView imageView;
        /**
         * The cast requires rootView in opensearch_row to be a LinearLayout.
         */
        private final LinearLayout rootView;

        /**
         * Constructor
         *
         * @param view view holder of the instantiated row item
         */
        public SearchResultViewHolder(View view) {
            super(view);

            //get the views
            titleView = (TextView) view.findViewById(R.id.title);
            descView = (TextView) view.findViewById(R.id.decs);
            imageView = (ImageView) view.findViewById(R.id.image);
            rootView = (LinearLayout) view.findViewById(R.id.rootView);
            // Sets the adapter's context for populateRow and the click handlers.
            context = view.getContext();
        }
    }
}
