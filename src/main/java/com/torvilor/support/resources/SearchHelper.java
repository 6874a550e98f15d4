/*
 * Builds filter query strings and display labels from selected filter entries, prunes category
 * entries, requests autocomplete suggestions and search results through callback tasks, and keeps
 * a short recent-search list. Text changes arrive through onQueryTextChange, which either
 * refetches or locally filters the cached suggestions and pushes them to the SearchListener given
 * to the constructor. Fetch results reach the same listener from task callbacks. The recent-search
 * list and the last query are static, so every instance reads and writes the same values.
 * populateSearchAdapter merges them with autocomplete strings into a RecentSearchAdapter.
 */
package com.torvilor.support.resources;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import com.torvilor.support.R;
import com.torvilor.support.adapters.RecentSearchAdapter;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.StringListTask;
import com.torvilor.support.asyncTask.OpenSearchTask;
import com.torvilor.support.models.OpenSearch.OpenSearchCat;
import com.torvilor.support.models.OpenSearch.OpenSearchCategory;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper implements SearchView.OnQueryTextListener {
    private SearchListener listener;
    /**
     * Static, so it holds the trimmed text from the latest onQueryTextChange on any instance;
     * populateSearchAdapter hands it to the adapter.
     */
    private static String lastQuery = "";
    /**
     * Cached autocomplete strings: onQueryTextChange filters this list locally, and the
     * fetchSuggestions callback replaces it with the task's result object.
     */
    private ArrayList<String> autoCompleteSuggestions = new ArrayList<>();
    /**
     * Set only by removeUnmatchedCategories, to the same list object that method prunes in place.
     */
    private ArrayList<String> suggestions;
    /**
     * Latest search response, replaced by the fetchSearchResults callback and returned by the next
     * call to that method.
     */
    private OpenSearchModel searchResults = new OpenSearchModel();
    /**
     * Static and created once by the first constructor call, so all instances share one list for
     * as long as the class is loaded; addRecentSearch keeps it at two entries or fewer.
     */
    private static List<RecentSearchModel> recentSearches;


    public SearchHelper(SearchListener listener) {
        this.listener = listener;
        if (recentSearches == null) {
            recentSearches = new ArrayList<>();
        }


    }

    /**
     * Builds the filter query from document type, category and model suggestions.
     *
     * @param suggestionList selected filters
     * @return filter query
     */
    String buildQueryFilter(final ArrayList<String> suggestionList) {
        // Entries are sorted into three groups by case-insensitive substring match, checked in the
        // order document_type, category, model. An entry containing more than one keyword goes to
        // the first group it matches, and an entry matching none is dropped. Entries join with '.'
        // within a group, and each non-empty group is wrapped in parentheses and joined to the
        // others with '.'. Example: [document_type:faq, category:tv, category:audio] gives
        // (document_type:faq).(category:tv.category:audio). An empty list gives an empty string,
        // and a null list throws inside the try, so an empty string is returned.
        String queryFrag = "";
        try {
            //Sub filters.
            String docTypeFilter = "";
            String categoryFilter = "";
            String modelFilter = "";
            //Create filter query.
            for (int i = 0; i < suggestionList.size(); i++) {

                if (suggestionList.get(i).toLowerCase().contains("document_type")) {
                    if (docTypeFilter.length() <= 0) {
                        docTypeFilter = suggestionList.get(i);
                    } else {
                        docTypeFilter = docTypeFilter + "." + suggestionList.get(i);
                    }
                } else if (suggestionList.get(i).toLowerCase().contains("category")) {
                    if (categoryFilter.length() <= 0) {
                        categoryFilter = suggestionList.get(i);
                    } else {
                        categoryFilter = categoryFilter + "." + suggestionList.get(i);
                    }
                } else if (suggestionList.get(i).toLowerCase().contains("model")) {
                    if (modelFilter.length() <= 0) {
                        modelFilter = suggestionList.get(i);
                    } else {
                        modelFilter = modelFilter + "." + suggestionList.get(i);
                    }
                }
            }
            //Build filter query.
            if (docTypeFilter.length() > 0) {
                queryFrag = "(" + docTypeFilter + ")";
            } else {
                queryFrag = "";
            }
            //Append group.
            if (categoryFilter.length() > 0) {
                // The separator is added only when an earlier group exists, so a category group
                // that comes first has no leading dot.
                if (queryFrag.length() > 0) {
                    queryFrag = queryFrag + "." + "(" + categoryFilter + ")";
                } else {
                    queryFrag = queryFrag + "(" + categoryFilter + ")";
                }
            }
            //Append group.
            if (modelFilter.length() > 0) {
                if (queryFrag.length() > 0) {
                    queryFrag = queryFrag + "." + "(" + modelFilter + ")";
                } else {
                    queryFrag = queryFrag + "(" + modelFilter + ")";

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryFrag;


    }

    /**
     * Builds a readable label from document type, category and model suggestions.
     *
     * @param suggestionList selected filters
     * @return filter label
     */
    String buildLabelFilter(final ArrayList<String> suggestionList) {
        // Uses the same grouping as buildQueryFilter, but for display. The first entry of a group
        // has its prefix replaced by a label such as Source : , later entries have the prefix
        // replaced by a space and join with ',', and groups join with '&'. Example:
        // [document_type:faq, document_type:manual, model:x1] gives (Source : faq, manual)&(Model
        // : x1). The replace calls are case-sensitive while the matching lowercases the entry, so
        // an entry such as Category:tv is grouped but keeps its own prefix text.
        String queryFrag = "";
        try {
            //Sub filters.
            String docTypeFilter = "";
            String categoryFilter = "";
            String modelFilter = "";

            //Create filter query.
            for (int i = 0; i < suggestionList.size(); i++) {

                if (suggestionList.get(i).toLowerCase().contains("document_type")) {
                    if (docTypeFilter.length() <= 0) {
                        docTypeFilter = suggestionList.get(i).replace("document_type:", "Source : ");
                    } else {
                        docTypeFilter = docTypeFilter + "," + suggestionList.get(i).replace("document_type:", " ");
                    }
                } else if (suggestionList.get(i).toLowerCase().contains("category")) {
                    if (categoryFilter.length() <= 0) {
                        categoryFilter = suggestionList.get(i).replace("category:", "Category : ");
                    } else {
                        categoryFilter = categoryFilter + "," + suggestionList.get(i).replace("category:", " ");
                    }
                } else if (suggestionList.get(i).toLowerCase().contains("model")) {
                    if (modelFilter.length() <= 0) {
                        modelFilter = suggestionList.get(i).replace("model:", "Model : ");
                    } else {
                        modelFilter = modelFilter + "," + suggestionList.get(i).replace("model:", " ");
                    }
                }
            }
            //Build filter query.
            if (docTypeFilter.length() > 0) {
                queryFrag = "(" + docTypeFilter + ")";
            } else {
                queryFrag = "";
            }
            //Append with AND.
            if (categoryFilter.length() > 0) {
                if (queryFrag.length() > 0) {
                    queryFrag = queryFrag + "&" + "(" + categoryFilter + ")";
                } else {
                    queryFrag = queryFrag + "(" + categoryFilter + ")";
                }
            }
            //Append with AND
            if (modelFilter.length() > 0) {
                if (queryFrag.length() > 0) {
                    queryFrag = queryFrag + "&" + "(" + modelFilter + ")";
                } else {
                    queryFrag = queryFrag + "(" + modelFilter + ")";

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryFrag;


    }


    /**
     * @param suggestionList Remove non matching categories
     * @return Suggestion List
     */
    ArrayList<String> removeUnmatchedCategories(
            ArrayList<String> suggestionList,
            List<OpenSearchCategory> tempCatList) {
        // Prunes suggestionList in place and returns the same object. For each entry, every
        // category whose lowercased name occurs in the entry is tested. If that category's cats
        // list does not contain a probe named after the entry, with its model set to that
        // category's name, the entry is removed. Whether contains matches depends on
        // OpenSearchCat's equals. Entries that contain no category name are kept.
        try {
            suggestions = suggestionList;
            for (int i = 0; i < suggestionList.size() && i >= 0; i++) {
                OpenSearchCat cat2 = new OpenSearchCat();
                cat2.setName(suggestionList.get(i));
                for (int j = 0; j < tempCatList.size(); j++) {
                    // The probe's model is reset to each category's name before the check, so the
                    // comparison always uses the category being tested.
                    cat2.setModel(tempCatList.get(j).getName());
                    if (suggestionList.get(i).contains(tempCatList.get(j).getName().toLowerCase())) {
                        if (!tempCatList.get(j).getCats().contains(cat2)) {
                            suggestionList.remove(i);
                            // Stepping i back cancels the loop's increment, so the entry that
                            // shifted into slot i after the removal is checked next instead of
                            // being skipped.
                            i--;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return suggestionList;
    }

    /**
     * Fetch auto suggestions based on query
     *
     * @param query
     * @return
     */
    ArrayList<String> fetchSuggestions(final String query) {
        // Starts an autocomplete task and returns the field as it stands when this method returns.
        // The new suggestions arrive later in the callback, which replaces the field and passes it
        // to the listener. A null result leaves both the field and the listener untouched.
        try {
            final StringListTask task = new StringListTask(query, "autocomplete", "");
            task.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        if (autoCompleteSuggestions != null
                                && autoCompleteSuggestions.size() > 0) {
                            // Clearing empties the list object currently in the field, which an
                            // earlier callback passed to the listener as that same object.
                            autoCompleteSuggestions.clear();
                        }
                        autoCompleteSuggestions = (ArrayList<String>) result;
                        listener.onSuggestions(autoCompleteSuggestions);

                    }
                    // The callback is detached after its first invocation, whether or not a result
                    // arrived.
                    task.setCallback(null);
                }
            });
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoCompleteSuggestions;
    }

    /**
     * Fetch search results based on query
     *
     * @param query
     * @param locale
     * @param numRas
     * @return
     */

    OpenSearchModel fetchSearchResults(final String query, final String locale, final int numRas) {

        try {
            // Follows the same pattern as fetchSuggestions: the return value is the previous
            // searchResults, and the new model reaches listener.onSearchResults from the callback.
            // query, locale and numRas are handed straight to the task.
            final OpenSearchTask task = new OpenSearchTask(query, "search", locale, numRas);
            task.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        searchResults = (OpenSearchModel) result;
                        listener.onSearchResults(searchResults);

                    }
                    task.setCallback(null);
                }
            });
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResults;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit handling to the SearchView's default action.
        return false;
    }


    /**
     * Reloads suggestions on every second character or when none are loaded, then filters them by the query.
     *
     * @param newText
     * @return
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // The text is trimmed before anything else. Empty text never fetches, but a non-empty
        // cache is still sent to the listener after filtering by the empty string, which keeps
        // every entry.
        try {
            newText = newText.trim();
            lastQuery = newText.trim();
            if (newText.length() != 0) {
                // A refetch runs when the trimmed text has even length or the cache is empty;
                // otherwise the cached list is only filtered. Example: typing a (length 1, empty
                // cache) fetches, ab fetches again, and abc only filters what the earlier fetch
                // delivered. The assignment below receives the cache as it was, because the
                // callback fills the field later.
                if (newText.length() % 2 == 0 ||
                        (autoCompleteSuggestions != null
                                && autoCompleteSuggestions.size() == 0
                                && newText.length() > 0)) {
                    //Reload suggestions list.
                    autoCompleteSuggestions = fetchSuggestions(newText.trim());

                }
            }

            if (autoCompleteSuggestions != null && autoCompleteSuggestions.size() > 0) {
                ArrayList<String> list = filterByPrefix(autoCompleteSuggestions, newText.trim());
                listener.onSuggestions(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the SearchView also run its default suggestion handling.
        return false;
    }

    /**
     * @param suggestions
     * @param filterPrefix
     * @return filteredSuggestions
     */
    private static ArrayList<String> filterByPrefix(ArrayList<String> suggestions, String filterPrefix) {
        // A suggestion is kept when it contains the text anywhere, not only at the start, compared
        // case-insensitively. Example: filter tv keeps Smart TV and TV stand. The result is a new
        // list and the input is not modified. A null argument throws inside the try, and the empty
        // or partly filled list is returned.
        ArrayList<String> filteredSuggestions = new ArrayList<>();
        try {
            filterPrefix = filterPrefix.toLowerCase();
            filteredSuggestions = new ArrayList<>();
            for (int i = 0; i < suggestions.size(); i++) {
                if (suggestions.get(i).toLowerCase().contains(filterPrefix)) {
                    filteredSuggestions.add(suggestions.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredSuggestions;
    }


    /**
     * Add search query to recent searches, with the latest topmost and a maximum of 2 results.
     *
     * @param searchText
     */
    public void addRecentSearch(final String searchText) {
        // Null, empty or blank text is ignored. The entry is stored trimmed and flagged recent. An
        // equal entry, as judged by RecentSearchModel's equals, is moved to the front instead of
        // being added twice. When more than two entries remain, the last one is dropped. Example:
        // [b, a] plus c gives [c, b, a], which is cut to [c, b]; [b, a] plus a gives [a, b].
        if (recentSearches == null || searchText == null || searchText.trim().length() == 0) {
            return;
        }
        RecentSearchModel recentSearchModel = new RecentSearchModel();
        recentSearchModel.setRecentSearch(true);
        recentSearchModel.setResultTitle(searchText.trim());
        if (recentSearches.contains(recentSearchModel)) {
            if (recentSearches.indexOf(recentSearchModel) != 0) {
                recentSearches.remove(recentSearchModel);
                recentSearches.add(0, recentSearchModel);
            }
        } else {
            recentSearches.add(0, recentSearchModel);
        }

        if (recentSearches.size() > 2) {
            recentSearches.remove(recentSearches.size() - 1);
        }

    }


    /**
     * @return recentlist
     */
    private List<RecentSearchModel> getRecentSearches() {
        return recentSearches;
    }

    /**
     * Search View Configurations :
     * single text or full view.
     *
     * @param context
     * @param searchMenuItem
     * @param isFullView
     * @return
     */
    public View configureSearchView(final Context context, final MenuItem searchMenuItem, final boolean isFullView) {

        // The cast requires the menu item's action view to be a SearchView.
        SearchView searchEditTxt = (SearchView) searchMenuItem.getActionView();

        // The hint is wrapped in a white font tag and parsed with Html.fromHtml, so it shows in
        // white.
        searchEditTxt.setQueryHint(Html.fromHtml("<font color = #ffffff>" + context.getString(R.string.answers_search_hint) + "</font>"));

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchEditTxt.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(ContextCompat.getColor(context, R.color.white));
        // When isFullView is false, the caller gets only the inner text field, which is the type
        // populateSearchAdapter accepts; otherwise it gets the whole SearchView.
        if (!isFullView) {
            return searchAutoComplete;
        } else {
            return searchEditTxt;
        }
    }


    /**
     * @param context
     * @param adapter
     * @param searchView
     * @param autoCompleteList
     * @param objects
     * @return search adapter
     */
    public RecentSearchAdapter populateSearchAdapter(final Context context,
                                                     RecentSearchAdapter adapter,
                                                     SearchView.SearchAutoComplete searchView,
                                                     ArrayList<String> autoCompleteList,
                                                     List<RecentSearchModel> objects) {
        // This local shadows the static field but refers to the same list. With an existing
        // adapter, its contents are replaced by the recent entries followed by the autocomplete
        // strings that do not equal a recent entry. Without an adapter, the recent entries are
        // inserted at the front of the caller's objects list, which is modified. A new adapter
        // over that list is then attached to searchView, and in that branch the converted
        // autocomplete strings are not shown.
        List<RecentSearchModel> recentSearches = getRecentSearches();
        List<RecentSearchModel> nonrecentSearches = new ArrayList<>();

        if (autoCompleteList != null) {
            int i = 0;
            for (int sz = autoCompleteList.size(); i < sz; i++) {
                // Each autocomplete string becomes a model flagged not recent, so it can be
                // compared with recent entries and listed alongside them.
                RecentSearchModel remove = new RecentSearchModel(autoCompleteList.get(i), false);
                nonrecentSearches.add(remove);
            }
        }
        if (adapter != null) {
            adapter.clear();
            if (recentSearches != null && recentSearches.size() > 0) {
                adapter.addAll(recentSearches);
                // Removing recent entries from the autocomplete models keeps a term from being
                // listed twice; whether a not-recent model equals a recent one depends on
                // RecentSearchModel's equals.
                nonrecentSearches.removeAll(recentSearches);
            }
            adapter.addAll(nonrecentSearches);
        } else {
            if ((recentSearches != null) && (recentSearches.size() > 0)) {
                objects.addAll(0, recentSearches);
            }
            adapter = new RecentSearchAdapter(context, R.layout.item_search_view, objects);
            searchView.setAdapter(adapter);
        }
        // The static lastQuery is passed, so the adapter gets the latest text typed in any
        // instance.
        adapter.setSearchQuery(lastQuery);
        return adapter;
    }
}
