/*
 * Lists the user's favourite articles from SupportDatabase in a RecyclerView, and shows an
 * empty-state text when there are none. onViewCreated loads the full, unfiltered list once and
 * adds a touch listener: a tap opens SupportPage with request code 1, and a long press asks for
 * confirmation and then removes the article from the database. refreshList reloads from the
 * database and keeps only titles that contain searchText. It runs after a removal, when
 * SupportPage returns with code 1, and whenever onValue delivers new search text.
 * setUserVisibleHint registers this fragment as the FavouritesActivity search listener and shows
 * or hides the toolbar's main menu group depending on whether articles exist.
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
import com.torvilor.support.adapters.FavouriteAdapter;
import com.torvilor.support.adapters.RecyclerItemClickListener;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.Callbacks;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.ArticleFavouriteModel;
import com.torvilor.support.resources.SupportPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the favourite articles stored in the database and lets the user open or remove them.
 * Receives the search text from the parent activity.
 */
public class FavouriteArticlesFragment extends Fragment implements Callbacks.OnValueListener
{
    /**
     * Set in onAttach and used as the layout manager's context in onViewCreated.
     */
    private Context context;
    /**
     * Tap and long-press positions index into this list, so it has to hold the same rows the
     * adapter shows.
     */
    private List<ArticleFavouriteModel> articles;
    /**
     * Lowercased and matched as a substring of each title by filterArticles. The initial value
     * matches every title.
     */
    private String searchText = "";
    private RecyclerView recyclerView;
    /**
     * Assigned only in onViewCreated when the first load is non-empty; otherwise it stays null.
     */
    private FavouriteAdapter adapter;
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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
            AppUtils.trackScreen(getString(R.string.ac_favourites_kb));
            // The toolbar belongs to the host activity, so it is looked up through getActivity()
            // and not through v.
            toolbar = getActivity().findViewById(R.id.toolbar);
            recyclerView = v.findViewById(R.id.favourties_list);
            emptyView = v.findViewById(R.id.favourites_ticket_no_record_found);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            articles = new ArrayList<>();
            // This first load is not filtered by searchText, unlike the loads in refreshList.
            articles = SupportDatabase.getInstance().getFavouriteArticles();
            // With an empty result no adapter is set and adapter stays null, which is the first
            // case refreshList checks.
            if (articles.size() > 0) {
                adapter = new FavouriteAdapter(articles);
                recyclerView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
            } else
                emptyView.setVisibility(View.VISIBLE);
            // The listener is added even when the list is empty, so rows that refreshList fills in
            // later also respond.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    try {
                        // Articles without an ID are ignored on tap, because the ID is what gets
                        // passed as the Answer extra.
                        if (articles.get(position).getArticleID() != null) {
                            Intent intent = new Intent(getActivity(), SupportPage.class);
                            intent.putExtra("Answer", articles.get(position).getArticleID());
                            intent.putExtra("productCode", articles.get(position).getProduct());
                            intent.putExtra("Title", articles.get(position).getTitle());
                            intent.putExtra("URL", "");
                            intent.putExtra("category", "Favourite Article");
                            // Request code 1 makes onActivityResult call refreshList, so the list
                            // is reloaded from the database when SupportPage closes.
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
                                // The article is read by position only when YES is pressed, so the
                                // position refers to whatever articles holds at that moment.
                                SupportDatabase.getInstance().removeFavouriteArticle(articles.get(position).getArticleID());
                                AppUtils.trackEvent(getString(R.string.ac_resource_unfavourite_event));
                                // Reloads and reapplies the current search, so the removed row
                                // drops out of the list.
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

    /**
     * This method is responsible for refresh the added model from database to list.
     */
    private void refreshList() {
        try {
            articles.clear();
            // filterArticles returns a new list, so from here on articles refers to the filtered
            // copy and not to the database result.
            articles = filterArticles(SupportDatabase.getInstance().getFavouriteArticles());
            // The menu group is shown first and is hidden again only in the empty branch below.
            toolbar.getMenu().setGroupVisible(R.id.main_menu_group, true);
            // Three cases: no adapter yet but there are results (the first load was empty), an
            // existing adapter with results, or no results at all.
            if (adapter == null && articles.size() > 0) {
                FavouriteAdapter adapter1 = new FavouriteAdapter(articles);
                recyclerView.setAdapter(adapter1);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else if (adapter != null && articles.size() > 0) {
                // replaceItems followed by notifyDataSetChanged redraws the rows from the new
                // filtered list.
                adapter.replaceItems(articles);
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // The group is hidden only when there is no search text and no articles. An empty
                // result caused by a search leaves the menu visible.
                if (searchText.length() <= 0 && articles != null && articles.size() <= 0) {
                    toolbar.getMenu().setGroupVisible(R.id.main_menu_group, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is responsible for filter the favourite articles.
     * @param articles
     * @return
     */
    private List<ArticleFavouriteModel> filterArticles(List<ArticleFavouriteModel> articles) {
        // Each title is tested with contains after both sides are lowercased. For example, the
        // search "pass" keeps the title "Reset Password".
        List<ArticleFavouriteModel> articlesFiltered = new ArrayList<>();
        try {
            for (int i = 0; i < articles.size(); i++) {
                // Title and search text are both lowercased. A null title throws here.
                if (articles.get(i).getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                    articlesFiltered.add(articles.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the loop throws, the articles matched before the failure are returned.
        return articlesFiltered;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Registration runs on every visibility change, whether the fragment becomes visible
            // or hidden.
            if (getActivity() instanceof FavouritesActivity) {
                (( FavouritesActivity) getActivity()).setSearchListener(this);
            }
            if (isVisibleToUser) {
                // articles is null until onViewCreated runs, so in that case the else branch runs
                // and the toolbar null check protects it.
                if (articles != null && articles.size() <= 0) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so any return from SupportPage triggers a reload.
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
        // The new text is stored before refreshList runs, so filterArticles uses it.
        searchText = value;
        refreshList();
    }
}
