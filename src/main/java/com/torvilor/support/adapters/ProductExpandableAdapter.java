/*
 * Lists the customer's products in an ExpandableListView grouped by category. Each group is a
 * category title and its children are the products stored under that title in the map. The titles
 * come from SupportDatabase at construction, not from the map's keys, so every title needs a map
 * entry or getChildrenCount and getChild throw. Each header forces its group open when drawn, and
 * tapping a product row opens ViewMyProduct for that product's serial number.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.myproduct.ViewMyProduct;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ProductExpandableAdapter extends BaseExpandableListAdapter {
    private Map<String, List<CustomerGetProductModel>> productsByCategory;
    private Context context;
    private List<String> categoryTitles;

    public ProductExpandableAdapter(Map<String, List<CustomerGetProductModel>> product, Context context) {
        this.productsByCategory = product;

        //get the category titles
        this.categoryTitles = SupportDatabase.getInstance().getCategories(false);

        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return this.categoryTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If a title has no map entry, get returns null and this throws a NullPointerException,
        // which is not caught here.
        return this.productsByCategory.get(this.categoryTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.categoryTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.productsByCategory.get(this.categoryTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        try {

            // A fresh header is inflated on every call and the recycled convertView is ignored.
            // The group is then expanded while it is being drawn, so groups cannot stay collapsed.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_header, null);

            //expand group
            ((ExpandableListView) parent).expandGroup(groupPosition);

            TextView categoryView = (TextView) convertView.findViewById(R.id.product_category);

            categoryView.setText(categoryTitles.get(groupPosition));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If inflation threw, this returns whatever view was passed in, which may be null.
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final CustomerGetProductModel product;
        try {

            // A fresh row is inflated each call; with a null parent, the layout params declared on
            // the layout's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_myproduct_row_item, null);

            final View rootView = convertView.findViewById(R.id.product_view);
            final TextView titleView = (TextView) convertView.findViewById(R.id.product_title);
            final TextView descView = (TextView) convertView.findViewById(R.id.product_desc);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.prodIMg);

            product = (CustomerGetProductModel) getChild(groupPosition, childPosition);

            titleView.setText(product.getProduct());
            // The second line of the row shows the serial number, not the description.
            descView.setText(product.getSerial_Number());
            if (product.getImageURL() != null && product.getImageURL().length() > 0) {
                String imageURL = product.getImageURL().replaceAll(" ", "%20");
                Picasso.get().load(imageURL).placeholder(R.drawable.placeholder).into(imageView);
            } else {
                imageView.setBackgroundResource(R.drawable.placeholder);
            }

            // Taps are handled on the row view itself, since isChildSelectable returns false.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myProductIntent = new Intent(context, ViewMyProduct.class);
                    // The serial number is sent under the key from key_serial_number, and the
                    // analytics event is tracked before the activity starts.
                    myProductIntent.putExtra(context.getString(R.string.key_serial_number), product.getSerial_Number());
                    AppUtils.trackEvent(context.getString(R.string.ac_products_selected_event));
                    context.startActivity(myProductIntent);
                }
            });

            // product_view is hidden only on a group's last child; e.g. with 3 products,
            // childPosition 2 hides it while 0 and 1 show it.
            if (getChildrenCount(groupPosition) - 1 == childPosition) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
