/*
 * Lists favourite articles with an HTML-rendered title and a line naming where each one came from.
 * Each bind blanks both texts before filling them, so a recycled row never keeps an older
 * favourite's text. replaceItems refills the held list in place and refreshes the whole view,
 * which also changes the list the caller passed to the constructor.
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
import com.torvilor.support.models.ArticleFavouriteModel;

import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> {
    /**
     * Same list object as the one passed in; replaceItems changes it in place.
     */
    private List<ArticleFavouriteModel> favourites;

    public FavouriteAdapter(List<ArticleFavouriteModel> favourites) {
        this.favourites = favourites;
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.arlo_category_row, parent, false);
        return new FavouriteViewHolder(view);

    }

    @Override
    public void onBindViewHolder(FavouriteViewHolder holder, final int position) {
        holder.titleView.setText("");
        holder.modelView.setText("");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A null title leaves the blank set above; otherwise String.valueOf turns the
                // title into text before Html.fromHtml parses its tags.
                if (favourites.get(position).getTitle() != null) {
                    holder.titleView.setText(Html.fromHtml(String.valueOf(favourites.get(position).getTitle()), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                }
            } else {
                if (favourites.get(position).getTitle() != null) {
                    holder.titleView.setText(Html.fromHtml(String.valueOf(favourites.get(position).getTitle())), TextView.BufferType.SPANNABLE);
                }
            }

            // A product containing "OpenSearch" shows a fixed label instead of "category -
            // product"; a null product throws and leaves the model text empty.
            if (favourites.get(position).getProduct().contains("OpenSearch"))
                holder.modelView.setText("Search Article");
            else
                holder.modelView.setText(favourites.get(position).getProductCategory() + " - " + favourites.get(position).getProduct());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    /**
     * items must not be the held list itself, or clear() empties it before addAll copies
     * anything.
     */
    public void replaceItems(List<ArticleFavouriteModel> items) {
        favourites.clear();
        favourites.addAll(items);
        // notifyDataSetChanged rebinds every visible row, since no finer change is reported.
        notifyDataSetChanged();
    }

    public class FavouriteViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView modelView;

        public FavouriteViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tittle);
            modelView = (TextView) view.findViewById(R.id.model_value);
            // Forces the model line visible whatever the row layout declares.
            modelView.setVisibility(View.VISIBLE);
        }
    }
}
