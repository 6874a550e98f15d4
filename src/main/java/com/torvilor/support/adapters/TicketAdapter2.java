/*
 * Lists support tickets with a summary, a case id and a "product - serial" line, and opens the
 * ticket details screen when a row is tapped. When showAllTickets is false, some tickets get no
 * text written in this bind. These are the tickets whose summary equals one of three string
 * resources for chat, call or not-available cases, compared ignoring case. updateData refills the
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
import com.torvilor.support.models.ViewTicketModel;
import com.torvilor.support.myticket.TicketDetailsPage;

import java.util.List;

public class TicketAdapter2 extends RecyclerView.Adapter<TicketAdapter2.TicketViewHolder> {

    private List<ViewTicketModel> ticketList;
    private Context context;
    /**
     * A boxed value whose false default is always overwritten by the constructor.
     */
    private Boolean showAllTickets = false;

    public TicketAdapter2(List<ViewTicketModel> items, Boolean showAllTickets) {
        this.ticketList = items;
        this.showAllTickets = showAllTickets;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_myticket_viewrow, parent, false);
        return new TicketViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {

        try {

            final ViewTicketModel ticket = ticketList.get(position);

            // When showAllTickets is true, no summary check runs and every row gets its text.
            if (showAllTickets) {

                holder.titleView.setText(ticket.getSummary());
                holder.caseIdView.setText(ticket.getCase_ID());
                // For the product "X200" and the serial "A1", the line reads "X200 - A1".
                holder.modelView.setText(ticket.getProduct() + " - " + ticket.getSerialNumber());

            } else if (!ticket.getSummary().equalsIgnoreCase(context.getString(R.string.chat_support_case)) &&
                    !ticket.getSummary().equalsIgnoreCase(context.getString(R.string.call_support_case)) &&
                    !ticket.getSummary().equalsIgnoreCase(context.getString(R.string.support_case_na))) {

                holder.titleView.setText(ticket.getSummary());
                holder.caseIdView.setText(ticket.getCase_ID());
                holder.modelView.setText(ticket.getProduct() + " - " + ticket.getSerialNumber());
            }

            // The listener is set for every row, including rows whose text was skipped, so those
            // rows still open their details.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, TicketDetailsPage.class);
                    // ViewTicketModel must be Serializable or Parcelable for this putExtra call to
                    // compile.
                    i.putExtra("viewTicket", ticket);
                    context.startActivity(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and then refills the constructor's list. notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void updateData(List<ViewTicketModel> data) {

        ticketList.clear();
        ticketList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, caseIdView, modelView;
        private LinearLayout rowLayout;

        public TicketViewHolder(View v) {
            super(v);

            rowLayout = (LinearLayout) v.findViewById(R.id.ticket_row_item_layout);
            titleView = (TextView) v.findViewById(R.id.ticket_title);
            caseIdView = (TextView) v.findViewById(R.id.case_id);
            modelView = (TextView) v.findViewById(R.id.model_name);

            // Each new holder overwrites the adapter-wide context that the summary checks and the
            // click handler use.
            context = v.getContext();
        }
    }
}
