/*
 * Runs the main tabbed screen: a pager whose tabs get icons at positions 0 to 3, a toolbar menu
 * with search and profile editing, a floating add button, a locked side drawer and a
 * pull-to-refresh container. onCreate calls initViews before the pager and tab setup, because that
 * setup reads the menu items and views initViews finds. Changing tabs updates the title, menu
 * items and button. A pull-to-refresh blocks tab touches and paging, runs a task for the current
 * tab, and the task callback updates that tab's fragment and lifts the blocks. Search text goes
 * through SearchHelper, suggestions return through the SearchListener methods, and a chosen query
 * opens OpenSearchListActivity for a result.
 */
package com.torvilor.support.landingpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.LaunchActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.LandingPagerAdapter;
import com.torvilor.support.adapters.RecentSearchAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CustomerProductsTask;
import com.torvilor.support.asyncTask.FetchCustomerCasesTask;
import com.torvilor.support.asyncTask.GetProfileTask;
import com.torvilor.support.asyncTask.GetRmasTask;
import com.torvilor.support.customView.CustomSwipeToRefresh;
import com.torvilor.support.customView.CustomViewPager;
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;
import com.torvilor.support.myticket.ClosedTicketFragment;
import com.torvilor.support.myticket.OpenTicketFragment;
import com.torvilor.support.profile.EditProfileActivity;
import com.torvilor.support.resources.OpenSearchListActivity;
import com.torvilor.support.resources.SearchHelper;
import com.torvilor.support.resources.SearchListener;

import java.util.ArrayList;
import java.util.List;

