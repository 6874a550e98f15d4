/*
 * Shows one row per data category in a RecyclerView. Tapping a row collects the knowledge-base
 * most-viewed articles tagged with that category and opens DataCategoryDetailList with them. Rows
 * are inflated from resorcepage_row and filled in bind, which also attaches the click handler. The
 * adapter keeps no article list of its own: it filters kbModel when the tap happens, so the result
 * reflects whatever that model holds at that moment. The context used to start the activity comes
 * from the view holders, so at least one holder must exist before any click.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.models.ArticleModel;
import com.torvilor.support.models.DataCategory;
import com.torvilor.support.models.KBModel;
import com.torvilor.support.models.MostViewedArticle;
import com.torvilor.support.resources.DataCategoryDetailList;

import java.util.ArrayList;
import java.util.List;

/**
 * Recyclerview adapter class
 */

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Held by reference, not copied; row count and positions come straight from this list.
     */
    private List<DataCategory> categories;
    /**
     * Assigned in every CategoryViewHolder constructor, so it holds the context of the most
     * recently created holder and stays null until the first holder exists.
     */
    private Context context;
    /**
     * Source of the most-viewed articles that a tapped category filters.
     */
    private KBModel kbModel;
    /**
     * Passed unchanged to the detail screen as the "productCode" extra.
     */
    private String productCode;

    public CategoryAdapter(List<DataCategory> items, KBModel kbModel, String productCode) {
        super();
        categories = items;
        this.kbModel = kbModel;
        this.productCode = productCode;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        return inflateViewHolder(parent, i);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; viewType is ignored,
     * since all rows share one layout.
     */
    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.resorcepage_row, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bind(holder, position);

    }

    /**
     * Fills title and description and sets the row click listener. Any exception, for example a
     * position outside the list, is printed and leaves the recycled row showing its previous
     * content.
     */
    public void bind(CategoryViewHolder holder, int position) {
        try {
            final DataCategory category = categories.get(position);
            holder.arrow.setVisibility(View.GONE);
            holder.title.setText(category.getDataCategoryLabel());
            holder.desc.setText(category.getDataCategoryDesc());
            // Captured as final so the click listener can still match articles after bind returns.
            final String categoryName = category.getDataCategoryName();
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Copies each matching MostViewedArticle field by field into an ArticleModel,
                    // keeping the order of the most-viewed list. An article matches when its
                    // getDataCategories() contains the internal category name. If nothing matches,
                    // an empty list is still sent and the detail screen still opens.
                    ArrayList<ArticleModel> getArticlesForCategory = new ArrayList<ArticleModel>();
                    List<MostViewedArticle> MostViewedArticle = kbModel.getMostViewedArticle();
                    for (int k = 0; k < MostViewedArticle.size(); k++) {
                        MostViewedArticle mostArticleTemp = MostViewedArticle.get(k);
                        if (mostArticleTemp.getDataCategories().contains(categoryName)) {

                            ArticleModel articleSet = new ArticleModel();
                            articleSet.setAnswer(mostArticleTemp.getAnswer());
                            articleSet.setAnswerId(mostArticleTemp.getAnswerId());
                            articleSet.setArticleId(mostArticleTemp.getArticleId());
                            articleSet.setArticleSEOComponent(mostArticleTemp.getArticleSEOComponent());
                            articleSet.setCount(mostArticleTemp.getCount());
                            articleSet.setDataCategories(mostArticleTemp.getDataCategories());
                            articleSet.setLanguage(mostArticleTemp.getLanguage());
                            articleSet.setLastPublishedDate(mostArticleTemp.getLastPublishedDate());
                            articleSet.setTitle(mostArticleTemp.getTitle());

                            getArticlesForCategory.add(articleSet);

                        }
                    }

                    // "CategoryName" carries the display label, not the internal name used for
                    // matching above.
                    Intent i = new Intent(context, DataCategoryDetailList.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("Article", getArticlesForCategory);
                    i.putExtra("Article", getArticlesForCategory);
                    i.putExtra("CategoryName", category.getDataCategoryLabel());
                    i.putExtra("productCode", productCode);
                    // Exceptions thrown inside onClick are not caught by bind's try block, because
                    // bind has already returned by the time the listener runs.
                    context.startActivity(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null by the time RecyclerView asks for the
        // count.
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView title, desc;
        private ImageView arrow;
        private LinearLayout layout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.resource_row_item_layout);
            title = (TextView) itemView.findViewById(R.id.tittle);
            desc = (TextView) itemView.findViewById(R.id.decs);
            arrow = (ImageView) itemView.findViewById(R.id.arrow_icon);

            // Writes the outer adapter's context field, which the row click handler later uses to
            // start the detail activity.
            context = itemView.getContext();
        }
    }
}
