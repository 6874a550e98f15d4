package com.torvilor.support.myproduct;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.landingpage.ResourcesFragment;
import com.torvilor.support.models.CustomerGetProductModel;

/**
 * Shows the resources of one registered product: its videos, knowledge-base articles, community
 * and security links. The product comes in the intent as "ProductModel" and is handed to a
 * ResourcesFragment pinned to it, with the open-search button shown.
 */
public class ViewMyArticles extends BaseActivity {
    private Toolbar toolbar;
    private CustomerGetProductModel product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_view_my_articles);
            initViews();
            // A recreated activity gets its fragment back from the fragment manager.
            if (savedInstanceState == null) {
                // ResourcesFragment reads these two arguments; any arguments at all pin it to
                // productModel instead of the stored or first product.
                Bundle arguments = new Bundle();
                arguments.putSerializable("productModel", product);
                arguments.putBoolean("showOpenSearchIcon", true);
                ResourcesFragment resourcesFragment = new ResourcesFragment();
                resourcesFragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.articles_container, resourcesFragment)
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the toolbar and reads "ProductModel" from the extras. The fragment finds the
     * no-internet label in this activity's layout.
     */
    private void initViews() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewMyArticles.this.finish();
                }
            });
            product = (CustomerGetProductModel) getIntent().getSerializableExtra("ProductModel");
            if (product != null) {
                toolbar.setTitle(product.getProduct());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
