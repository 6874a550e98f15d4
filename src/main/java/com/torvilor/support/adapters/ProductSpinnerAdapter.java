/*
 * Backs a spinner of products, where each row shows the product name and, if there is one, its
 * serial number. getView inflates a fresh row and then calls applyMargins, which reaches that
 * row's text views through the titleView and serialView fields set just before it. Calling
 * applyMargins on its own therefore changes whichever row was built last. Dropdown rows use this
 * same getView, because getDropDownView is not overridden.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.models.CustomSpinnerProductModel;

import java.util.List;

public class ProductSpinnerAdapter extends BaseAdapter {
    private List<CustomSpinnerProductModel> items;
    private TextView titleView;
    private TextView serialView;
    private Context context;

    public ProductSpinnerAdapter(Context context, List<CustomSpinnerProductModel> models) {
        this.context = context;
        this.items = models;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {

            view = LayoutInflater.from(context).inflate(R.layout.custom_product_spinner_item, parent, false);

            titleView = (TextView) view.findViewById(R.id.spinner_product_title);
            serialView = (TextView) view.findViewById(R.id.spinner_product_serialNo);

            titleView.setText(items.get(position).getProduct());

            // getSerialNumber must not return null, or the exception is logged and the row is
            // returned with the serial left unset; an empty serial hides its view.
            if (items.get(position).getSerialNumber().length() == 0) {
                serialView.setVisibility(View.GONE);
            } else {
                serialView.setVisibility(View.VISIBLE);
                serialView.setText(items.get(position).getSerialNumber());
            }

            // Sets 12 pixels on each side, because layout param margins are raw pixels.
            applyMargins(12, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    /**
     * Needs getView to have set both view fields first; with nulls, the exception is logged and
     * nothing changes.
     */
    public void applyMargins(int left, int right) {
        try {
            ViewGroup.MarginLayoutParams titleParams = ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams());
            titleParams.rightMargin = right;
            titleParams.leftMargin = left;
            // Adds a fixed top margin of 15 pixels to the title and, below, a bottom margin of 7
            // pixels to the serial.
            titleParams.topMargin = 15;

            ViewGroup.MarginLayoutParams serialParams = ((ViewGroup.MarginLayoutParams) serialView.getLayoutParams());
            serialParams.rightMargin = right;
            serialParams.leftMargin = left;
            serialParams.bottomMargin = 7;
            serialView.setLayoutParams(serialParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
