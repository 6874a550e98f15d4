/*
 * Shows the user's favourites as two swipeable tabs, videos then articles, under a toolbar with a
 * search action. Text typed in the search box is trimmed and passed to one listener, which
 * whichever fragment last called setSearchListener receives. Changing tabs clears and collapses
 * the search, and reselecting a tab sends an empty query. Touching outside the focused search box
 * hides the keyboard. The back arrow returns RESULT_OK.
 */
package com.torvilor.support.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.Callbacks;

public class FavouritesActivity extends BaseActivity {

    private ViewPager pager;
    private AppCompatActivity activity = this;
    private String titles[];
    /**
     * Search action item and its SearchView. Both are set in initViews and reset whenever the tab
     * changes.
     */
    private MenuItem searchItem;
    private SearchView searchView;
    private Toolbar toolbar;
    private MenuItem filterItem;
    /**
     * Holds only one listener. A later setSearchListener call replaces the earlier one.
     */
    private Callbacks.OnValueListener searchListener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_favourites);
            initViews();


            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // Each tap on the search action sets the hint for the current page (video
                        // hint on page 0, articles hint otherwise) and installs the query listener
                        // again.
                        case R.id.action_search:

                            // Favourites Search Show
                            String str = getResources().getString(R.string.fav_kb_search_hint);

                            if (pager.getCurrentItem() == 0)
                                str = getResources().getString(R.string.fav_video_search_hint);

                            // The hint is wrapped in an HTML font tag so it shows in white on the
                            // toolbar.
                            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + str + "</font>"));

                            ((SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text)).setTextColor(ContextCompat.getColor(activity, R.color.white));

                            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String query) {
                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {
                                    // Forwards every text change, trimmed, so results filter as
                                    // the user types. Submitting adds nothing beyond that.
                                    if(searchListener != null)
                                        searchListener.onValue(newText.trim());
                                    return false;
                                }
                            });

                            break;
                    }
                    // Returning false leaves the default menu handling in place, so the action
                    // view still expands.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the toolbar menu, gets the search view from the menu item and connects the pager to
     * the tabs. The filter action is hidden.
     */
    private void initViews() {
        try {

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.favourites_tabLayout);
            pager = (ViewPager) findViewById(R.id.favourites_pager);

            titles = getResources().getStringArray(R.array.favourites_title_array);


            toolbar.setTitle(getString(R.string.favourites));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);


            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            toolbar.inflateMenu(R.menu.search_menu);
            searchItem = toolbar.getMenu().findItem(R.id.action_search);
            filterItem = toolbar.getMenu().findItem(R.id.action_filter);

            // Favourites Filters off
            filterItem.setVisible(false);

            searchView = (SearchView) searchItem.getActionView();

            FavouritesPagerAdapter favouritesPagerAdapter =
                    new FavouritesPagerAdapter(getSupportFragmentManager());

            // A limit of 2 covers both pages, so neither fragment is destroyed while switching
            // tabs.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(favouritesPagerAdapter);
            tabLayout.setupWithViewPager(pager);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {


                    // Clearing the Text & Collapse on Tab Change
                    searchView.clearFocus();
                    // Setting an empty query without submit clears the box. The collapse that
                    // follows closes the search action, so a new tab starts unfiltered.
                    searchView.setQuery("", false);
                    searchView.setFocusable(false);

                    searchItem.collapseActionView();

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Sends an empty query so the current fragment shows its full list again.
                    searchListener.onValue("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSearchListener(Callbacks.OnValueListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * On ACTION_DOWN outside the focused search box's on-screen rectangle, focus is cleared and
     * the keyboard hidden. Raw screen coordinates are compared with the global rectangle so both
     * are in the same space. The event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v instanceof SearchView.SearchAutoComplete) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    public class FavouritesPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Must match the switch cases in getItem (0 and 1) and the number of titles in
         * favourites_title_array.
         */
        int pageCount = 2;


        FavouritesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


        @Override
        public Fragment getItem(int position) {


            Fragment fragment = null;
            switch (position) {
                case 0:

                    // Videos
                    fragment = new FavouriteVideosFragment();

                    break;
                case 1:
                    fragment = new FavouriteArticlesFragment();
                    break;
            }

            return fragment;


        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }
}
