/*
 * Hosts the guest user's four-tab screen: a pager with a resources tab and three tabs that show
 * the guest registration notice, plus a toolbar with search and exit actions. onCreate reads the
 * guest flag from the launching Intent. initViews then wires the toolbar menu, builds the pager
 * adapter with a Bundle carrying that flag and any selected product, and links the tabs.
 * onProductSelected stores the chosen product, which is later sent with each search. Typed text
 * goes to SearchHelper, and suggestions arriving through onSuggestions fill the auto-complete
 * list; submitting or picking one opens OpenSearchListActivity.
 */
package com.torvilor.support.guestuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.RecentSearchAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.customView.CustomViewPager;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;
import com.torvilor.support.resources.OpenSearchListActivity;
import com.torvilor.support.resources.SearchHelper;
import com.torvilor.support.resources.SearchListener;

import java.util.ArrayList;

public class GuestResourceActivity extends BaseActivity implements GuestProductCallback, SearchListener {

    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Defaults to true when the launching Intent lacks the EXTRA_UID extra, and is forwarded to
     * the resources tab under the same key.
     */
    private boolean guestFlag;
    private CustomViewPager viewPager;
    //Custom search module
    private SearchView.SearchAutoComplete searchAutoComplete;
    private SearchHelper searchHelper;
    /**
     * Held as a field so anonymous listeners and SearchHelper calls can pass this activity as a
     * Context.
     */
    private AppCompatActivity activity = GuestResourceActivity.this;
    /**
     * Handed to SearchHelper together with the adapter on each suggestion update.
     */
    private ArrayList<RecentSearchModel> recentSearches = new ArrayList<>();
    private RecentSearchAdapter resultAdapter;
    private MenuItem searchItem, exitItem;
    /**
     * Null until onProductSelected runs; its product string is put into the Intent by both search
     * paths.
     */
    private CustomerGetProductModel product;
    private GuestPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_resource);
        if (getIntent() != null) {
            guestFlag = getIntent().getBooleanExtra(Intent.EXTRA_UID, true);
        }
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // The title array is indexed by tab position, so it needs at least four entries; entry 0
        // matches the tab shown first.
        toolbar.setTitle(getResources().getStringArray(R.array.toolbar_title_array)[0]);
        toolbar.inflateMenu(R.menu.guest_user_menu);
        // The items are looked up once after inflating, so the tab listener can toggle search
        // visibility later.
        exitItem = toolbar.getMenu().findItem(R.id.action_exit);
        searchItem = toolbar.getMenu().findItem(R.id.action_search);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_search:
                        // The search view is configured on each tap of the search item, so its
                        // listeners are set again every time.
                        setupSearchView(menuItem);
                        break;
                    case R.id.action_exit:
                        logout();
                        break;
                }
                return false;
            }
        });

        //Bundle for guest fragment
        Bundle bundle = new Bundle();
        bundle.putBoolean(Intent.EXTRA_UID, guestFlag);
        // The selected-product Bundle is nested into the fragment arguments only when the
        // launching Intent carries it.
        if (getIntent().hasExtra(getString(R.string.selected_product_bundle_key))) {
            bundle.putBundle(getString(R.string.selected_product_bundle_key), getIntent().getBundleExtra(getString(R.string.selected_product_bundle_key)));
        }
        pagerAdapter = new GuestPagerAdapter(getSupportFragmentManager(), bundle);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages alive around the current one, so switching tabs does
        // not rebuild fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // The tabs exist only after setupWithViewPager, and indices 0 to 3 rely on the adapter's
        // count of 4.
        tabLayout.getTabAt(0).setIcon(R.drawable.resource_select);
        tabLayout.getTabAt(1).setIcon(R.drawable.product_select);
        tabLayout.getTabAt(2).setIcon(R.drawable.ticket_select);
        tabLayout.getTabAt(3).setIcon(R.drawable.profile_select);

        //Search module
        searchHelper = new SearchHelper(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                toolbar.setTitle(getResources().getStringArray(R.array.toolbar_title_array)[tab.getPosition()]);
                // Search is offered only on the first tab. For example, selecting position 2 sets
                // title entry 2 and hides the search item.
                if (tab.getPosition() == 0) {
                    searchItem.setVisible(true);
                } else {
                    searchItem.setVisible(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onProductSelected(CustomerGetProductModel product) {
        this.product = product;
    }

    //Shows suggestions for the changed search text
    @Override
    public void onSuggestions(ArrayList<String> searchSuggestion) {
        try {
            updateSearchSuggestions(searchSuggestion);
            // Any exception here is printed and dropped, so a suggestion that arrives before
            // setupSearchView has assigned searchAutoComplete does not stop the activity.
            searchAutoComplete.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; results are shown by starting OpenSearchListActivity in openSearchResults.
     */
    @Override
    public void onSearchResults(OpenSearchModel model) {

    }

    private void updateSearchSuggestions(ArrayList<String> searchSuggestion) {
        try {
            // The current adapter, null on the first call, is passed in, and the returned one is
            // kept for the next update.
            resultAdapter = searchHelper.populateSearchAdapter(activity, resultAdapter, searchAutoComplete, searchSuggestion, recentSearches);
            resultAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupSearchView(final MenuItem searchMenuItem) {
        SearchView searchView;
        // configureSearchView is called twice on the same item: the result for true is used as the
        // SearchView, and the result for false as the auto-complete field.
        searchView = (SearchView) searchHelper.configureSearchView(activity, searchMenuItem, true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Sends the query with the product stored by onProductSelected and fromKB set to
                // true, then collapses the action view.
                openSearchResults(query, product.getProduct(), true);
                searchMenuItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String s) {
                // Suggestions are requested only when a network is available; typing offline
                // leaves the list unchanged.
                if (AppUtils.isNetworkAvailable(activity)) {
                    searchHelper.onQueryTextChange(s);
                }
                return false;
            }
        });
        searchAutoComplete = (SearchView.SearchAutoComplete) searchHelper.configureSearchView(activity, searchMenuItem, false);
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The tapped suggestion's text becomes the query, handled the same way as a
                // submitted one.
                final String value = parent.getItemAtPosition(position).toString();
                openSearchResults(value, product.getProduct(), true);
                searchMenuItem.collapseActionView();
            }
        });
    }

    private void logout() {
        // Writes null for the guest_product preference and clears the guest flag, then opens the
        // account type screen and finishes so Back cannot return here.
        getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE)
                .edit().putString(getString(R.string.guest_product), null).apply();
        AppUtils.setGuestUser(this, false);
        startActivity(new Intent(GuestResourceActivity.this, AccountTypeActivity.class));
        finish();
    }

    private void openSearchResults(String value, String product, boolean fromKB) {
        Intent intent = new Intent(activity, OpenSearchListActivity.class);
        intent.putExtra("PRODUCT", product);
        intent.putExtra("fromKB", fromKB);
        // The keys PRODUCT, fromKB and value are what the results activity receives. The query is
        // trimmed, so "  router " becomes "router".
        intent.putExtra("value", value.trim());
        startActivity(intent);
    }

    /**
     * Builds the four pages on demand: position 0 is a GuestResourcesFragment given the shared
     * args Bundle, and positions 1 to 3 each get a new GuestAlertFragment with no arguments.
     */
    public class GuestPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed at 4, matching the four tab icons set in initViews.
         */
        private int count = 4;
        private Bundle args;

        public GuestPagerAdapter(FragmentManager fm, Bundle args) {
            super(fm);
            this.args = args;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    try {
                        GuestResourcesFragment resourcesFragment = new GuestResourcesFragment();
                        resourcesFragment.setArguments(args);
                        return resourcesFragment;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        return new GuestAlertFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        return new GuestAlertFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        return new GuestAlertFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Reached only for a position outside 0 to 3, or after a caught exception.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only delegates; FragmentStatePagerAdapter calls getItem when it has no existing
            // fragment for the position.
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
