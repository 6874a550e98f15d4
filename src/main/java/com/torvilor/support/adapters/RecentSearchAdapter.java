/*
 * Fills a list of search suggestions and marks recent searches with a history icon and the others
 * with a search icon. When a query is set through setSearchQuery, getView highlights the first
 * place the query appears in each title. Both strings are compared with accents removed and in
 * lower case. The query is read at each getView call, so a new query shows once the list redraws.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

public class RecentSearchAdapter extends ArrayAdapter<RecentSearchModel> {

    private Context context;
    /**
     * Starts empty so that getView shows plain titles until a query is set. A null value also
     * counts as no query.
     */
    private String searchQuery = "";

    public RecentSearchAdapter(Context context, int resourceId, List<RecentSearchModel> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Reuses the recycled row when the list supplies one, and inflates a new row only
        // otherwise.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_view, parent, false);
        }

        TextView searchTitle = (TextView) convertView.findViewById(R.id.search_title);
        RecentSearchModel model = getItem(position);

        if (model != null) {

            // A query made only of spaces counts as no query, so the title shows without
            // highlighting.
            if (searchQuery != null && searchQuery.trim().length() > 0) {
                searchTitle.setText(highlightMatch(searchQuery, model.getResultTitle()));
            } else {
                searchTitle.setText(model.getResultTitle());
            }

            if (model.isRecentSearch()) {
                searchTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_history, 0, 0, 0);
            } else {
                searchTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_gray, 0, 0, 0);
            }
        }

        return convertView;
    }

    /**
     * Both strings are decomposed to NFD and their combining marks are stripped before
     * lower-casing, so "Café" and "cafe" match. For the query "caf" and the title "Café", the
     * match is at 0 and characters 0 to 3 of the original title turn black. The end of the span is
     * clamped to the title's length. If nothing matches, the plain title is returned.
     */
    private CharSequence highlightMatch(String query, String text) {

        CharSequence searchText = text;

        String mquery = Normalizer.normalize(query, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase(Locale.ENGLISH);
        String mtext = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase(Locale.ENGLISH);

        int queryWordNumberPosition = mtext.indexOf(mquery);
        if (queryWordNumberPosition >= 0) {

            // The span is built on the original title, so the accents stay visible while the match
            // position comes from the normalized copy.
            Spannable spannable = new SpannableString(text);
            int queryFirstPosition = Math.min(queryWordNumberPosition, text.length());
            int queryLastPosition = Math.min(queryWordNumberPosition + query.length(), text.length());

            spannable.setSpan(
                    new ForegroundColorSpan(Color.BLACK),
                    queryFirstPosition,
                    queryLastPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mtext.indexOf(query, queryLastPosition);

            searchText = spannable;
        }

        return searchText;
    }

    /**
     * Only stores the query. The caller must trigger a redraw, for example with
     * notifyDataSetChanged, for rows to pick up the new highlight.
     */
    public void setSearchQuery(String query) {

        this.searchQuery = query;
    }
}
