/*
 * Shows return requests as rows with the product, the last update date, the request id, the
 * status, an optional serial number and a progress label. The progress label is worked out from
 * the shipped and returned dates. Tapping a row opens the detail screen with that request passed
 * as an intent extra. The context used for strings and navigation is set in each holder's
 * constructor, and RecyclerView creates a holder before it binds one.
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
import com.torvilor.support.models.RMAModel;
import com.torvilor.support.myticket.RMADetailPage;

import java.util.List;

public class RmaAdapter extends RecyclerView.Adapter<RmaAdapter.RmaViewHolder> {

    private List<RMAModel> rmaList;
    /**
     * Fixed for the adapter's lifetime, this flag decides for every row whether the serial number
     * line shows.
     */
    private boolean showSerial;
    /**
     * Assigned in RmaViewHolder's constructor, not here, and shared by all rows.
     */
    private Context context;

    public RmaAdapter(List<RMAModel> items, boolean isSerialRequired) {
        this.rmaList = items;
        this.showSerial = isSerialRequired;
    }

    @Override
    public RmaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_row_rma, parent, false);
        return new RmaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RmaViewHolder holder, int position) {

        try {

            final RMAModel rma = rmaList.get(position);

            holder.titleView.setText(rma.getProduct());
            // The date text comes from AppUtils.formatDate, using the product date format string
            // resource as its pattern.
            holder.dateView.setText(AppUtils.formatDate(rma.getUpdated_On(), context.getString(R.string.product_date_format)));
            holder.caseView.setText(rma.getRMA_ID());
            holder.statusView.setText(rma.getStatus());

            // Both branches set the visibility, so a recycled row never keeps the serial line of a
            // previous row.
            if (showSerial) {
                holder.serialLayout.setVisibility(View.VISIBLE);
                holder.serialView.setText(rma.getSerial_Number());
            } else {
                holder.serialLayout.setVisibility(View.GONE);
            }

            // The status comes from which dates are non-empty. Shipped and returned gives closed,
            // shipped only gives shipped, returned only gives in progress, and neither gives open.
            // Empty strings and null mean no date.
            boolean hasShipped = rma.getShipped_On() != null && rma.getShipped_On().length() > 0;
            boolean hasReturned = rma.getReturned_On() != null && rma.getReturned_On().length() > 0;
            if (hasShipped && hasReturned) {
                holder.rmaStatusView.setText(context.getString(R.string.closed));
            } else if (hasShipped && !hasReturned) {
                holder.rmaStatusView.setText(context.getString(R.string.shipped));
            } else if (!hasShipped && hasReturned) {
                holder.rmaStatusView.setText(context.getString(R.string.in_progress));
            } else {
                holder.rmaStatusView.setText(context.getString(R.string.open));
            }

            // Each bind replaces the row's listener. The new listener captures this bind's item,
            // so a recycled row opens the request it now shows.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, RMADetailPage.class);
                    // RMAModel must be Serializable or Parcelable for this putExtra call to
                    // compile. The request is stored under the key "rmsDetail".
                    i.putExtra("rmsDetail", rma);
                    context.startActivity(i);
                }
            });

        } catch (Exception e) {
            // Any exception is printed and not rethrown. The steps after the failing one,
            // including setting the click listener, are skipped for that bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return rmaList.size();
    }

    public class RmaViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, dateView, caseView, statusView, serialView, rmaStatusView;
        private LinearLayout rowLayout, serialLayout;

        public RmaViewHolder(View v) {
            super(v);

            rowLayout = (LinearLayout) v.findViewById(R.id.rma_row_item_layout);
            serialLayout = (LinearLayout) v.findViewById(R.id.serial_number_layout);
            titleView = (TextView) v.findViewById(R.id.rma_title);
            dateView = (TextView) v.findViewById(R.id.rma_date);
            caseView = (TextView) v.findViewById(R.id.case_value);
            statusView = (TextView) v.findViewById(R.id.status_value);
            serialView = (TextView) v.findViewById(R.id.serial_value);
            rmaStatusView = (TextView) v.findViewById(R.id.rma_status);

            // Each new holder overwrites the adapter-wide context with the context of its own row.
            context = v.getContext();
        }
    }
}
