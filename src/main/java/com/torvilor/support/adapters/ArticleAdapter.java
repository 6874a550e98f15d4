/*
 * Shows a list of articles in a RecyclerView and opens a SupportPage for the article whose row is
 * tapped. Each row shows the title and the article's HTML answer reduced to plain text. The
 * adapter's context comes from the view holder constructor, so binds and clicks rely on
 * onCreateViewHolder having run. The category and product code given to the constructor are passed
 * to every opened page.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.models.ArticleModel;
import com.torvilor.support.resources.SupportPage;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
    /**
     * Holds the caller's list by reference; later changes to it appear after a notify call.
     */
    private ArrayList<ArticleModel> articles;
    private String category;
    /**
     * Set in each ArticleViewHolder constructor, not in the adapter's constructor.
     */
    private Context context;
    private String productCode;

    public ArticleAdapter(ArrayList<ArticleModel> articleList, String category, String productCode) {
        this.articles = articleList;
        this.category = category;
        this.productCode = productCode;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resorcepage_row, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ArticleViewHolder holder, final int position) {
        try {
            final ArticleModel article = articles.get(position);
            holder.titleView.setText(article.getTitle());
            // A null or empty answer clears the description.
            if (article.getAnswer() != null && article.getAnswer().length() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // toString drops the spans that Html.fromHtml builds, so tags such as bold
                    // vanish and only the text remains, with entities like &amp; decoded.
                    holder.descriptionView.setText(Html.fromHtml(article.getAnswer(), Html.FROM_HTML_MODE_LEGACY).toString());
                } else {
                    holder.descriptionView.setText(Html.fromHtml(article.getAnswer()).toString());
                }
            } else {
                holder.descriptionView.setText("");
            }
            // Each bind sets a new listener over that bind's article, replacing the one a recycled
            // row had.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SupportPage.class);
                    intent.putExtra("Answer", article.getAnswerId());
                    intent.putExtra("URL", "");
                    intent.putExtra("Title", article.getTitle());
                    intent.putExtra("category", category);
                    intent.putExtra("productCode", productCode);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // A failed bind leaves the views it had not reached with the recycled row's old
            // values.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowLayout;
        private TextView titleView;
        private TextView descriptionView;

        public ArticleViewHolder(View artView) {
            super(artView);
            rowLayout = (LinearLayout) artView.findViewById(R.id.resource_row_item_layout);
            titleView = (TextView) artView.findViewById(R.id.tittle);
            descriptionView = (TextView) artView.findViewById(R.id.decs);
            // Overwrites the outer adapter's context field each time a holder is made.
            context = artView.getContext();
        }
    }
}
