/*
 * Loads four kinds of guest resources for a product (knowledge base articles, community items,
 * security advisories and YouTube videos) and reports each outcome through a callback interface
 * for that kind. Each public load first asks SupportDatabase for an unexpired cached copy and
 * parses it with Gson. With no cache and no network it reports that kind's error code; otherwise
 * it runs an async task and parses the task's result when its listener fires. The video path keeps
 * state across calls: youtubeVideos collects results, fetchingMore marks a second search by
 * category, and youtubeLoads lets a newer loadYoutube call discard replies meant for an older one.
 */
package com.torvilor.support.guestuser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CommunityTask;
import com.torvilor.support.asyncTask.KBArticleTask;
import com.torvilor.support.asyncTask.SecurityVulnerabilityTask;
import com.torvilor.support.asyncTask.ServiceRequestTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.KBModel;
import com.torvilor.support.models.SecurityVulnerabilityModel;
import com.torvilor.support.models.UpdatedYoutubeModel;
import com.torvilor.support.models.community.CommunityModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resource controller methods to load various resources for Guest Users like
 * Videos, Support Articles, Community Articles and Security Advisory
 * topics.
 */
public class GuestResourceLoader {
    /**
     * Class Variables.
     */
    private Context context;
    /**
     * True only while the extra category search started by parseYoutube is running. It stops that
     * search from starting a third one, and it lets deliverCollectedVideos hand over what the
     * first search found.
     */
    private boolean fetchingMore;
    /**
     * Videos gathered for the current load. loadYoutube replaces the list, while the category
     * search appends to the same list.
     */
    private List<UpdatedYoutubeModel> youtubeVideos;
    /**
     * Counts the video loads. Each load starts a new list, and a search result that arrives after
     * a newer load has started is dropped.
     */
    private int youtubeLoads;

    /**
     * Error codes reported to the callbacks.
     */
    public int productsErrorCode = 451;
    /**
     * The fragment compares each received code with these fields in separate if statements, so the
     * four values must stay distinct or more than one branch would run.
     */
    public int articlesErrorCode = 452;
    public int communityErrorCode = 453;
    public int securityErrorCode = 454;

    /**
     * Standard one parameter constructor. Initializes context variable.
     *
     * @param context Context.
     */
    public GuestResourceLoader(Context context) {
        this.context = context;
    }

