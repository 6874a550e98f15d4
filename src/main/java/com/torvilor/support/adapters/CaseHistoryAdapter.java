/*
 * Renders a case's event history as conversation rows: note text, formatted insert date, an
 * attachment marker and who wrote the entry. Each entry is labelled "You" or with the app name,
 * decided from its insert source and event type, and the icon's tint follows that label. The
 * context comes from the view holder constructor, and any exception during a bind is printed and
 * swallowed.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.CaseEventInfoResponse;

import java.util.List;

public class CaseHistoryAdapter extends RecyclerView.Adapter<CaseHistoryAdapter.CaseHistoryViewHolder> {
    private List<CaseEventInfoResponse> caseHistory;
    private Context context;

    public CaseHistoryAdapter(List<CaseEventInfoResponse> caseHistoryList) {
        this.caseHistory = caseHistoryList;
    }

    @Override
    public CaseHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.casehistory_row, parent, false);
        return new CaseHistoryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CaseHistoryViewHolder holder, final int position) {
        try {
            // Reads the item at the position argument supplied for this bind.
            final CaseEventInfoResponse caseEventInfoResponse = caseHistory.get(position);
            // Null notes are shown as empty text, and the rest of the row is still bound.
            String notes = caseEventInfoResponse.getNotes() == null ? "" : caseEventInfoResponse.getNotes().trim();
            // Notes are trimmed, then HTML entities such as &amp; or &lt; are turned back into
            // characters; any tags stay as literal text.
            holder.conversationView.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(notes));
            // The display pattern is read from a string resource; the input format is whatever
            // AppUtils.formatDate expects for the insert date.
            holder.dateView.setText(AppUtils.formatDate(caseEventInfoResponse.getInsertDate(), context.getString(R.string.product_date_format)));
            // Only this event type, compared ignoring case, shows the attachment marker; a null
            // event type throws and leaves the rest of the row with its recycled values.
            if (caseEventInfoResponse.getEventType().equalsIgnoreCase("Online - Case Attachment Added"))
                holder.attachmentView.setVisibility(View.VISIBLE);
            else
                holder.attachmentView.setVisibility(View.GONE);
            // Entries made online or by events come from the customer, the rest from support
            if (caseEventInfoResponse.getInsertBy().equals("Online")|| caseEventInfoResponse.getInsertBy().equalsIgnoreCase("Web") || caseEventInfoResponse.getEventType().equalsIgnoreCase("Event")||caseEventInfoResponse.getEventType().equalsIgnoreCase("Online - Case Attachment Added"))
                holder.sourceView.setText("You");
            else
                holder.sourceView.setText(context.getResources().getString(R.string.app_name));
            // In the test above, InsertBy must be exactly "Online" while "Web" matches in any
            // case. The tint keys off the label just set: "You" never contains the lowercase word
            // checked here, so customer rows get brand gray, and support rows turn blue only if
            // the app name contains it. mutate keeps the tint from spreading to other views that
            // share the same drawable.
            if (!holder.sourceView.getText().toString().toLowerCase().contains("netgear"))
                holder.userIcon.getBackground().mutate().setColorFilter(ContextCompat.getColor(context, R.color.brandGray), PorterDuff.Mode.SRC_ATOP);
            else
                holder.userIcon.getBackground().mutate().setColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.SRC_ATOP);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return caseHistory.size();
    }

    public class CaseHistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowLayout;
        private TextView conversationView;
        private TextView sourceView;
        private TextView dateView;
        private TextView attachmentView;
        private ImageView userIcon;

        public CaseHistoryViewHolder(View view) {
            super(view);
            rowLayout = (LinearLayout) view.findViewById(R.id.casehistory_row);
            conversationView = (TextView) view.findViewById(R.id.conversation);
            sourceView = (TextView) view.findViewById(R.id.source);
            dateView = (TextView) view.findViewById(R.id.date);
            attachmentView = (TextView) view.findViewById(R.id.attachment);
            userIcon = (ImageView) view.findViewById(R.id.user);
            // Sets the outer adapter's context, which onBindViewHolder needs for resources and
            // colours.
            context = view.getContext();
        }
    }
}
