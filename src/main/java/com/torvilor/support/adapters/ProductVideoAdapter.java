/*
 * Shows a list of video entries as rows with a title, a description and a thumbnail, and hides the
 * row's arrow icon. The adapter keeps the caller's list by reference, so the row count and the
 * bound items follow that list. Changes the caller makes to the list show only after the caller
 * notifies the adapter. Each holder looks up its views once when its row is inflated, and binding
 * only fills them.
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

public class ProductVideoAdapter extends RecyclerView.Adapter<ProductVideoAdapter.ProductVideoViewHolder> {

    private Context context;
    private List<UpdatedYoutubeModel> productList;

    public ProductVideoAdapter(List<UpdatedYoutubeModel> items) {
        this.productList = items;
    }

    @Override
    public ProductVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_myproduct_row_item, parent, false);
        return new ProductVideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductVideoViewHolder holder, int position) {

        try {

            UpdatedYoutubeModel product = productList.get(position);
            // This runs on every bind, so a recycled row never keeps a visible arrow.
            holder.arrowIcon.setVisibility(View.GONE);
            holder.titleView.setText(product.getYoutubeTitle());
            holder.descView.setText(product.getYoutubeDescription());

            // The thumbnail URL passes through AppUtils.formatUrl before loading, and the
            // placeholder shows until the image arrives. Loading into the same ImageView replaces
            // any earlier request for that recycled view.
            com.squareup.picasso.Picasso.get()
                    .load(AppUtils.formatUrl(product.getYoutubeThumbnailURL()))
                    .placeholder(R.drawable.placeholder)
                    .into(holder.thumbnailView);

        } catch (Exception e) {
            // Any failure while binding is printed and not rethrown, for example a list changed
            // without notifying the adapter. The row then keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public class ProductVideoViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, descView;
        private ImageView arrowIcon, thumbnailView;

        public ProductVideoViewHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.product_title);
            descView = (TextView) v.findViewById(R.id.product_desc);
            arrowIcon = (ImageView) v.findViewById(R.id.arrow_icon);
            thumbnailView = (ImageView) v.findViewById(R.id.prodIMg);

            context = v.getContext();
        }
    }
}
