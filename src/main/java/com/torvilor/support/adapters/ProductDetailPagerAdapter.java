/*
 * Shows one product per swipe page, using the product list given at construction. instantiateItem
 * inflates a detail row, fills in the title, description, serial number, formatted purchase date
 * and image, and adds the row to the container. It returns the view itself as the page key, which
 * is why isViewFromObject compares by identity and destroyItem removes that same object. The view
 * fields are reassigned on every instantiation, so they only refer to the most recently built
 * page.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.CustomerGetProductModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductDetailPagerAdapter extends PagerAdapter {

    private List<CustomerGetProductModel> products;
    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView serialView;
    private TextView purchaseView;

    public ProductDetailPagerAdapter(List<CustomerGetProductModel> products, Context context) {
        this.products = products;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the list size at call time; the list is kept by reference, so outside changes to
        // it show up here.
        return this.products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false because addView below attaches it; if an exception
        // happens first, the view is still returned but never added.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_product_detail_row, container, false);

        try {
            iconView = (ImageView) view.findViewById(R.id.prodIcon);
            titleView = (TextView) view.findViewById(R.id.view_product_title);
            serialView = (TextView) view.findViewById(R.id.serial_no_TV);
            purchaseView = (TextView) view.findViewById(R.id.purchase_date_TV);
            descriptionView = (TextView) view.findViewById(R.id.view_product_description);

            titleView.setText(products.get(position).getProduct());
            descriptionView.setText(products.get(position).getDescription());
            // The serial label is the serial_number string, a space, then the product's serial
            // value.
            serialView.setText(context.getString(R.string.serial_number) + " " + products.get(position).getSerial_Number());
            // Pattern "MMM dd, yyyy" gives an abbreviated month, a two-digit day and a four-digit
            // year after the purchased_on text.
            this.purchaseView.setText(context.getString(R.string.purchased_on) + " " + AppUtils.formatDate(products.get(position).getPurchase_Date(), "MMM dd, yyyy"));

            if (products.get(position).getImageURL() != null && products.get(position).getImageURL().length() > 0) {
                // Spaces are percent-encoded before loading, e.g. "my icon.png" becomes
                // "my%20icon.png"; the placeholder shows until Picasso finishes.
                String string = products.get(position).getImageURL().replaceAll(" ", "%20");
                Picasso.get().load(string).placeholder(R.drawable.placeholder).into(iconView);
            } else {
                // With no URL the placeholder is set as the background rather than as the image
                // source.
                iconView.setBackgroundResource(R.drawable.placeholder);
            }

            container.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The cast assumes the page root is a LinearLayout; a failure is logged and the view
            // stays in the container.
            container.removeView((LinearLayout) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
