/*
 * Plays the video passed in the intent in a YouTube player view and lists more videos below it,
 * fetched page by page from a search service. onCreate runs initToolbar, which finds the views and
 * installs the menu, list and scroll listeners, before initFromIntent, which needs those views to
 * bind the video and show or fetch the list. fetchVideos hands each JSON response to parseVideos,
 * which either chains another fetch or calls refreshVideoList. The shared fields nextPageToken,
 * categorySearch, exhausted, searchQuery and loading decide which terms are requested and when
 * scrolling may load more.
 */
package com.torvilor.support.resources;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.torvilor.support.R;
import com.torvilor.support.adapters.ProductVideoAdapter;
import com.torvilor.support.adapters.RecyclerItemClickListener;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.ServiceRequestTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.UpdatedYoutubeModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a YouTube video and lists related videos.
 */
public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Youtube Player View.
     */
    private YouTubePlayerView playerView;
    /**
     * Search menu item.
     */
    private MenuItem searchMenuItem;
    /**
     * favourite menu item.
     */
    private MenuItem favouriteMenuItem;
    /**
     * Toolbar view.
     */
    private Toolbar toolbar;

    /**
     * Packaged selected video model.
     */
    private UpdatedYoutubeModel selectedVideo;
    /**
     * Elements of selected video.
     */
    private String videoId, categoryName, productName, videoTitle, videoDescription, thumbnailUrl;

    /**
     * YouTube player.
     */
    private YouTubePlayer player;
    /**
     * Home menu item.
     */
    private MenuItem homeMenuItem;

    /**
     * Recycler view.
     */
    private RecyclerView recyclerView;
    /**
     * Video adapter.
     */
    private ProductVideoAdapter videoAdapter;
    /**
     * Video List.
     */
    private List<UpdatedYoutubeModel> videos;
    /**
     * Search next page token and search query.
     */
    private String nextPageToken = "", searchQuery = "";

    /**
     * Layout manager.
     */
    private LinearLayoutManager layoutManager;

    /**
     * First load and loading status.
     */
    private boolean firstLoad = true;
    /**
     * True while a request started by fetchVideos is pending; while it is set, the scroll listener
     * starts no page fetch.
     */
    private boolean loading;
    /**
     * Full screen flag.
     */
    private boolean fullscreen;

    /**
     * Whether videos are fetched by category, and whether the category results are exhausted.
     */
    private boolean categorySearch;
    /**
     * Set by parseVideos when a category response has no nextPageToken. It stops further category
     * fetches until search resets it.
     */
    private boolean exhausted;
    /**
     * Progress bar and labels.
     */
    private ProgressBar progressBar;
    /**
     * The no-internet label is shown when no network is available or player initialization fails;
     * noRecordsView replaces the list when it is empty.
     */
    private TextView noInternetLabel, noRecordsView;

    /**
     * Read from the intent. When true, the list is fetched by product name instead of being taken
     * from the intent.
     */
    private boolean fromFavourites;

    /**
     * Initialize activity.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // Reset so that the first non-empty refreshVideoList builds a new adapter over the list
        // from the intent.
        firstLoad = true;

        // Guests and signed-in users are tracked under different screen names.
        if (AppUtils.isGuestUser(this)) {
            AppUtils.trackScreen(getString(R.string.ac_guest_resource_youtube_page));
        } else {
            AppUtils.trackScreen(getString(R.string.ac_resource_youtube_page));
        }
        // initToolbar must run first, because initFromIntent sets the toolbar title, the favourite
        // icon and the list through views that initToolbar looks up.
        initToolbar();
        initFromIntent();
    }


    /**
     * Initialize Toolbar and views.
     */
    private void initToolbar() {
        // Everything runs in one try, so an exception partway through leaves the later views and
        // listeners unset and is only logged.
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            toolbar.inflateMenu(R.menu.support_page_menu);
            favouriteMenuItem = toolbar.getMenu().findItem(R.id.action_favourite);
            searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
            homeMenuItem = toolbar.getMenu().findItem(R.id.action_home);
            // Home is hidden. Favourite visibility also depends on guest status through
            // setFavouriteVisible.
            homeMenuItem.setVisible(false);
            setFavouriteVisible(true);

            // The favourite icon is hidden while the search field is expanded and shown again when
            // it collapses; returning true lets the expand or collapse go ahead.
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    setFavouriteVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    setFavouriteVisible(true);
                    return true;
                }
            });

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean result = false;
                    switch (item.getItemId()) {
                        case R.id.action_search:
                            // The query listener is installed when the search item is clicked
                            // rather than during setup, so submissions are handled only after that
                            // click.
                            final SearchView searchView = (SearchView) searchMenuItem.getActionView();
                            searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string.video_search_hint) + "</font>"));
                            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String query) {
                                    // Submitting restarts the list with a product search for the
                                    // trimmed text and collapses the search field.
                                    query = query.trim();
                                    search(query);
                                    searchMenuItem.collapseActionView();
                                    return true;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {


                                    // Returning true marks text changes as handled, so typing
                                    // triggers no suggestion behaviour.
                                    return true;
                                }

                            });

                            result = true;
                            break;
                        case R.id.action_favourite:
                            // Toggles the favourite: an existing one is removed, and otherwise the
                            // video is saved only when selectedVideo has a product name. That
                            // check reads selectedVideo, which is set only from the intent. The
                            // saved values are the fields last set by bindVideo, which change when
                            // a list item is played.
                            if (SupportDatabase.getInstance().isFavouriteVideo(videoId)) {
                                AppUtils.trackEvent(getString(R.string.ac_resource_unfavourite_event));

                                SupportDatabase.getInstance().removeFavouriteVideo(videoId);
                            } else {
                                if (selectedVideo != null && selectedVideo.getProductName().length() > 0) {
                                    AppUtils.trackEvent(getString(R.string.ac_resource_favourite_event));
                                    SupportDatabase.getInstance().saveFavouriteVideo(
                                            productName,
                                            categoryName,
                                            videoId,
                                            videoTitle,
                                            videoDescription,
                                            thumbnailUrl);
                                }
                            }
                            // The icon is re-read from the database after either branch, so it
                            // reflects the stored state.
                            updateFavouriteIcon(videoId);
                            result = true;
                            break;
                        default:
                            // Other items fall through to the activity's own option handling.
                            result = onOptionsItemSelected(item);
                    }
                    return result;
                }

            });
            layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };

            playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
            noRecordsView = (TextView) findViewById(R.id.noRecords);
            recyclerView = (RecyclerView) findViewById(R.id.youtube_recycler_view);
            recyclerView.setLayoutManager(layoutManager);
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            progressBar = (ProgressBar) findViewById(R.id.load_more_progress);

            videos = new ArrayList<>();
            videoAdapter = new ProductVideoAdapter(videos);
            recyclerView.setAdapter(videoAdapter);
            // Passing true hides the bar, so the list starts without a spinner.
            setProgressVisible(true);

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView,
                    new RecyclerItemClickListener.OnItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                // A click binds the tapped entry and plays it in the existing
                                // player. player stays null until initialization succeeds, and the
                                // exception that follows a click before then is caught and logged.
                                if (videos.size() > 0) {
                                    bindVideo(videos.get(position));
                                    if (videoId != null && videoId.length() > 0) {
                                        player.loadVideo(videoId);
                                        player.play();
                                        updateFavouriteIcon(videoId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onItemLongPress(int position) {

                        }
                    }));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // More items are considered only on downward scrolls while no request is
                    // pending. The next page is requested when fewer than five items remain below
                    // the visible ones. Example: 4 visible, first visible at 12 and total 20 give
                    // 4 + 12 + 5 = 21 > 20, so a fetch starts. Category mode uses the category
                    // name and stops once exhausted; product mode uses the product name. Search
                    // text, when present, is joined with '+'.
                    if (!loading) {
                        if (dy > 0) //check for scroll down
                        {
                            int visibleItemCount = layoutManager.getChildCount();
                            int totalItemCount = layoutManager.getItemCount();
                            int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                            if ((visibleItemCount + pastVisiblesItems + 5) > totalItemCount) {
                                if (categorySearch && !exhausted) {
                                    // append false keeps the current list, so parseVideos adds the
                                    // new page to it.
                                    fetchVideos(searchQuery.length() > 0 ? categoryName + "+" + searchQuery : categoryName, nextPageToken, false);
                                }
                                if (!categorySearch) {
                                    fetchVideos(searchQuery.length() > 0 ? productName + "+" + searchQuery : productName, nextPageToken, false);
                                }
                            }
                        }
                    }

                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts player initialization, whose outcome arrives in onInitializationSuccess or
     * onInitializationFailure. It then reads the selected video, the list, the page token and the
     * mode flags from the intent, using resource strings lowercased as keys. categorySearch
     * defaults to true when its extra is absent.
     */
    private void initFromIntent() {

        try {
            playerView.initialize(getString(R.string.youtubeapiKey), this);
            if (getIntent() != null) {
                selectedVideo = getIntent().getParcelableExtra(getString(R.string.youtubelbl).toLowerCase());
                videos = getIntent().getParcelableArrayListExtra(getString(R.string.youtube_list_key).toLowerCase());
                nextPageToken = getIntent().getStringExtra(getString(R.string.youtube_token_key).toLowerCase());
                categorySearch = getIntent().getBooleanExtra(getString(R.string.youtube_product_flag_key).toLowerCase(), true);
                fromFavourites = getIntent().getBooleanExtra(getString(R.string.youtube_isfrom_fav_key).toLowerCase(), false);
                // bindVideo shows a toast and finishes the activity when no video was passed.
                bindVideo(selectedVideo);
                updateFavouriteIcon(videoId);
                loading = false;
                // A missing list extra becomes an empty list, so later code can clear it and add
                // to it without a null check.
                if (videos == null) {
                    videos = new ArrayList<>();
                }

                // Entries opened from favourites fetch the product's videos from the service,
                // starting at the intent's page token; otherwise the list from the intent is
                // shown.
                if (!fromFavourites) {
                    refreshVideoList();
                } else {
                    fetchVideos(productName, nextPageToken, false);
                }
            } else {
                AppUtils.showToast(this, "No Video found", Toast.LENGTH_SHORT);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void updateFavouriteIcon(final String videoId) {
        // Does nothing for a null or empty id; otherwise the icon shows whether the database holds
        // the id as a favourite.
        try {
            if (videoId != null && videoId.length() > 0) {
                if (SupportDatabase.getInstance().isFavouriteVideo(videoId)) {
                    favouriteMenuItem.setIcon(R.drawable.ic_favorite_selected);
                } else {
                    favouriteMenuItem.setIcon(R.drawable.ic_favorite_unselected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Show the no internet label and hide the progress bar.
     */
    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(this, noInternetLabel);
        setProgressVisible(true);

    }


    /**
     * Search videos.
     *
     * @param query
     */
    private void search(String query) {
        // Resets paging and mode: the token is cleared, product mode is selected, exhaustion is
        // cleared and the list is emptied. It then runs a product search for productName plus the
        // query. Example: product X1 and query reset give the term X1+reset. append true makes
        // parseVideos clear the list again before adding, unless that response switched to
        // category mode.
        nextPageToken = "";
        searchQuery = query.trim();
        //Reset values.
        categorySearch = false;
        exhausted = false;
        videos.clear();
        videoAdapter.notifyDataSetChanged();
        fetchVideos(productName + "+" + searchQuery, nextPageToken, true);
    }


    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {

        // A restored player keeps its playback state: the video is not cued again.
        if (player != null) {
            try {
                // The player is kept for item clicks, back presses and orientation changes.
                this.player = player;
                this.player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

                    @Override
                    public void onFullscreen(boolean b) {
                        // Tracked so that onBackPressed can leave fullscreen instead of closing
                        // the activity.
                        fullscreen = b;
                    }
                });
                if (!wasRestored) {
                    this.player.cueVideo(videoId);
                    this.player.play();
                }
                this.player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                    @Override
                    public void onBuffering(boolean b) {

                    }

                    @Override
                    public void onSeekTo(int i) {

                    }

                    @Override
                    public void onPlaying() {
                        // Fullscreen in landscape only.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            YoutubeActivity.this.player.setFullscreen(true);

                        } else {
                            YoutubeActivity.this.player.setFullscreen(false);

                        }
                    }

                    @Override
                    public void onPaused() {
                        // Pausing in landscape leaves fullscreen; playing again in landscape
                        // re-enters it through onPlaying.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            YoutubeActivity.this.player.setFullscreen(false);

                        }
                    }

                    @Override
                    public void onStopped() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult error) {
        showNoInternet();
    }


    @Override
    public void onBackPressed() {
        try {
            // While fullscreen, back pauses the video and leaves fullscreen instead of closing the
            // activity. The flag is cleared here as well as by the fullscreen listener.
            if (fullscreen) {
                player.pause();
                fullscreen = false;
                player.setFullscreen(false);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for configuration changes the activity declares it handles itself; for other
        // changes Android recreates the activity.
        super.onConfigurationChanged(newConfig);

        try {
            // In landscape the argument follows player.isPlaying(). In portrait false is always passed.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (player.isPlaying()) {
                    player.setFullscreen(true);
                } else {
                    player.setFullscreen(false);
                }

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (player != null) {
                    player.setFullscreen(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Refresh video list adapter.
     */
    private void refreshVideoList() {

        try {
            // Duplicates are removed through a LinkedHashSet, which keeps the first occurrence and
            // the original order; what counts as a duplicate depends on UpdatedYoutubeModel's
            // equals and hashCode. On the first non-empty load, a new adapter is built over the
            // current list, because initFromIntent may have replaced the list the adapter from
            // initToolbar was built on. Later loads only notify the adapter. An empty or null list
            // shows the no-records view.
            if (videos != null) {
                //Remove duplicates.
                Set<UpdatedYoutubeModel> set = new LinkedHashSet<>();
                set.addAll(videos);

                videos.clear();
                videos.addAll(set);
                if (videos.size() > 0) {
                    if (firstLoad) {
                        videoAdapter = new ProductVideoAdapter(videos);
                        recyclerView.setAdapter(videoAdapter);
                        firstLoad = false;
                    } else {
                        videoAdapter.notifyDataSetChanged();
                    }
                    setEmptyVisible(false);
                } else {
                    setEmptyVisible(true);
                }
            } else {
                setEmptyVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bind video model to local variables.
     *
     * @param model
     */
    private void bindVideo(UpdatedYoutubeModel model) {
        try {
            // A null model shows a toast and finishes the activity. Otherwise the video's fields
            // are copied, so the player, the favourite actions and later fetches use them, and the
            // title goes on the toolbar.
            if (model == null) {
                AppUtils.showToast(this, "No Video found", Toast.LENGTH_SHORT);
                finish();
            } else {
                videoId = model.getYoutubeVideoID();
                categoryName = model.getCategoryName();
                productName = model.getProductName();
                videoTitle = model.getYoutubeTitle();
                videoDescription = model.getYoutubeDescription();
                thumbnailUrl = model.getYoutubeThumbnailURL();
                toolbar.setTitle(videoTitle);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parse videos from json.
     *
     * @param result search response
     * @param qClear whether this is a query search
     * @return video list
     */
    private List<UpdatedYoutubeModel> parseVideos(JSONObject result, boolean qClear) {
        try {
            // Reads the items array and the page token, updates the mode flags, and appends each
            // item that has a video id. It then either chains a category fetch or refreshes the
            // list.
            JSONArray episodes = null;
            if (result.has("items")) {
                episodes = result.getJSONArray("items");
            }
            // These two checks must run in this order. A category response without a next token
            // marks the category exhausted. A product response without one switches to category
            // mode without marking it exhausted, so the category can still be fetched. Example: a
            // product search whose single page lacks nextPageToken sets categorySearch to true and
            // leaves exhausted false.
            if (!result.has("nextPageToken")) {
                if (categorySearch && !exhausted) {
                    exhausted = true;
                }
            }
            if (!result.has("nextPageToken")) {
                if (!categorySearch) {
                    categorySearch = true;
                }
            }
            // The token is overwritten even when the key is absent, with whatever getJsonString
            // returns for a missing key.
            nextPageToken = SupportDatabase.getInstance().getJsonString(result, "nextPageToken");
            if (episodes != null) {
                int listSize = episodes.length();

                //Clear videos if not a paging search.
                if (qClear && !categorySearch) {
                    // The list is cleared only for a product search started with qClear true; a
                    // category fallback adds to the existing list.
                    videos.clear();
                }

                for (int i = 0; i < listSize; i++) {
                    UpdatedYoutubeModel model = new UpdatedYoutubeModel();
                    // Category and product names come from the currently bound video, not from the
                    // response.
                    model.setCategoryName(categoryName);
                    model.setProductName(productName);


                    // Each item reads id.videoId, snippet.title, snippet.description and
                    // snippet.thumbnails.medium.url. A missing object makes getJSONObject throw,
                    // which ends the loop, and the items added before it stay in the list.
                    model.setYoutubeVideoID(SupportDatabase.getInstance().getJsonString(episodes.getJSONObject(i).getJSONObject("id"), "videoId"));

                    model.setYoutubeTitle(SupportDatabase.getInstance().getJsonString(episodes.getJSONObject(i).getJSONObject("snippet"), "title"));


                    model.setYoutubeDescription(SupportDatabase.getInstance().getJsonString(episodes.getJSONObject(i).getJSONObject("snippet"), "description"));


                    model.setYoutubeThumbnailURL(SupportDatabase.getInstance().getJsonString(episodes.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium"), "url"));

                    // Items without a video id are skipped.
                    if (model.getYoutubeVideoID().trim().length() > 0) {
                        videos.add(model);
                    }
                }

                // Category pages keep being fetched while fewer than four videos are listed and
                // the category is not exhausted. Example: a product search returns 2 videos and no
                // token, so categorySearch turns true and 2 < 4 starts a category fetch with the
                // search text appended. If that response has no token either, exhausted is set and
                // the list is refreshed. With qClear false, only the category name is used.
                if (categorySearch && videos.size() < 4 && !exhausted) {
                    if (qClear) {
                        //Fetch category videos.
                        fetchVideos(categoryName + "+" + searchQuery, nextPageToken, true);
                    } else {
                        fetchVideos(categoryName, nextPageToken, false);
                    }
                } else {
                    //Refresh recycler.
                    refreshVideoList();

                }
            } else {
                setEmptyVisible(true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success and after a caught exception, so scroll paging is enabled again
        // either way. It also runs right after a chained fetchVideos call has set loading to true.
        loading = false;
        return videos;
    }


    private void fetchVideos(final String term, final String nextPageToken, final boolean append) {
        // Without a network, the no-internet label is shown and nothing is requested. Otherwise
        // the task is executed, the progress bar is shown, loading is set and then the callback is
        // attached. The append flag reaches parseVideos as qClear, where true clears the list for
        // a product search.
        try {
            if (!AppUtils.isNetworkAvailable(this)) {
                showNoInternet();

            } else {
                final ServiceRequestTask task = new ServiceRequestTask(term, nextPageToken, null);
                task.execute();
                setProgressVisible(false);
                loading = true;
                task.setCallback(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        // The callback hides the progress bar. When the result is null or cannot
                        // be read as a JSON string, it clears loading so that scrolling can
                        // request again.
                        setProgressVisible(true);
                        if (result != null) {
                            try {
                                parseVideos(new JSONObject((String) result), append);

                            } catch (Exception e) {
                                e.printStackTrace();
                                setProgressVisible(true);
                                loading = false;

                            }
                        } else {
                            setProgressVisible(true);
                            loading = false;

                        }
                        task.setCallback(null);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggle progress view.
     *
     * @param visible
     */
    private void setProgressVisible(boolean visible) {
        try {
            // true sets the bar to GONE and false makes it VISIBLE, so callers pass false when a
            // request starts and true when it ends.
            if (visible) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set emptyview visibility.
     *
     * @param empty
     */
    private void setEmptyVisible(boolean empty) {
        try {
            // After each call, exactly one of the list and the no-records label is visible.
            if (empty) {
                recyclerView.setVisibility(View.GONE);
                noRecordsView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noRecordsView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handle visibility of favourite item based on the guest user check.
     *
     * @param visible
     */
    private void setFavouriteVisible(boolean visible) {
        // Guests never see the favourite item, whatever value is passed.
        if (AppUtils.isGuestUser(this)) {
            favouriteMenuItem.setVisible(false);
        } else {
            favouriteMenuItem.setVisible(visible);
        }
    }

}