    /**
     * Looks up cached articles by product id with the ticket expiry, and parses a cached
     * JSONObject at once on the caller's thread. A null task result is reported through
     * onStatusCode with articlesErrorCode, not through onEmptyResult as the other loads do. The
     * offline case uses onErrorCode with the same code. This method has no try block, so a failing
     * lookup or cast reaches the caller.
     */
    public void loadKnowledgeBase(final String salesForceProductId, final String productName, final KnowledgeBaseCallback callback) {
        JSONObject jsonArticles = (JSONObject) SupportDatabase.getInstance()
                .getOfflineResource(SupportDatabase.getInstance().knowledgeType,
                        salesForceProductId,
                        SupportDatabase.getInstance().ticketExpiry);
        if (jsonArticles != null) {
            parseKnowledgeBase(jsonArticles, true, callback);
        } else if (!AppUtils.isNetworkAvailable(context)) {
            callback.onErrorCode(articlesErrorCode);
        } else {
            final KBArticleTask task = new KBArticleTask(salesForceProductId);
            task.execute();
            task.setListener(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(final Object result) {
                    if (result != null) {
                        parseKnowledgeBase(result, false, callback);
                    } else {
                        callback.onStatusCode(articlesErrorCode);
                    }
                    // Drops the listener once its one result has been handled, so the task no
                    // longer refers to the callback.
                    task.setListener(null);
                }
            });
        }
    }

    /**
     * Cached data is JSON, so it is turned into a KBModel by writing it to a string and reading it
     * back with Gson. A network result is already a KBModel and is only cast. The raw result is
     * passed along with the model. A wrong type or bad JSON ends in onLoadFailed instead of
     * onKnowledgeBaseLoaded.
     */
    private void parseKnowledgeBase(Object result, boolean isCache, KnowledgeBaseCallback callback) {
        try {
            KBModel articles;
            if (isCache) {
                Type type = new TypeToken<KBModel>() {
                }.getType();
                articles = new Gson().fromJson(result.toString(), type);
            } else {
                articles = (KBModel) result;
            }
            callback.onKnowledgeBaseLoaded(result, articles);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    /**
     * Follows the same cache, offline and task path as loadKnowledgeBase, keyed by model number
     * with the product expiry. Here the listener is set before execute, and a null result gives
     * onEmptyResult.
     */
    public void loadCommunity(final String modelNumber,
                              final CommunityCallback callback) {
        try {
            JSONObject jsonObject = (JSONObject) SupportDatabase.getInstance()
                    .getOfflineResource(SupportDatabase.getInstance().communityType,
                            modelNumber, SupportDatabase.getInstance().productExpiry);
            if (jsonObject != null) {
                parseCommunity(jsonObject, true, callback);
            } else if (!AppUtils.isNetworkAvailable(context)) {
                callback.onErrorCode(communityErrorCode);
            } else {
                final CommunityTask task = new CommunityTask(modelNumber);
                task.setListener(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(final Object result) {
                        if (result != null) {
                            parseCommunity(result, false, callback);
                        } else {
                            callback.onEmptyResult();
                        }
                        task.setListener(null);
                    }
                });
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    /**
     * Mirrors parseKnowledgeBase for CommunityModel: Gson for cached JSON, a cast for a task
     * result.
     */
    private void parseCommunity(Object result, boolean isCache, CommunityCallback callback) {
        try {
            CommunityModel communityModel;
            if (isCache) {
                Type type = new TypeToken<CommunityModel>() {
                }.getType();
                communityModel = new Gson().fromJson(result.toString(), type);
            } else {
                communityModel = (CommunityModel) result;
            }
            callback.onCommunityLoaded(result, communityModel);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    /**
     * The security cache entry is a JSONArray keyed by supportProductId with the resource expiry.
     * Offline with no cache gives securityErrorCode, and a null task result gives onEmptyResult.
     */
    public void loadSecurity(String supportProductId, final SecurityCallback callback) {
        try {
            JSONArray jsonArray = (JSONArray) SupportDatabase.getInstance()
                    .getOfflineResource(SupportDatabase.getInstance().securityAdvisoryType,
                            supportProductId, SupportDatabase.getInstance().resourceExpiry);
            if (jsonArray != null) {
                parseSecurity(jsonArray, true, callback);
            } else if (!AppUtils.isNetworkAvailable(context)) {
                callback.onErrorCode(securityErrorCode);
            } else {
                final SecurityVulnerabilityTask task = new
                        SecurityVulnerabilityTask(supportProductId);
                task.setListener(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(final Object result) {
                        if (result != null) {
                            parseSecurity(result, false, callback);
                        } else {
                            callback.onEmptyResult();
                        }
                        task.setListener(null);
                    }
                });
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    /**
     * The list type token is needed because a plain class cannot carry the element type of a
     * generic List. isCache is passed on so the listener can tell a cached list from a fresh one.
     */
    private void parseSecurity(Object result, boolean isCache, SecurityCallback callback) {
        try {
            List<SecurityVulnerabilityModel> model;
            if (isCache) {
                Type type = new TypeToken<List<SecurityVulnerabilityModel>>() {
                }.getType();
                model = new Gson().fromJson(result.toString(), type);
            } else {
                model = (List<SecurityVulnerabilityModel>) result;
            }
            callback.onSecurityLoaded(result, isCache, model);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    /**
     * Starts a fresh video load. Incrementing youtubeLoads makes any reply still pending from an
     * earlier load stale. The list and fetchingMore are reset so the category search can run once
     * for this load.
     */
    public void loadYoutube(String nextToken, final CustomerGetProductModel product, final YoutubeCallback callback) {
        youtubeLoads++;
        youtubeVideos = new ArrayList<>();
        fetchingMore = false;
        searchYoutube(nextToken, product, callback);
    }

    /**
     * Used by the first search and by the category search. The load number is captured before any
     * async work so the reply can be matched to the load that asked for it. The category search
     * captures the same number, since it does not increment the counter.
     */
    private void searchYoutube(String nextToken, final CustomerGetProductModel product, final YoutubeCallback callback) {
        final int load = youtubeLoads;
        try {
            final JSONArray jsonArray = (JSONArray) SupportDatabase.getInstance()
                    .getOfflineResource(SupportDatabase.getInstance().youtubeType,
                            product.getProduct(), SupportDatabase.getInstance().profileExpiry);
            // A non-empty cached list is delivered as it is, with an empty next-page token, and
            // skips parseYoutube. This path therefore has no de-duplication, no category search
            // and no re-saving.
            if (jsonArray != null && jsonArray.length() != 0) {
                Type listType = new TypeToken<List<UpdatedYoutubeModel>>() {
                }.getType();
                List<UpdatedYoutubeModel> list = new Gson().fromJson(jsonArray.toString(), listType);
                callback.onYoutubeLoaded("", list);
            } else if (!AppUtils.isNetworkAvailable(context)) {
                // Offline during the category search still delivers what the first search found;
                // otherwise the products error code is reported.
                if (!deliverCollectedVideos(callback)) {
                    callback.onErrorCode(productsErrorCode);
                }
            } else {
                final ServiceRequestTask task = new ServiceRequestTask(nextToken, "", null);
                task.execute();
                task.setCallback(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(final Object result) {
                        // A reply for an older load is dropped without any callback, so only the
                        // newest loadYoutube reaches the listener.
                        if (load != youtubeLoads) {
                            task.setCallback(null);
                            return;
                        }
                        if (result != null) {
                            try {
                                // The task result is expected to be a JSON string. A
                                // ClassCastException or JSONException goes to onLoadFailed.
                                parseYoutube(new JSONObject((String) result), product, false, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onLoadFailed(e);
                            }
                        } else if (!deliverCollectedVideos(callback)) {
                            callback.onEmptyResult();
                        }
                        task.setCallback(null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    /**
     * Returns true only if the category search is running and the first search found at least one
     * video; it then ends that search and delivers the list with an empty token. Otherwise it does
     * nothing and returns false, leaving the caller to report the failure.
     */
    private boolean deliverCollectedVideos(YoutubeCallback callback) {
        if (!fetchingMore || youtubeVideos == null || youtubeVideos.isEmpty()) {
            return false;
        }
        fetchingMore = false;
        callback.onYoutubeLoaded("", youtubeVideos);
        return true;
    }

    /**
     * Appends each returned item whose video id is not blank, tagging it with the product's
     * category and name. It reads id.videoId, the snippet's title and description, and the medium
     * thumbnail URL. An empty or missing items array calls onEmptyResult but does not return, so
     * the category search or the delivery below can still follow.
     */
    private void parseYoutube(JSONObject reader, CustomerGetProductModel product, boolean isCache, YoutubeCallback callback) {
        JSONArray youtubeResults = null;
        try {
            if (youtubeVideos == null) {
                youtubeVideos = new ArrayList<>();
            }
            if (reader.has("items")) {
                youtubeResults = reader.getJSONArray("items");
            }
            final String youtubeNextPageToken = SupportDatabase.getInstance().getJsonString(reader, "nextPageToken");
            if (youtubeResults != null && youtubeResults.length() > 0) {
                int youtubeCount = youtubeResults.length();
                for (int y = 0; y < youtubeCount; y++) {
                    UpdatedYoutubeModel youtubeModel = new UpdatedYoutubeModel();
                    youtubeModel.setCategoryName(product.getCategory());
                    youtubeModel.setProductName(product.getProduct());
                    youtubeModel.setYoutubeVideoID(SupportDatabase.getInstance().getJsonString(youtubeResults.getJSONObject(y).getJSONObject("id"), "videoId"));
                    youtubeModel.setYoutubeTitle(SupportDatabase.getInstance().getJsonString(youtubeResults.getJSONObject(y).getJSONObject("snippet"), "title"));
                    youtubeModel.setYoutubeDescription(SupportDatabase.getInstance().getJsonString(youtubeResults.getJSONObject(y).getJSONObject("snippet"), "description"));
                    youtubeModel.setYoutubeThumbnailURL(SupportDatabase.getInstance().getJsonString(youtubeResults.getJSONObject(y).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium"), "url"));
                    if (youtubeModel.getYoutubeVideoID().trim().length() > 0) {
                        youtubeVideos.add(youtubeModel);
                    }
                }
            } else {
                callback.onEmptyResult();
            }
            // Remove duplicates while keeping the order
            Set<UpdatedYoutubeModel> yModels = new LinkedHashSet<>();
            // Order-preserving de-duplication through LinkedHashSet, which relies on
            // UpdatedYoutubeModel's equals and hashCode. The same list object is refilled rather
            // than replaced.
            yModels.addAll(youtubeVideos);
            youtubeVideos.clear();
            youtubeVideos.addAll(yModels);
            // Example: the product search yields 3 videos, so 3 < 5 with fetchingMore false, and a
            // second search runs with the category as its token argument. If it adds 4 more, the
            // list holds 7 and fetchingMore is now true, so the else branch saves and delivers all
            // 7. A first search with 5 or more delivers at once. The second pass always delivers,
            // however few it found.
            if (youtubeVideos.size() < 5 && !fetchingMore) {
                // Too few videos: search once more by the product category
                fetchingMore = true;
                searchYoutube(product.getCategory(), product, callback);
            } else {
                fetchingMore = false;
                // Only network results are saved, as the whole de-duplicated list under the
                // product name. isCache is false at the one call in this class.
                if (!isCache) {
                    SupportDatabase.getInstance().saveOfflineResource(SupportDatabase.getInstance().youtubeType, product.getProduct(), new Gson().toJson(youtubeVideos), "");
                }
                // The next-page token comes from this reply, which after a category search is that
                // search's token.
                callback.onYoutubeLoaded(youtubeNextPageToken, youtubeVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    public interface CommunityCallback {
        void onCommunityLoaded(Object result, CommunityModel model);

        void onLoadFailed(Exception e);

        void onErrorCode(int errorCode);

        void onEmptyResult();
    }

    /**
     * onErrorCode arrives when the device is offline and no cache exists; onStatusCode arrives
     * when the task returns null.
     */
    public interface KnowledgeBaseCallback {
        void onKnowledgeBaseLoaded(Object result, KBModel model);

        void onLoadFailed(Exception e);

        void onErrorCode(int errorCode);

        void onStatusCode(int errorCode);
    }

    public interface SecurityCallback {
        void onSecurityLoaded(Object result, boolean isCache, List<SecurityVulnerabilityModel> model);

        void onLoadFailed(Exception e);

        void onErrorCode(int errorCode);

        void onEmptyResult();
    }

    /**
     * Within one load a listener can get onEmptyResult and then onYoutubeLoaded, because
     * parseYoutube goes on after reporting an empty reply.
     */
    public interface YoutubeCallback {
        void onYoutubeLoaded(String nextToken, List<UpdatedYoutubeModel> list);

        void onLoadFailed(Exception e);

        void onErrorCode(int errorCode);

        void onEmptyResult();
    }
}
