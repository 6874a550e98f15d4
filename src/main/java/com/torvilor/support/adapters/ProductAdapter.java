/*
 * Displays products as RecyclerView rows with name, description and a Picasso-loaded thumbnail,
 * and hides the row's arrow icon. The product list is held by reference, so getProduct and the row
 * count read whatever that list contains at call time.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.models.GetAllProductModel;

import java.util.List;

/**
 * Recyclerview adapter class
 */

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private List<GetAllProductModel> products;
    private Context context;

    public ProductAdapter(@NonNull Context context, @NonNull List<GetAllProductModel> items) {
        super();
        this.context = context;
        this.products = items;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The same activity_myproduct_row_item layout is used for every row; viewType plays no part.
     */
    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_myproduct_row_item, parent, false);
        ProductViewHolder holder = new ProductViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        bind(holder, position);
    }

    /**
     * There is no try block here, unlike the other adapters, so a position outside the list throws
     * straight back to RecyclerView.
     */
    public void bind(ProductViewHolder holder, int position) {
        GetAllProductModel model = products.get(position);
        holder.title.setText(model.getName());
        holder.desc.setText(model.getDescription());

        if (model.getImageURL() != null && model.getImageURL().length() > 0) {
            // Only spaces are encoded, so "img/my photo.png" becomes "img/my%20photo.png" and
            // every other character passes unchanged. The placeholder shows while the load is
            // pending.
            String URL = model.getImageURL().replaceAll(" ", "%20");

            com.squareup.picasso.Picasso.get().load(URL).placeholder(R.drawable.placeholder).into(holder.thumbnail);
        } else {
            // This sets the background and clears the image drawable of a recycled holder.
            com.squareup.picasso.Picasso.get().cancelRequest(holder.thumbnail);
            // Cancelling first stops an earlier load for this recycled ImageView from landing
            // after the placeholder is set.
            holder.thumbnail.setImageDrawable(null);
            holder.thumbnail.setBackgroundResource(R.drawable.placeholder);
        }

        // Hidden on every bind, so a recycled row never shows the arrow.
        holder.arrow.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Returns the model behind a row, for example when resolving a clicked adapter position.
     * Out-of-range positions throw IndexOutOfBoundsException.
     */
    public GetAllProductModel getProduct(int position) {
        return products.get(position);
    }

    /**
     * Caches the four views once per row, so bind avoids repeated findViewById lookups.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView title, desc;
        ImageView arrow, thumbnail;

        public ProductViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.product_title);
            desc = (TextView) itemView.findViewById(R.id.product_desc);
            arrow = (ImageView) itemView.findViewById(R.id.arrow_icon);
            thumbnail = (ImageView) itemView.findViewById(R.id.prodIMg);
        }
    }
}