public class LandingActivity extends BaseActivity implements SearchListener {
    /**
     * Sent as the PRODUCT extra of every search list opened from the toolbar search.
     */
    public static String productName;
    /**
     * Static, so it outlives this instance; onDestroy clears it when it still holds this
     * instance's view, so the old view is not kept.
     */
    public static FloatingActionButton addFab;
    public CustomSwipeToRefresh swipeRefresh;
    public InputMethodManager inputMethodManager;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private ActionBarDrawerToggle drawerToggle;
    private MenuItem searchMenuItem, editProfileMenuItem;
    private String[] toolbarTitles;
    private Toolbar toolbar;
    /**
     * Time in ms of the back press that showed the exit toast; it starts at zero, so a first press
     * never exits.
     */
    private long lastBackPressTime;
    /**
     * Window in ms within which a second back press leaves the app.
     */
    private int exitDelay = 2000;
    private LandingPagerAdapter pagerAdapter;
    /**
     * Fragment of the tab being refreshed; the task callbacks call invoke on it once their task
     * reports a result.
     */
    private SimpleCallback currentFragment;
    private CoordinatorLayout mainView;
    private NavigationView drawerView;
    private DrawerLayout drawerLayout;
    /**
     * Tab shown first, read from the FRAGMENT_POSITION extra with 0 as default.
     */
    private int initialPosition = 0;
    /**
     * Request code for the search list activity; onActivityResult also compares incoming result
     * codes with this value.
     */
    private int requestCode = 2;
    private AppCompatActivity activity = this;
    private SearchHelper searchHelper;
    private SearchView searchView;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private RecentSearchAdapter suggestionAdapter;
    /**
     * Handed to the helper on every suggestion update together with the new suggestions.
     */
    private List<RecentSearchModel> recentSearches = new ArrayList<>();


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landingpage);

        try {

            searchHelper = new SearchHelper(this);

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (getIntent().hasExtra("FRAGMENT_POSITION")) {
                initialPosition = getIntent().getIntExtra("FRAGMENT_POSITION", 0);
            }

            initViews();

            setupFabClick();

            // Starts hidden; the tab listener below shows it only on tabs 1 and 2.
            addFab.setVisibility(View.GONE);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Must run after initViews, since setupViewPager uses tabLayout and searchMenuItem
            // found there.
            setupViewPager(viewPager);
            // Swipes on the pager select the matching tab, so the tab listener also runs for
            // swipes.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // The title array is indexed by tab position, so it needs an entry for each
                    // tab.
                    toolbar.setTitle(toolbarTitles[tab.getPosition()]);

                    // Hides the keyboard of whatever field had focus on the previous tab.
                    View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }

                    // Tab 0 shows search with no add button, tabs 1 and 2 show the add button, tab
                    // 3 shows edit profile; leaving tab 0 also collapses an open search view.
                    if (tab.getPosition() == 0) {
                        addFab.setVisibility(View.GONE);

                        editProfileMenuItem.setVisible(false);
                        searchMenuItem.setVisible(true);

                    } else if (tab.getPosition() == 1) {
                        addFab.setVisibility(View.VISIBLE);
                        addFab.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icn_float_add));

                        searchMenuItem.setVisible(false);
                        editProfileMenuItem.setVisible(false);
                        collapseSearchView();

                    } else if (tab.getPosition() == 2) {
                        addFab.setVisibility(View.VISIBLE);
                        addFab.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icn_float_add));

                        searchMenuItem.setVisible(false);
                        editProfileMenuItem.setVisible(false);

                        collapseSearchView();

                    } else if (tab.getPosition() == 3) {
                        addFab.setVisibility(View.GONE);
                        searchMenuItem.setVisible(false);
                        editProfileMenuItem.setVisible(true);
                        collapseSearchView();
                    } else {
                        // Any position past 3 only turns on edit profile and leaves the button and
                        // search as they were.
                        editProfileMenuItem.setVisible(true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            viewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //Disabling SwipeRefresh on the ViewPager swipe
                    swipeRefresh.setEnabled(false);
                    // Refresh is re-enabled only when the gesture ends or is cancelled; returning
                    // false leaves the event to the pager so paging still works.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            swipeRefresh.setEnabled(true);
                            break;
                    }
                    return false;
                }
            });

            // getTabAt returns null when fewer tabs exist, and the resulting exception is caught
            // below.
            tabLayout.getTabAt(0).setIcon(R.drawable.resource_select);
            tabLayout.getTabAt(1).setIcon(R.drawable.product_select);
            tabLayout.getTabAt(2).setIcon(R.drawable.ticket_select);
            tabLayout.getTabAt(3).setIcon(R.drawable.profile_select);

        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
    }

    public void collapseSearchView() {
        if (searchView != null) {
            // isIconified false means the search view is expanded, so only then is the action view
            // collapsed.
            if (!searchView.isIconified()) {
                searchMenuItem.collapseActionView();
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        try {
            // When the intent carries a selected product bundle, it is wrapped under the same key
            // in a new Bundle and given to the adapter.
            if (getIntent().hasExtra(getString(R.string.selected_product_bundle_key))) {
                Bundle productForPairingBundle = new Bundle();
                productForPairingBundle.putBundle(getString(R.string.selected_product_bundle_key), getIntent().getBundleExtra(getString(R.string.selected_product_bundle_key)));
                pagerAdapter = new LandingPagerAdapter(getSupportFragmentManager(), productForPairingBundle);
            } else {
                pagerAdapter = new LandingPagerAdapter(getSupportFragmentManager());
            }

            // Keeps up to four pages on each side of the current one alive, so fragments reached
            // through getFragment stay attached.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);

            // Hides search when opening on tab 1, since the tab listener is added after this
            // selection and does not run for it.
            if (initialPosition == 1) {
                searchMenuItem.setVisible(false);
            }

            viewPager.setCurrentItem(initialPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            viewPager = (CustomViewPager) findViewById(R.id.pager);
            swipeRefresh = (CustomSwipeToRefresh) findViewById(R.id.swipeContainer);
            mainView = (CoordinatorLayout) findViewById(R.id.mainView);
            drawerView = (NavigationView) findViewById(R.id.drawerView);
            // A null tint list lets the drawer item icons keep their own colours.
            drawerView.setItemIconTintList(null);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
            // The drawer stays locked closed; it is locked again on close and when back closes it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            addFab = (FloatingActionButton) findViewById(R.id.landing_fab);

            toolbar.inflateMenu(R.menu.profile_menu);
            // setVisible returns the item, so each item is stored and given its start visibility
            // in one step.
            searchMenuItem = toolbar.getMenu().findItem(R.id.action_search).setVisible(true);
            editProfileMenuItem = toolbar.getMenu().findItem(R.id.action_edit_profile).setVisible(false);

            toolbarTitles = getResources().getStringArray(R.array.toolbar_title_array);

            toolbar.setTitle(toolbarTitles[0]);

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_search:
                            showSearchView();
                            return true;

                        case R.id.action_edit_profile:
                            // Edit profile opens only when the profile table has at least one row;
                            // otherwise a toast reports the missing profile. Both paths still
                            // return onOptionsItemSelected.
                            if (SupportDatabase.getInstance().getRowCount(getString(R.string.Db_Profile_Table)) > 0) {
                                Intent editProfileIntent = new Intent(activity, EditProfileActivity.class);
                                startActivityForResult(editProfileIntent, 0);
                                return onOptionsItemSelected(item);
                            } else {
                                AppUtils.showToast(activity, getString(R.string.err_profile_not_found), Toast.LENGTH_SHORT);
                                return onOptionsItemSelected(item);
                            }
                        default:
                            break;
                    }
                    return onOptionsItemSelected(item);
                }
            });

            //Pull to refresh setup
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Offline, the spinner is stopped at once and a toast shown, so no task starts
                    // and no blocks are set.
                    if (AppUtils.isNetworkAvailable(activity)) {
                        refreshCurrentTab();
                    } else {
                        swipeRefresh.setRefreshing(false);
                        showToast(getString(R.string.no_internet));
                    }
                }
            });

            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // Content moves left by drawer width times offset: a drawer 300 px wide at
                    // offset 0.5 moves it by -150 px.
                    super.onDrawerSlide(drawerView, slideOffset);

                    // Move the main content along with the drawer
                    mainView.setTranslationX(-(drawerView.getWidth() * slideOffset));

                    // Bringing the drawer to front and relayouting keeps it drawn above the
                    // shifted content.
                    drawerLayout.bringChildToFront(drawerView);
                    drawerLayout.requestLayout();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            };
            drawerLayout.addDrawerListener(drawerToggle);
            drawerView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // Each drawer item opens another app by the package name in a string resource,
                    // or its store page when that app is missing.
                    menuItem.setChecked(true);

                    switch (menuItem.getItemId()) {
                        case R.id.arloLayout:
                            openAppOrStore(activity,getString(R.string.arlo_url));
                            break;
                        case R.id.genieLayout:
                            openAppOrStore(activity,getString(R.string.genie_url));
                            break;
                        case R.id.insightLayout:
                            openAppOrStore(activity,getString(R.string.insight_url));
                            break;
                        case R.id.orbiLayout:
                            openAppOrStore(activity,getString(R.string.orbi_url));
                            break;
                        case R.id.upLayout:
                            openAppOrStore(activity,getString(R.string.up_url));
                            break;
                    }

                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCurrentTab() {
        try {
            // Tabs and paging are blocked first, so the user cannot leave the tab whose refresh is
            // running; each task callback lifts both.
            setTabTouchBlocked(true);
            viewPager.setPagingEnabled(false);
            // Tab 0 has no refresh task, so the spinner and blocks are released straight away.
            if (viewPager.getCurrentItem() == 0) {
                swipeRefresh.setRefreshing(false);
                setTabTouchBlocked(false);
                viewPager.setPagingEnabled(true);
            }
            if (viewPager.getCurrentItem() == 1) {
                //My Products Tab
                refreshProducts();
            } else if (viewPager.getCurrentItem() == 2) {
                //My Tickets Tab
                refreshMyTickets();
            } else if (viewPager.getCurrentItem() == 3) {
                //My Profile Tab
                refreshProfile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshProducts() {
        try {
            // The fragment is cast to SimpleCallback, so the tab 1 page must implement it.
            currentFragment = (SimpleCallback) getFragment(1);
            final CustomerProductsTask productsTask = new CustomerProductsTask(true);
            productsTask.setListener(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object data) {
                    swipeRefresh.setRefreshing(false);
                    currentFragment.invoke();

                    setTabTouchBlocked(false);
                    viewPager.setPagingEnabled(true);
                    // Drops the task's reference to this callback once it has run.
                    productsTask.setListener(null);
                }
            });
            productsTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMyTickets() {
        try {
            currentFragment = (SimpleCallback) getTicketFragment();
            // getDeclaredMethod either returns a Method or throws NoSuchMethodException, so the
            // check passes whenever the ticket fragment's own class declares checkAndLoadData;
            // inherited methods do not count.
            if (getTicketFragment().getClass().getDeclaredMethod("checkAndLoadData") != null) {
                refreshFragmentData();
            }
        } catch (NoSuchMethodException e) {
            // Reached when that method is not declared: the cases are fetched with
            // FetchCustomerCasesTask, and its callback updates the ticket fragment and lifts the
            // blocks.
            final FetchCustomerCasesTask caseTask = new FetchCustomerCasesTask();
            caseTask.setListener(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object data) {
                    swipeRefresh.setRefreshing(false);
                    currentFragment.invoke();

                    setTabTouchBlocked(false);
                    viewPager.setPagingEnabled(true);
                    caseTask.setListener(null);
                }
            });
            caseTask.execute();
        }
    }

    private void refreshProfile() {
        try {
            // Held in a final local captured by the callback instead of in currentFragment.
            final SimpleCallback fragment = (SimpleCallback) getFragment(3);
            // Needs a stored login. If it is missing, the exception below is caught and the
            // spinner and tab blocks are released there.
            final GetProfileTask profileTask = new GetProfileTask(SupportDatabase.getInstance().getLogin().getSessionID());
            profileTask.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object data) {
                    swipeRefresh.setRefreshing(false);
                    fragment.invoke();

                    setTabTouchBlocked(false);
                    viewPager.setPagingEnabled(true);
                    profileTask.setCallback(null);
                }
            });
            profileTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
            setTabTouchBlocked(false);
            viewPager.setPagingEnabled(true);
        }
    }

    /**
     * Refresh path for ticket fragments that declare checkAndLoadData: runs GetRmasTask, then
     * updates the ticket fragment and releases the spinner and blocks in its callback.
     */
    private void refreshFragmentData() {
        try {
            currentFragment = (SimpleCallback) getTicketFragment();
            final GetRmasTask rmasTask = new GetRmasTask();
            rmasTask.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object data) {
                    swipeRefresh.setRefreshing(false);
                    currentFragment.invoke();

                    setTabTouchBlocked(false);
                    viewPager.setPagingEnabled(true);
                    rmasTask.setCallback(null);
                }
            });
            rmasTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // When blocked, the tabs consume their touch events so the user cannot switch tabs
    private void setTabTouchBlocked(final boolean blocked) {
        try {
            // Relies on the TabLayout's first child being a LinearLayout holding one view per tab;
            // each call replaces every tab's touch listener, so the latest call decides.
            LinearLayout tabStripLinearLayout = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < tabStripLinearLayout.getChildCount(); i++) {
                tabStripLinearLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return blocked;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            /* Hide the keyboard on a touch outside the focused EditText */
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                // Only ACTION_DOWN outside the focused EditText's visible rectangle clears focus
                // and hides the keyboard.
                if (v instanceof EditText) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is always passed on, so taps outside a field still reach their target.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        try {
            // Exit check comes before the drawer check: a press at 10,000 ms sets the time, and a
            // second at 11,500 ms exits since 10,000 + 2000 > 11,500. Exit starts LaunchActivity
            // with the EXIT extra in a cleared task and finishes this activity.
            if (lastBackPressTime + exitDelay > System.currentTimeMillis()) {
                Intent i = new Intent(getApplicationContext(), LaunchActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("EXIT", true);
                startActivity(i);
                finish();
            } else if (drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawerLayout.closeDrawer(drawerView);
                // Closing the drawer resets the time, so the next press only shows the toast
                // again.
                lastBackPressTime = 0;
            } else {
                Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment getFragment(int position) {
        // Asks the pager adapter for the item at the position and casts it to Fragment, as a
        // handle on that tab's page.
        return (Fragment) pagerAdapter.instantiateItem(viewPager, position);
    }

    private Fragment getTicketFragment() {
        // Looks up the fragment in the ticket_pager container; the result may be an open or a
        // closed ticket fragment.
        return getSupportFragmentManager().findFragmentById(R.id.ticket_pager);
    }

    private void setupFabClick() {
        try {
            addFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button calls the add or open action of the current tab's fragment; on
                    // tab 2 it picks the action by the ticket fragment's class.
                    if (viewPager.getCurrentItem() == 0) {
                        ((ResourcesFragment) getFragment(0)).openSearchList();
                    } else if (viewPager.getCurrentItem() == 1) {
                        ((MyProductsFragment) getFragment(1)).addProduct();
                    } else if (viewPager.getCurrentItem() == 2) {
                        if (getTicketFragment() instanceof OpenTicketFragment) {
                            ((OpenTicketFragment) getTicketFragment()).openAddTicket();
                        } else {
                            ((ClosedTicketFragment) getTicketFragment()).openAddTicket();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by result code: 201 goes to the tab 3 fragment and a code equal to requestCode
        // (2) to the tab 0 fragment; both go to super first.
        if (resultCode == 201) {
            getFragment(3).onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == this.requestCode) {
            getFragment(0).onActivityResult(requestCode, resultCode, data);
        }

    }

    public void openAppOrStore(Context context, String packegeName) {
        try {
            // Returns null when no app with that package is installed; then the store URL is built
            // by appending the package name to play_store_url.
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packegeName);
            if (i == null) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.play_store_url) + packegeName));
            }
            // The new-task flag is added to both intents before starting.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openSearchList(String suggestion, String productName, boolean isFromRecentSearch) {
        Intent intentSearch = new Intent(activity, OpenSearchListActivity.class);
        intentSearch.putExtra("PRODUCT", productName);
        intentSearch.putExtra("fromKB", isFromRecentSearch);
        // The query is trimmed; the list activity's answer comes back through onActivityResult
        // under requestCode.
        intentSearch.putExtra("value", suggestion.trim());
        intentSearch.putExtra("android.intent.extra.restrictions_intent", true);
        startActivityForResult(intentSearch, this.requestCode);
    }

    @Override
    public void onSuggestions(ArrayList<String> bestProm) {
        try {
            // Called back by SearchHelper, which was built with this activity; focus is cleared
            // from the search field after the list is updated.
            updateSuggestions(bestProm);
            searchAutoComplete.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchResults(OpenSearchModel results) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still holds this instance's button, so a button
        // set by a newer instance is kept.
        if (addFab != null && addFab == findViewById(R.id.landing_fab)) {
            addFab = null;
        }
    }

    private void showSearchView() {
        // configureSearchView with true is cast to the SearchView, and with false (below) to its
        // auto-complete text field.
        searchView = (SearchView) searchHelper.configureSearchView(activity, searchMenuItem, true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                openSearchList(s, productName, true);
                searchMenuItem.collapseActionView();
                // Returning false leaves the SearchView's own submit handling in place after the
                // list is opened and search collapsed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (AppUtils.isNetworkAvailable(activity)) {
                    // Typed text is sent for suggestions only while the network is available;
                    // offline typing changes nothing.
                    searchHelper.onQueryTextChange(s);
                }
                return false;
            }
        });

        searchAutoComplete = (SearchView.SearchAutoComplete) searchHelper.configureSearchView(activity, searchMenuItem, false);
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chosen suggestion opens the list like a submitted query.
                openSearchList(parent.getItemAtPosition(position).toString(), productName, true);
                searchMenuItem.collapseActionView();
            }
        });
    }

    private void updateSuggestions(ArrayList<String> suggestions) {
        try {
            // The helper returns the adapter to use, which may be the one passed in; it is stored
            // for the next update and then notified.
            suggestionAdapter = searchHelper.populateSearchAdapter(activity, suggestionAdapter, searchAutoComplete, suggestions, recentSearches);
            suggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
