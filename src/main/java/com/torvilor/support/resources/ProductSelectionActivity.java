package com.torvilor.support.resources;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.ProductSelectionAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.myproduct.AddOfflineProductActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This activity lets the user select a product from lists of products grouped by category.
 */

public class ProductSelectionActivity extends BaseActivity {
    private ProductSelectionAdapter adapter;
    private Map<String, List<CustomerGetProductModel>> productsByCategory;
    private List<String> categories;
    private AppCompatActivity activity = this;
    private ExpandableListView productList;
    private CustomerGetProductModel selectedProduct;
    private TextView noRecordLabel;
    private TextView titleView;
    private ImageView iconView;
    private CardView addProductCard;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_product_selection);
            // initViews must run first, because getSelectedProduct writes the selected product
            // into titleView and iconView.
            initViews();

            // get selected product from intent bundle
            selectedProduct = getSelectedProduct();

            // load product list
            if (AppUtils.isGuestUser(this)) {
                // Guest users get a list that only ever holds the "Recently Viewed" category.
                loadGuestProducts();
            } else {
                loadProducts();
            }
            // Tags the header icon and title as shared elements under names kept in string
            // resources, so both sides of the transition can use the same names.
            iconView.setTransitionName(getString(R.string.transition_name_image));
            titleView.setTransitionName(getString(R.string.transition_name_title));
            //Tracking Screen

            if (AppUtils.isGuestUser(this)) {
                AppUtils.trackScreen(getString(R.string.ac_guest_product_selection_page));
            } else {
                AppUtils.trackScreen(getString(R.string.ac_product_selection_page));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initializes top views of activity
     */
    private void initViews() {
        try {
            productList = findViewById(R.id.product_recycler_view);
            productList.setNestedScrollingEnabled(true);
            // The list and the "no record" label both start hidden; the load methods choose which
            // one to show.
            productList.setVisibility(View.GONE);

            noRecordLabel = findViewById(R.id.product_no_record_found);
            noRecordLabel.setVisibility(View.GONE);

            titleView = findViewById(R.id.selected_prod_tittle);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);

            iconView = findViewById(R.id.selected_prod_icon);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.spinner_select_product));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            LinearLayout headerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_offline_product_header, null);
            // The header goes in before either load method calls setAdapter. Passing false keeps
            // the add-product header from being selected as a list row.
            productList.addHeaderView(headerView,null,false);
            addProductCard = headerView.findViewById(R.id.offline_add_product_card);

            setAddProductClickListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Saves the chosen product and returns it to the calling screen
     * @param model Selected product
     */
    public void onProductSelected(CustomerGetProductModel model) {
        try {
            com.torvilor.support.database.SupportDatabase supportDatabase = com.torvilor.support.database.SupportDatabase.getInstance();
            // The choice is stored in the database with the guest flag before the result is sent
            // back.
            supportDatabase.saveRecentlyViewed(model.getProduct(), model.getCategory(), model.getSalesForceProductID(), model.getImageURL(), model.getDescription(),AppUtils.isGuestUser(this));

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Nests the model inside a bundle under the same two keys that getSelectedProduct
            // reads, so a caller can pass the result straight back in.
            bundle.putSerializable(getString(R.string.selected_product_key), model);
            intent.putExtra(getString(R.string.selected_product_bundle_key), bundle);
            // Result code 2 marks a chosen product. onActivityResult passes code 2 from the add
            // screen through unchanged, so callers see one code either way.
            setResult(2, intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Switches between the product list and the "no record found" label
     * @param b Whether there are no products to show
     */
    private void showNoRecords(boolean b) {
        try {
            if (b) {
                productList.setVisibility(View.GONE);
                noRecordLabel.setVisibility(View.VISIBLE);
            } else {
                productList.setVisibility(View.VISIBLE);
                noRecordLabel.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setAddProductClickListener(){
        addProductCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductSelectionActivity.this,AddOfflineProductActivity.class);
                // Only the result code is checked in onActivityResult; the request code 1 is not
                // used there.
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Loads the products grouped by category for a user who is not a guest
     */
    private void loadProducts() {
        try {
            categories = com.torvilor.support.database.SupportDatabase.getInstance().getCategories(true);
            productsByCategory = com.torvilor.support.database.SupportDatabase.getInstance().getRecommendedProducts(selectedProduct.getProduct());

            // Drops the selected product's category when it has an entry in the map but no
            // products in it. A missing entry leaves the category list unchanged.
            if (productsByCategory.get(selectedProduct.getCategory()) != null && productsByCategory.get(selectedProduct.getCategory()).size() == 0) {
                categories.remove(selectedProduct.getCategory());
            }
            // containsKey guards the size call, so a map without "Recently Viewed" does not throw
            // here.
            if (productsByCategory.containsKey("Recently Viewed") && productsByCategory.get("Recently Viewed").size() == 0) {
                categories.remove("Recently Viewed");
            }

            // The test counts map entries, not categories, so a map that holds only empty lists
            // still shows the list instead of the label.
            if (productsByCategory.size() > 0) {
                adapter = new ProductSelectionAdapter(productsByCategory, this, categories);
                productList.setAdapter(adapter);
                showNoRecords(false);
            } else {
                showNoRecords(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the guest user's products, listed under Recently Viewed
     */
    private void loadGuestProducts() {
        try {
            categories = new ArrayList<String>();
            // Starts from "Recently Viewed" alone, so the removals below can leave the category
            // list empty.
            categories.add("Recently Viewed");

            productsByCategory = com.torvilor.support.database.SupportDatabase.getInstance().getRecentlyViewedMap(selectedProduct.getProduct());
            if (productsByCategory.get(selectedProduct.getCategory()) != null && productsByCategory.get(selectedProduct.getCategory()).size() == 0) {
                categories.remove(selectedProduct.getCategory());
            }

            if (!productsByCategory.containsKey("Recently Viewed") || productsByCategory.get("Recently Viewed").size() == 0) {
                categories.remove("Recently Viewed");
            }
            if (productsByCategory.size() > 0) {
                adapter = new ProductSelectionAdapter(productsByCategory, this, categories);
                productList.setAdapter(adapter);
                showNoRecords(false);
            } else {
                showNoRecords(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Retrieves the selected product from the intent bundle and shows it in the header
     * @return Selected Product
     */
    private CustomerGetProductModel getSelectedProduct() {
        try {
            if (getIntent().hasExtra(getString(R.string.selected_product_bundle_key))) {
                Bundle bundle = getIntent().getBundleExtra(getString(R.string.selected_product_bundle_key));
                if (bundle != null) {
                    CustomerGetProductModel model = (CustomerGetProductModel) bundle.getSerializable(getString(R.string.selected_product_key));
                    if (model != null) {
                        titleView.setText(new StringBuffer(model.getCategory() + " - " + model.getProduct()));
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_check_circle,0);
                        AppUtils.tintCompoundDrawables(activity,titleView,android.R.color.holo_green_dark);
                        // A null or blank URL falls back to the placeholder. Spaces become %20
                        // before loading, and other characters pass through unchanged.
                        if (model.getImageURL() != null && model.getImageURL().trim().length() != 0)
                            Picasso.get().load(model.getImageURL().replaceAll(" ", "%20")).placeholder(R.drawable.placeholder).into(iconView);
                        else
                            iconView.setImageResource(R.drawable.placeholder);
                        return model;
                    }
                }
            }
            else {
                showToast(getString(R.string.no_product_selection_err));
                // finish() only requests closing, so onCreate still goes on to load the lists with
                // the empty model returned below.
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns an empty model instead of null, so the load methods in onCreate always receive
        // an object.
        return new CustomerGetProductModel();
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller receives RESULT_CANCELED.
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
            // Code 1 from the add screen rebuilds the list from the database through the non-guest
            // loader.
            if (resultCode == 1) {
                loadProducts();
            }
            if(resultCode == 2){
                // Forwards the add screen's intent unchanged, so the product reaches the caller in
                // the same bundle layout as a list pick.
                setResult(2,intent);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
