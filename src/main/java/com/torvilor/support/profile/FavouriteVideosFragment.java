/*
 * Lists favourite YouTube videos from SupportDatabase in a RecyclerView, and shows an empty-state
 * text when there are none. onViewCreated registers the fragment as the search listener of a
 * FavouritesActivity host and loads all favourites unfiltered. It shows the toolbar's main menu
 * group only when there are videos. It then adds a touch listener: a tap opens YoutubeActivity
 * with the video model and request code 1, and a long press confirms and then removes the video
 * from the database. refreshList reloads from the database, filters titles by searchText and
 * switches between the list and the empty view; it runs after a removal, on return from
 * YoutubeActivity, and for each new onValue search.
 */
package com.torvilor.support.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.adapters.RecyclerItemClickListener;
import com.torvilor.support.adapters.YoutubeAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.Callbacks;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.UpdatedYoutubeModel;
import com.torvilor.support.resources.YoutubeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the favourite videos stored in the database and lets the user open or remove them.
 * Receives the search text from the parent activity.
 */
public class FavouriteVideosFragment extends Fragment implements Callbacks.OnValueListener
{
    /**
     * Set in onAttach and used as the layout manager's context.
     */
    private Context context;
    /**
     * Tap and long-press positions index into this list, so it must be the list the adapter
     * currently shows.
     */
    private List<UpdatedYoutubeModel> videos;
    /**
     * Null until a load finds at least one video. refreshList creates and stores it at that point
     * if needed.
     */
    private YoutubeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Lowercased and matched against each video title in filterVideos. The initial value matches
     * every title.
     */
    private String searchText = "";
    private TextView emptyView;
    private Toolbar toolbar;


    /**
     * This method is responsible for populating the fragment view
     * @param inflater:inflates the view
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.activity_favourites_list, container, false);
        return v;
    }

    /**
     * This method is responsible for initializing the class variable and displaying the view.
     *
     * @param v
     * @param savedInstanceState
     */

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        try {
            AppUtils.trackScreen(getString(R.string.ac_favourites_videos));
            // Registers as the host's search listener once the view exists, in addition to the
            // registration in setUserVisibleHint.
            if (getActivity() instanceof FavouritesActivity) {
                (( FavouritesActivity) getActivity()).setSearchListener(this);
            }
            // The toolbar is taken from the host activity, not from this fragment's layout.
            toolbar = getActivity().findViewById(R.id.toolbar);
            videos = SupportDatabase.getInstance().getFavouriteVideos();
            recyclerView = v.findViewById(R.id.favourties_list);
            emptyView = v.findViewById(R.id.favourites_ticket_no_record_found);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            videos = new ArrayList<>();
            videos = SupportDatabase.getInstance().getFavouriteVideos();
            // Menu group visibility follows the first load: it is shown when there is at least one
            // video and hidden when there are none.
            if (videos.size() > 0) {
                toolbar.getMenu().setGroupVisible(R.id.main_menu_group, true);
                adapter = new YoutubeAdapter(videos);
                recyclerView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
            } else {
                toolbar.getMenu().setGroupVisible(R.id.main_menu_group, false);
                emptyView.setVisibility(View.VISIBLE);
            }
            // The listener is attached whatever the first result is, so rows that refreshList adds
            // later still respond to taps and long presses.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    try {
                        Intent intent = new Intent(getActivity(), YoutubeActivity.class);
                        UpdatedYoutubeModel model = (UpdatedYoutubeModel) videos.get(position);
                        // Videos without an ID are not opened.
                        if (model.getYoutubeVideoID() != null) {
                            // Every extra key is a string resource lowercased at call time. The
                            // model itself is passed together with an empty token, the favourite
                            // flag set to true and the product flag set to false.
                            intent.putExtra(getString(R.string.youtubelbl).toLowerCase(), model);
                            intent.putExtra(getString(R.string.youtube_token_key).toLowerCase(), "");
                            intent.putExtra(getString(R.string.youtube_isfrom_fav_key).toLowerCase(), true);
                            intent.putExtra(getString(R.string.youtube_product_flag_key).toLowerCase(), false);
                            // Request code 1 sends the return through onActivityResult, which
                            // reloads the list.
                            startActivityForResult(intent, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onItemLongPress(final int position) {
                    AlertDialog.Builder builder;
                    try {
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure to delete this favourites?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The video is looked up by position only when YES is pressed;
                                // refreshList then reloads and refilters so the row disappears.
                                SupportDatabase.getInstance().removeFavouriteVideo(videos.get(position).getYoutubeVideoID());
                                AppUtils.trackEvent(getString(R.string.ac_resource_unfavourite_event));
                                refreshList();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Runs on every visibility change, whether the fragment becomes visible or hidden.
            if (getActivity() instanceof FavouritesActivity) {
                (( FavouritesActivity) getActivity()).setSearchListener(this);
            }
            if (isVisibleToUser) {
                // videos is null before onViewCreated, so the else branch runs and the toolbar
                // null check protects it.
                if (videos != null && videos.size() <= 0) {
                    toolbar.getMenu().setGroupVisible(R.id.main_menu_group, false);
                } else {
                    if (toolbar != null)
                        toolbar.getMenu().setGroupVisible(R.id.main_menu_group, true);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the favourite videos from the database, applies the search filter and updates the list.
     */
    private void refreshList() {
        try {
            videos.clear();
            // filterVideos returns a new list, so videos now refers to the filtered copy.
            videos = filterVideos(SupportDatabase.getInstance().getFavouriteVideos());
            // A null adapter with results happens when the first load was empty. The new adapter
            // is stored in adapter.
            if (adapter == null && videos.size() > 0) {
                toolbar.getMenu().setGroupVisible(R.id.main_menu_group, true);
                adapter = new YoutubeAdapter(videos);
                recyclerView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else if (adapter != null && videos.size() > 0) {
                // With an existing adapter, replaceItems swaps its data, and removeAllViews clears
                // the current row views before notifyDataSetChanged rebinds them.
                toolbar.getMenu().setGroupVisible(R.id.main_menu_group, true);
                adapter.replaceItems(videos);
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                // The group is hidden only when there is no search text and no videos. An empty
                // result from a non-empty search leaves its visibility unchanged.
                if (searchText.length() <= 0 && videos != null && videos.size() <= 0) {
                    toolbar.getMenu().setGroupVisible(R.id.main_menu_group, false);
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the videos whose title contains the search text.
     */
    private List<UpdatedYoutubeModel> filterVideos(List<UpdatedYoutubeModel> articles) {
        // Both sides are lowercased before contains. For example, the search "intro" keeps a video
        // titled "Router Intro".
        List<UpdatedYoutubeModel> filterVideos = new ArrayList<>();
        try {
            for (int i = 0; i < articles.size(); i++) {
                // Title and search text are both lowercased. A null title throws and ends the loop.
                if (articles.get(i).getYoutubeTitle().toLowerCase().contains(searchText.toLowerCase())) {
                    filterVideos.add(articles.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the loop throws, the videos matched before the failure are returned.
        return filterVideos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so any return from YoutubeActivity triggers a reload.
        if (requestCode == 1) {
            refreshList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for onViewCreated, which runs after onAttach.
        this.context = context;
    }

    @Override
    public void onValue(String value) {
        // The text is stored first, so the refreshList call filters with it.
        searchText = value;
        refreshList();
    }
}
