/*
 * Lists support tickets in a RecyclerView, each row showing a summary, a case id and a status
 * label. Tapping a row opens TicketDetailsPage with the ticket object as an extra. The
 * TicketViewHolder constructor writes the row's context into the adapter's context field, and
 * populateRow and the click handler read it, so binding depends on a holder having been created
 * first. replaceTickets refills the same list object the adapter was built with and then redraws
 * every row.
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
import com.torvilor.support.models.ViewTicketModel;
import com.torvilor.support.myticket.TicketDetailsPage;

import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter {

    private List<ViewTicketModel> tickets;
    private Context context;

    /**
     * The list is kept by reference and replaceTickets changes it in place, so it must be
     * modifiable and the caller sees those changes.
     */
    public TicketAdapter(List<ViewTicketModel> context) {
        this.tickets = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        populateRow((TicketViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public TicketViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_tickets_row, parent, false);
        return new TicketViewHolder(view);
    }

    public void populateRow(TicketViewHolder viewHolder, int position) {
        try {
            final ViewTicketModel ticket = this.tickets.get(position);

            viewHolder.summaryView.setText(ticket.getSummary());
            viewHolder.caseIdView.setText(ticket.getCase_ID());
            // The status is first shown in upper case; a null status throws, and the exception is
            // logged with the row partly filled.
            viewHolder.statusView.setText(ticket.getStatus().toUpperCase());

            // Any status other than the closed string, compared case-insensitively, is replaced by
            // the in_progress text; e.g. "Open" shows in_progress while "closed" shows "CLOSED".
            if (!ticket.getStatus().toLowerCase().equalsIgnoreCase(context.getString(R.string.closed).toLowerCase())) {
                viewHolder.statusView.setText(context.getString(R.string.in_progress));
            }

            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TicketDetailsPage.class);
                    // Passes the whole ticket model instead of just its id, so the details page
                    // needs no further lookup.
                    intent.putExtra("viewTicket", ticket);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void replaceTickets(List<ViewTicketModel> tickets) {
        this.tickets.clear();
        this.tickets.addAll(tickets);
        // notifyDataSetChanged rebinds every row without per-item change animations.
        notifyDataSetChanged();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {
        private TextView summaryView;
        private LinearLayout rowLayout;
        private TextView caseIdView;
        private TextView statusView;

        public TicketViewHolder(View view) {
            super(view);

            rowLayout = (LinearLayout) view.findViewById(R.id.ticket_row_item_layout);
            summaryView = (TextView) view.findViewById(R.id.ticket_title);
            caseIdView = (TextView) view.findViewById(R.id.case_id);
            statusView = (TextView) view.findViewById(R.id.ticket_status);
            context = view.getContext();
        }
    }
}
