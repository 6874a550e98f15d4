/*
 * Lets the user pick a country from a searchable list or from two fixed tiles, then returns the
 * choice to the caller in a "Country" extra and finishes. initViews reads the support flag from
 * the launching intent. That flag decides the list source: plain names, or the display names of
 * country models. It also decides what the result carries; in support mode a "CountryDisplay"
 * extra is added. onCreate then attaches the adapter that initViews built. Each change to the
 * SearchView query rebuilds a filtered list and hides the two tiles, and closing the search shows
 * them again.
 */
package com.torvilor.support.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.RecyclerItemClickListener;
import com.torvilor.support.adapters.StringListAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.CountryModel;

import java.util.ArrayList;

/**
 * Activity to select Country on Register page.
 *
 */
public class CountrySelection extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Kept as a field so the anonymous listeners below can use this activity as their context.
     */
    private AppCompatActivity activity = this;

    /**
     * Views and variables.
     */
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private StringListAdapter adapter;
    private LinearLayout unitedStatesLayout, canadaLayout;
    /**
     * Filled only in support mode; the row click handler searches it to map a tapped display name
     * back to its model.
     */
    private ArrayList<CountryModel> countryModels;
    /**
     * Display names backing the adapter in support mode; onQueryTextChange clears and refills this
     * same list before filtering.
     */
    private ArrayList<String> countryNames;
    /**
     * Read from the launching intent in initViews and false when the extra is absent; it selects
     * the list source, the tile labels and the extras returned.
     */
    private boolean isFromSupport;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_country_selection);

            // initViews has to run first: it finds the RecyclerView and creates the adapter used
            // on the next lines.
            initViews();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


            // A tap on a row ends the activity with RESULT_OK, while long presses are ignored.
            recyclerView.addOnItemTouchListener(

                    new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Only rows still attached to a parent are handled.
                            if ((View) view.getParent() != null) {
                                TextView tvText = (TextView) view.findViewById(R.id.tittle);
                                Intent mIntent = new Intent();
                                // In support mode the label at the tapped position is matched,
                                // ignoring case, against each model's display name. The loop does
                                // not stop, so if several models match, the last one's extras are
                                // returned. With no match the intent carries no extras.
                                if (isFromSupport) {
                                    for (CountryModel model : countryModels) {

                                        if (model.getDisplayCountry() != null &&
                                                model.getDisplayCountry().equalsIgnoreCase(adapter.getItem(position))) {
                                            mIntent.putExtra("Country", model.getActualCountry());
                                            mIntent.putExtra("CountryDisplay", model.getDisplayCountry());

                                        }
                                    }
                                } else {
                                    // Otherwise the visible row text itself is returned, read from
                                    // the row's title view.
                                    mIntent.putExtra("Country", tvText.getText().toString());
                                }

                                // setResult comes before finish so the caller's onActivityResult
                                // receives the intent.
                                setResult(Activity.RESULT_OK, mIntent);
                                finish();
                            }
                        }

                        @Override
                        public void onItemLongPress(int position) {
                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to initialize views and variables.
     */
    private void initViews() {
        try {
            // The flag is read only when the extra exists; it must be set before the adapter and
            // tiles are built further down.
            if (getIntent() != null && getIntent().hasExtra(getString(R.string.IS_FROM_SUPPORT))) {

                isFromSupport = getIntent().getBooleanExtra(getString(R.string.IS_FROM_SUPPORT), false);

            }
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notifi_left_arrw);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
            recyclerView = (RecyclerView) findViewById(R.id.country_recycler_view);

            unitedStatesLayout = (LinearLayout) findViewById(R.id.united_states_layout);
            canadaLayout = (LinearLayout) findViewById(R.id.canada_layout);
            if (!isFromSupport) {
                // Plain mode shows the names from AppUtils.getCountryList directly; here the flag
                // is false, while filtering fetches with true.
                adapter = new StringListAdapter(AppUtils.getCountryList(activity, false));
            } else {
                // Support mode lists every model's display name, in model order, and keeps the
                // models for the click lookup.
                countryNames = new ArrayList<String>();
                countryModels = AppUtils.getCountryModels(activity);

                for (int i = 0, length = countryModels.size(); i < length; i++) {
                    countryNames.add(countryModels.get(i).getDisplayCountry());
                }

                adapter = new StringListAdapter(countryNames);
            }


            // Tile type 0 is the United States tile and 1 is Canada; setupCountryLayout labels and
            // wires each by that number.
            setupCountryLayout(unitedStatesLayout, 0);
            setupCountryLayout(canadaLayout, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.search_menu, menu);
            MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            // The shared search menu also holds a filter action, which this screen hides.
            filterItem.setVisible(false);
            toolbar.setTitle(getString(R.string.choose_country_lbl));
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
            searchView.setOnQueryTextListener(this);

            // Set searchview text colour to white
            SearchView.SearchAutoComplete autoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            autoCompleteTextView.setTextColor(ContextCompat.getColor(activity, R.color.white));

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Any value other than 0 shows the tiles again, and returning false keeps
                    // SearchView's default close behaviour.
                    setLayoutsVisible(1);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Hides the fixed country layouts when a query is submitted.
     *
     * @param s the submitted query.
     * @return boolean.
     */
    public boolean onQueryTextSubmit(final String s) {
        // Returning false lets SearchView carry out its default submit handling after the tiles
        // are hidden.
        setLayoutsVisible(0);
        return false;
    }

    /**
     * Filters the country list by the new query.
     *
     * @param query1 the new query.
     * @return boolean.
     */
    public boolean onQueryTextChange(final String query1) {
        try {

            ArrayList<String> allFilteredItems;
            if (isFromSupport) {
                // Support mode rebuilds countryNames from a freshly loaded model list each time,
                // so filtering always starts from the full list, not the previous result.
                countryNames.clear();
                countryModels = AppUtils.getCountryModels(activity);

                for (int i = 0, length = countryModels.size(); i < length; i++) {
                    countryNames.add(countryModels.get(i).getDisplayCountry());
                }
                allFilteredItems = filterList(countryNames, query1);
            } else {
                // Plain mode filters a freshly fetched list, requested with the flag true.
                allFilteredItems = filterList(AppUtils.getCountryList(activity, true), query1);
            }
            adapter.replaceItems(allFilteredItems);
            // Every change, including clearing the query to empty, hides the tiles; only the close
            // listener brings them back.
            setLayoutsVisible(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells SearchView the change has been handled here.
        return true;
    }

    /**
     * Method to return list on entering char in Search edit box.
     *
     * @param listItems which contains list of items.
     * @param query     which contains query string.
     * @return ArrayList.
     */
    private static ArrayList<String> filterList(final ArrayList<String> listItems, final String query) {
        ArrayList<String> filteredItems = new ArrayList<>();
        try {
            // Matching is a case-insensitive substring test: query "an" keeps "Canada" and
            // "France" but drops "Mexico". An empty query keeps every item. A null query throws,
            // is caught, and yields an empty list.
            String newQuery = query.toLowerCase();
            filteredItems = new ArrayList<>();
            for (int i = 0; i < listItems.size(); i++) {
                String system = listItems.get(i).toLowerCase();
                if (system.contains(newQuery)) {
                    // The item is added in its original casing, not the lowercased copy.
                    filteredItems.add(listItems.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredItems;
    }

    /**
     * Method to setup layouts.
     *
     * @param layout          of Linear layout.
     * @param tilesLayoutType of int.
     */
    private void setupCountryLayout(final LinearLayout layout, final int tilesLayoutType) {
        try {

            // Default label for type 0; type 1 replaces it with the Canada string below.
            String label = getString(R.string.united_states);
            // In support mode the US tile's text is set to the fixed English name, because that
            // text is what a tap returns in this mode.
            if (isFromSupport && tilesLayoutType == 0) {
                TextView textView = (TextView) layout.getChildAt(0);
                textView.setText("United States");
                label = "United States";
            }

            if (tilesLayoutType == 1) {
                label = getString(R.string.canada);
            }

            // Copied into a final local so the anonymous listener can capture it.
            final String finalLabel = label;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    Intent mIntent = new Intent();


                    // Support mode returns the tile's current text (its first child) as both
                    // extras; plain mode returns the label chosen above.
                    if (isFromSupport) {

                        mIntent.putExtra("Country", ((TextView) layout.getChildAt(0)).getText().toString());
                        mIntent.putExtra("CountryDisplay", ((TextView) layout.getChildAt(0)).getText().toString());
                    } else {
                        mIntent.putExtra("Country", finalLabel);
                    }


                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to set Layout visibility on entering the text in Search edit box.
     *
     * @param layoutVisibleType of type int.
     */
    private void setLayoutsVisible(final int layoutVisibleType) {
        try {
            // 0 hides both fixed tiles and any other value shows them.
            if (layoutVisibleType == 0) {
                unitedStatesLayout.setVisibility(View.GONE);
                canadaLayout.setVisibility(View.GONE);
            } else {
                unitedStatesLayout.setVisibility(View.VISIBLE);
                canadaLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
