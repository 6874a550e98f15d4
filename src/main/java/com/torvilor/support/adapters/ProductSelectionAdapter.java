/*
 * Presents products grouped by category so the user can pick one. Groups come from the category
 * list passed in, and each group's children come from the map entry for that category. The hosting
 * activity must be a ProductSelectionActivity, because the constructor casts it and a row tap
 * reports the chosen product through onProductSelected. Headers are forced open when drawn, and
 * the "Recently Viewed" entry decides which header shows the extra title view.
 */
package com.torvilor.support.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.resources.ProductSelectionActivity;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ProductSelectionAdapter extends BaseExpandableListAdapter {
    private Map<String, List<CustomerGetProductModel>> productsByCategory;
    private List<String> categories;
    private Activity activity;
    private ProductSelectionActivity selectionActivity;
    /**
     * Row views are shared fields, overwritten by every getChildView call.
     */
    private View rowView;
    private TextView titleView, descView;
    private ImageView imageView;
    private ImageView arrowView;

    public ProductSelectionAdapter(Map<String, List<CustomerGetProductModel>> products, Activity activity, List<String> categories) {
        this.productsByCategory = products;
        this.activity = activity;
        this.categories = categories;
        // Throws ClassCastException for any other activity type, so once construction succeeds the
        // instanceof checks in getGroupView always pass.
        this.selectionActivity = (ProductSelectionActivity) activity;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category with no map entry causes a NullPointerException here.
        return productsByCategory.get(categories.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole product list of the group, not the single child at childPosition;
        // getChildView indexes that list itself.
        return productsByCategory.get(categories.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        View headerView = null;
        try {

            // Inflated anew on every call, ignoring convertView, and the group is expanded as soon
            // as it is drawn.
            headerView = LayoutInflater.from(activity).inflate(R.layout.activity_product_header, null);

            //expand group
            ((ExpandableListView) parent).expandGroup(groupPosition);

            final TextView categoryTV = (TextView) headerView.findViewById(R.id.product_category);
            TextView categoryTitleTV = (TextView) headerView.findViewById(R.id.product_category_title);
            categoryTV.setText(categories.get(groupPosition));
            // Uses a substring match, so any title containing "Recently Viewed" is coloured
            // colorPrimaryDark.
            if (categories.get(groupPosition).contains("Recently Viewed")) {
                categoryTV.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            }
            // The map must contain a "Recently Viewed" list; without it the exception is logged
            // and a partly filled header is returned. product_category_title is shown on group 0
            // when that list is empty and on group 1 otherwise; e.g. with two recent products the
            // title appears on the second header.
            if (productsByCategory.get("Recently Viewed").size() == 0) {
                if (groupPosition == 0 && activity instanceof ProductSelectionActivity) {
                    categoryTitleTV.setVisibility(View.VISIBLE);
                }
            } else {
                if (groupPosition == 1 && activity instanceof ProductSelectionActivity) {
                    categoryTitleTV.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            // Inflated against the parent with attachToRoot false, so the root's layout params
            // apply; convertView is ignored.
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_myproduct_row_item, parent, false);
            titleView = (TextView) rowView.findViewById(R.id.product_title);
            descView = (TextView) rowView.findViewById(R.id.product_desc);
            arrowView = (ImageView) rowView.findViewById(R.id.arrow_icon);
            imageView = (ImageView) rowView.findViewById(R.id.prodIMg);

            // Clears the arrow so rows in this list show no arrow icon.
            arrowView.setImageDrawable(null);
            final View rootView = rowView.findViewById(R.id.product_view);
            rootView.setVisibility(View.VISIBLE);

            final List<CustomerGetProductModel> products = productsByCategory.get(categories.get(groupPosition));

            titleView.setText(products.get(childPosition).getProduct());
            descView.setText(products.get(childPosition).getDescription());

            // trim means a URL made only of spaces counts as missing and gets the placeholder
            // background.
            if (products.get(childPosition).getImageURL() != null && products.get(childPosition).getImageURL().trim().length() != 0) {
                String imageStr = products.get(childPosition).getImageURL().replaceAll(" ", "%20");
                Picasso.get().load(imageStr).placeholder(R.drawable.placeholder).into(imageView);
            } else {
                imageView.setBackgroundResource(R.drawable.placeholder);
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // products and childPosition are captured when the row is bound, so the tap
                    // reports the product that was at that position then.
                    selectionActivity.onProductSelected(products.get(childPosition));
                }
            });

            // product_view is hidden on the last child of each group; e.g. with 4 products only
            // childPosition 3 hides it.
            if (getChildrenCount(groupPosition) - 1 == childPosition) {
                rowView.findViewById(R.id.product_view).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.product_view).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
