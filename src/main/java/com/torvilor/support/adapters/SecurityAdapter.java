/*
 * Lists security advisories with a title and a first published date, and opens a support page when
 * a row is tapped. On a tap, the advisory's URL is searched for its first run of at least three
 * digits. That run becomes the answer id sent to the page, but only when it is a valid number and
 * the network is available. updateData swaps the rows and the product code in place, refilling the
 * list object that was given to the constructor.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.SecurityVulnerabilityModel;
import com.torvilor.support.resources.SupportPage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.SecurityViewHolder> {

    private List<SecurityVulnerabilityModel> securityList;
    private Context context;
    private String productCode;

    public SecurityAdapter(List<SecurityVulnerabilityModel> items, String productModelCode) {
        this.securityList = items;
        this.productCode = productModelCode;
    }

    @Override
    public SecurityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_row, parent, false);
        return new SecurityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SecurityViewHolder holder, final int position) {
        try {

            final SecurityVulnerabilityModel security = securityList.get(position);

            holder.titleView.setText(security.getTitle());

            String dateString = security.getFirstPublishedDate();
            // The date text comes from AppUtils.formatDate, using the product date format string
            // resource as its pattern.
            holder.dateView.setText(AppUtils.formatDate(dateString, context.getString(R.string.product_date_format)));

            holder.singleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String answerId = "";

                    // For a URL whose digit runs are 12, 7 and 4821 in that order, the match is
                    // 4821. A URL with no run of three or more digits leaves the id empty.
                    final Pattern pattern = Pattern.compile("(\\d{3,})");
                    final Matcher matcher = pattern.matcher(security.getFULLUrl());

                    if (matcher.find()) {
                        String match = matcher.group(1);
                        // Without the network, the id stays empty even when the URL holds one. The
                        // page still opens with the URL.
                        if (AppUtils.isValidNumber(match) && AppUtils.isNetworkAvailable(context)) {
                            answerId = matcher.group(1);
                        }
                    }

                    // The title is sent under both "category" and "Title". productCode is read
                    // when the tap happens, so a later updateData also applies to rows that are
                    // already bound.
                    Intent intent = new Intent(context, SupportPage.class);
                    intent.putExtra("Answer", answerId);
                    intent.putExtra("category", security.getTitle());
                    intent.putExtra("URL", security.getFULLUrl());
                    intent.putExtra("Title", security.getTitle());
                    intent.putExtra("productCode", productCode);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return securityList.size();
    }

    public void updateData(List<SecurityVulnerabilityModel> data, String productModelCode) {

        // Clears and refills the list from the constructor, so the caller's list object changes
        // too.
        securityList.clear();
        securityList.addAll(data);
        notifyDataSetChanged();
        // The order against notifyDataSetChanged does not matter, because only the click handler
        // reads this field, and it reads it at tap time.
        productCode = productModelCode;
    }

    public class SecurityViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, dateView;
        private LinearLayout singleLayout;

        public SecurityViewHolder(View v) {
            super(v);

            singleLayout = (LinearLayout) v.findViewById(R.id.single_layout);
            titleView = (TextView) v.findViewById(R.id.tittle);
            dateView = (TextView) v.findViewById(R.id.date);

            context = v.getContext();
        }
    }
}
