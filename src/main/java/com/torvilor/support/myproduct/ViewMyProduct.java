package com.torvilor.support.myproduct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.ProductDetailPagerAdapter;
import com.torvilor.support.customView.BundleListener;
import com.torvilor.support.customView.CustomPagerTabs;
import com.torvilor.support.customView.CustomViewPager;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.myticket.ContractsFragment;

import java.util.List;

/**
 * Details of one registered product, started with its serial number in the key_serial_number
 * extra. A header pages through the registered products, and tabs show the product's support,
 * contracts, tickets and RMAs. Paging the header to another product sends that product to every
 * tab through BundleListener.
 */
public class ViewMyProduct extends BaseActivity {

    private Toolbar toolbar;
    private ViewPager productPager;
    private CustomPagerTabs tabs;
    private CustomViewPager viewPager;
    private ProductTabsAdapter tabsAdapter;
    private String titles[];
    private List<CustomerGetProductModel> products;
    private CustomerGetProductModel product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_view_my_product);
            initViews();

            String serialNumber = getIntent().getStringExtra(getString(R.string.key_serial_number));
            product = SupportDatabase.getInstance().getProductByRegistrationOrSerial(serialNumber, false);
            // The header shows every registered product, starting at this one. A product left
            // out of that list (it has no category) is added at its end.
            products = SupportDatabase.getInstance().getProductsWithCategory();
            int position = products.indexOf(product);
            if (position < 0) {
                products.add(product);
                position = products.size() - 1;
            }
            productPager.setAdapter(new ProductDetailPagerAdapter(products, this));
            productPager.setCurrentItem(position);
            productPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    product = products.get(position);
                    sendProductToTabs();
                }
            });

            titles = getResources().getStringArray(R.array.product_tab_titles);
            tabsAdapter = new ProductTabsAdapter(getSupportFragmentManager());
            // With four tabs, a limit of 3 keeps every tab's fragment alive, so a product change
            // reaches all of them.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(tabsAdapter);
            tabs.setViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.product_details));
        toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        productPager = (ViewPager) findViewById(R.id.product_header_pager);
        tabs = (CustomPagerTabs) findViewById(R.id.product_tabs);
        viewPager = (CustomViewPager) findViewById(R.id.product_tab_pager);
    }

    /**
     * The values every tab reads: ProductEntitlementFragment the serial number and the product,
     * ContractsFragment, TicketFragment and RmaProductFragment the registration ID, and
     * ContractsFragment also homeBusiness.
     */
    private Bundle getProductBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.key_serial_number), product.getSerial_Number());
        bundle.putSerializable("ProductModel", product);
        bundle.putString("registrationID", product.getRegistration_ID());
        bundle.putString("homeBusiness", product.getHomeBusiness());
        return bundle;
    }

    private void sendProductToTabs() {
        Bundle bundle = getProductBundle();
        for (int i = 0; i < tabsAdapter.getCount(); i++) {
            ((BundleListener) getFragment(i)).onBundleReceived(bundle);
        }
    }

    public Fragment getFragment(int position) {
        // Goes through the adapter with this pager, so position must be 0 to 3.
        return (Fragment) tabsAdapter.instantiateItem(viewPager, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delivers the result to the fragment that asked for it.
        super.onActivityResult(requestCode, resultCode, data);
        // AddTicketActivity, opened from the support tab as request 1, names the tab to show
        // next (the tickets tab). That tab gets the result as request 1 and fetches its list
        // again, so the new ticket is shown.
        if (data != null && data.hasExtra("FragmentPosition")) {
            int position = data.getIntExtra("FragmentPosition", 0);
            viewPager.setCurrentItem(position);
            getFragment(position).onActivityResult(1, resultCode, data);
        }
    }

    public class ProductTabsAdapter extends FragmentStatePagerAdapter {

        ProductTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The order must match product_tab_titles; AddTicketActivity's FragmentPosition 2 is the
         * tickets tab.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new ProductEntitlementFragment();
                    break;
                case 1:
                    fragment = new ContractsFragment();
                    break;
                case 2:
                    fragment = new TicketFragment();
                    break;
                case 3:
                    fragment = new RmaProductFragment();
                    break;
            }
            fragment.setArguments(getProductBundle());
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
