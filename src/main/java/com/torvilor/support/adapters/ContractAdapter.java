/*
 * Shows a customer's contracts, one row each with type, id, purchase date and expiry date. Both
 * dates arrive as yyyy-MM-dd text and are reformatted by AppUtils.formatDate into the app's
 * product date pattern. The context used to read that pattern is set when a view holder is
 * constructed.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.ContractModel;

import java.util.List;

public class ContractAdapter extends RecyclerView.Adapter<ContractAdapter.ContractViewHolder> {
    /**
     * The caller's list is held directly; this adapter never changes it.
     */
    private List<ContractModel> contracts;
    private Context context;

    public ContractAdapter(List<ContractModel> listContracts) {
        this.contracts = listContracts;
    }

    @Override
    public ContractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contracts_row, parent, false);
        return new ContractViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContractViewHolder holder, final int position) {
        try {
            final ContractModel contract = contracts.get(position);
            holder.titleView.setText(contract.getContract_type());
            holder.contractIdView.setText(contract.getContract_ID());
            // Both date columns share one pattern from a string resource, so changing it there
            // changes both. If a bind throws, the views after the failing step keep the recycled
            // row's old text.
            holder.purchaseDateView.setText(AppUtils.formatDate(contract.getPurchaseDate(),"yyyy-MM-dd", context.getString(R.string.product_date_format)));
            holder.expirationDateView.setText(AppUtils.formatDate(contract.getExpriyDate(),"yyyy-MM-dd", context.getString(R.string.product_date_format)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return contracts.size();
    }

    public class ContractViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contractIdView;
        private TextView purchaseDateView;
        private TextView expirationDateView;

        public ContractViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.contract_title);
            contractIdView = (TextView) view.findViewById(R.id.contract_id);
            purchaseDateView = (TextView) view.findViewById(R.id.purchase_date);
            expirationDateView = (TextView) view.findViewById(R.id.expiration_date);
            // Sets the outer adapter's context, which onBindViewHolder needs to read the date
            // pattern resource.
            context = view.getContext();
        }
    }
}
