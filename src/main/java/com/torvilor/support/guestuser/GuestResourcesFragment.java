/*
 * Shows a guest user's resources for one chosen product: a header with the product's category,
 * name and image, up to five videos, knowledge base categories, and links to community items and
 * security advisories. The product comes from the fragment arguments, from a picker screen
 * answered through onActivityResult, or from the recently viewed products combined with the name
 * saved in shared preferences. Each choice is reported to the hosting activity. Loads run one
 * after another: loadResources starts the videos, and the video, article and community results
 * each start the next load, ending with security. A shared progress dialog is shown at each step
 * and hidden on results and failures.
 */
package com.torvilor.support.guestuser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hotchemi.android.rate.OnClickButtonListener;
import com.torvilor.support.ChatFragment;
import com.torvilor.support.R;
import com.torvilor.support.adapters.CategoryAdapter;
import com.torvilor.support.adapters.RecyclerItemClickListener;
import com.torvilor.support.adapters.YoutubeAdapter2;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.DataCategory;
import com.torvilor.support.models.KBModel;
import com.torvilor.support.models.SecurityVulnerabilityModel;
import com.torvilor.support.models.UpdatedYoutubeModel;
import com.torvilor.support.models.community.CommunityModel;
import com.torvilor.support.myproduct.AddOfflineProductActivity;
import com.torvilor.support.resources.CommunityActivity;
import com.torvilor.support.resources.ProductSelectionActivity;
import com.torvilor.support.resources.SecurityAdvisoryActivity;
import com.torvilor.support.resources.YoutubeActivity;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A Fragment to display the topics for selected product and a list of topics.
 */
public class GuestResourcesFragment extends ChatFragment implements
        SearchView.OnQueryTextListener,
        OnClickButtonListener,
        GuestResourceLoader.CommunityCallback,
        GuestResourceLoader.KnowledgeBaseCallback,
        GuestResourceLoader.SecurityCallback,
        GuestResourceLoader.YoutubeCallback{
    /**
     * Videos as last delivered by the loader. Item clicks index into this list, so its order must
     * match the order shown in the video list.
     */
    private List<UpdatedYoutubeModel> youtubeVideos;
    private ProgressDialog progress;
    private TextView noVideosLabel, noArticlesLabel, productTitle, noProductsLabel;
    private LinearLayout communityLink, securityLink, resourceRootView;
    private RecyclerView videoRecyclerView, resourceRecyclerView;
    /**
     * One loader per created view; its collected video list and load counter serve only this
     * fragment's loads.
     */
    private GuestResourceLoader dashboardLoader;
    private List<CustomerGetProductModel> products;
    /**
     * productPending makes the next loadProducts use only selectedProduct instead of the recently
     * viewed list. productFlag is handed to YoutubeActivity.
     */
    private boolean productPending, productFlag;
    private CustomerGetProductModel selectedProduct;
    private ImageView selectedProductIcon;
    private CommunityModel community;
    /**
     * Next-page token from the last video delivery, passed on to YoutubeActivity. It is empty when
     * the list came from the cache or from deliverCollectedVideos.
     */
    private String youtubeToken = "";
    private List<SecurityVulnerabilityModel> securityVulnerabilities;
    private GuestProductCallback mCallback;
    /**
     * Product id from getSalesForceProductID, stored by loadResources so that showYoutubeVideos
     * can start the article load with it.
     */
    private String id;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private TextView noInternetLabel;
    /**
     * Kept so the previous click listener can be removed before a new one is added.
     */
    private RecyclerView.OnItemTouchListener videoItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_resources,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // bindViews must run before a product is applied, since it creates the preferences
            // editor used by applyProductIntent and chooseProduct. A product bundle in the
            // arguments is wrapped in an Intent so it follows the same path as a picker result;
            // without one, the recently viewed products are used.
            dashboardLoader = new GuestResourceLoader(getContext());
            bindViews(view);
            products = new ArrayList<>();
            securityVulnerabilities = new ArrayList<>();

            if (getArguments() != null && getArguments().containsKey(getString(R.string.selected_product_bundle_key))) {
                productFlag = false;
                applyProductIntent(new Intent().putExtra(getString(R.string.selected_product_bundle_key),
                        getArguments().getBundle(getString(R.string.selected_product_bundle_key))));
            } else { loadProducts(); }
            /*/Basic: Resource landing Page view analytics track */
            AppUtils.trackScreen(getString(R.string.ac_guest_resource_landing_page));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Start add product activity for guest user to select guest product for re source screen
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the product picker with request code 2 only on a first creation, and only when the
        // EXTRA_UID argument is false or absent. Arguments must be set before this runs, since
        // getBoolean is called on them.
        if(savedInstanceState == null && !getArguments().getBoolean(Intent.EXTRA_UID)){
            startActivityForResult(new Intent(getActivity(), AddOfflineProductActivity.class).putExtra(getString(R.string.is_guest_login), true), 2);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Checks the result code, not the request code: 2 marks a returned product. Any other
            // result, such as a cancelled picker, leads to account type selection and closes this
            // activity, but only when no recently viewed guest product is recorded.
            if (resultCode == 2) {
                productFlag = false;
                applyProductIntent(data);
            } else {
                if(!SupportDatabase.getInstance().hasRecentlyViewed(getString(R.string.is_guest_login))){
                    //Open guest account selection screen
                    startActivity(new Intent(getActivity(), AccountTypeActivity.class));
                    getActivity().finish();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the context and the product callback of the hosting activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only a GuestResourceActivity host is kept as the product callback; with any other host
        // mCallback stays null.
        if (context instanceof GuestResourceActivity) {
            mCallback = (GuestResourceActivity) context;
        }
    }


    /**
     * Loads the guest products and selects one of them.
     */
    private void loadProducts() {
        try {
                if (products == null) { products = new ArrayList<>(); }
                // After applyProductIntent the list holds just the chosen product. The pending
                // flag is cleared so that a later call reads the recently viewed products again.
                if(productPending){
                    products.clear();
                    products.add(selectedProduct);
                    productPending = false;
                } else {
                    products.clear();
                    products = SupportDatabase.getInstance().getRecentlyViewedProducts();
                }
                // With no products nothing is selected or loaded, and this method leaves the
                // no-products label as it is.
                if(products.size() > 0){
                    noProductsLabel.setVisibility(View.GONE);
                    resourceRootView.setVisibility(View.VISIBLE);
                    chooseProduct(products);
                }
        } catch (Exception e){
            e.printStackTrace();
            showProgress(false);
        }
    }

    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
        showProgress(false);
    }

    /**
     * @param view The fragment's root view.
     */
    private void bindViews(View view) {
        try {
            noVideosLabel = (TextView) view.findViewById(R.id.no_videos_lbl);
            noArticlesLabel = (TextView) view.findViewById(R.id.no_articles_lbl);
            noProductsLabel = (TextView) view.findViewById(R.id.no_products_lbl);
            communityLink = (LinearLayout) view.findViewById(R.id.community_link);
            securityLink = (LinearLayout) view.findViewById(R.id.security_link);
            resourceRecyclerView = (RecyclerView) view.findViewById(R.id.resource_recycler_view);
            resourceRootView = (LinearLayout) view.findViewById(R.id.resource_root_view);
            // The no-internet label belongs to the activity's layout, so it is found through
            // getActivity() rather than the fragment view.
            noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);

            LinearLayout selectedProdLayout = (LinearLayout) view.findViewById(R.id.selected_prod_layout);
            selectedProductIcon = (ImageView) view.findViewById(R.id.selected_prod_icon);
            productTitle = (TextView) view.findViewById(R.id.selected_prod_tittle);

            noInternetLabel.setVisibility(View.GONE);
            noVideosLabel.setVisibility(View.GONE);

            videoRecyclerView = (RecyclerView) view.findViewById(R.id.video_recycler_view);
            videoRecyclerView.setHasFixedSize(false);

            communityLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the community model from the last onCommunityLoaded. The link only
                    // becomes visible when that model has items.
                    startActivity(new Intent(getContext(),
                            CommunityActivity.class).putExtra("PRODUCT",
                            selectedProduct.getProduct()).putExtra("COMMUNITY", community));
                }
            });

            securityLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the list stored by the last onSecurityLoaded as Serializable, so that
                    // list's type must be serializable.
                    startActivity(new Intent(getContext(),
                            SecurityAdvisoryActivity.class).putExtra("PRODUCT",
                            selectedProduct.getProduct()).putExtra("SECURITY",
                            (Serializable) securityVulnerabilities));
                }
            });

            // Opens the product selection screen to choose another product.
            selectedProdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProductSelection();
                }
            });
            // The editor created here is reused for every write of the saved guest product name.
            preferences = getActivity().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();
            youtubeVideos = new ArrayList<>();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Selects the saved guest product from the list, or the first product if none is saved,
     * and updates the UI consequently.
     *
     * @param prodList the available products.
     */
    private void chooseProduct(List<CustomerGetProductModel> prodList) {
        // Example: a saved name X with the list [A, X] selects X, while no saved name selects A
        // and saves its name. If several entries match, each one is reported and the last wins. If
        // none matches and no product was selected before, the null check below falls back to the
        // first entry; otherwise the earlier selection is kept.
        try {
            if (prodList.size() > 0){
                String productName = preferences.getString(getString(R.string.guest_product), null);
                if(productName == null || productName.trim().length() == 0){
                    preferencesEditor.putString(getString(R.string.guest_product), prodList.get(0).getProduct());
                    selectedProduct = prodList.get(0);
                    mCallback.onProductSelected(selectedProduct);
                } else {
                    for (int i = 0; i < prodList.size(); i++) {
                        if (prodList.get(i).getProduct().equals(productName)) {
                            selectedProduct = prodList.get(i);
                            mCallback.onProductSelected(selectedProduct);
                        }
                    }
                }
                preferencesEditor.apply();
            }
            if(selectedProduct == null){
                selectedProduct = prodList.get(0);
                mCallback.onProductSelected(selectedProduct);
                preferencesEditor.putString(getString(R.string.guest_product), prodList.get(0).getProduct()).apply();
            }
            // The header is updated first, then the chain of resource loads starts for the chosen
            // product.
            updateProductHeader();
            loadResources();
        } catch (Exception e){
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * Opens the product selection screen for the current product.
     */
    private void openProductSelection(){
        // The current product travels in a Bundle under the same keys that applyProductIntent
        // reads. The picker's answer comes back through onActivityResult with result code 2.
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.selected_product_key), selectedProduct);
            Intent intent = new Intent(getActivity(), ProductSelectionActivity.class);
            intent.putExtra(getString(R.string.selected_product_bundle_key), bundle);

            /**
             * Shared element transition for the product icon and title.
             */
            Pair<View, String> image = Pair.create((View) selectedProductIcon,
                    getString(R.string.transition_name_image));
            Pair<View, String> title = Pair.create((View) productTitle,
                    getString(R.string.transition_name_title));
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(
                            getActivity(), image, title);
            startActivityForResult(intent, 2, options.toBundle());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to update product header with selected product details.
     */
    private void updateProductHeader() {
        try {
            if (selectedProduct != null) {
                if (youtubeVideos != null) {
                    youtubeVideos.clear();
                }
                productTitle.setText(selectedProduct.getCategory() + " - "
                        + selectedProduct.getProduct());
                // The header reads category, a dash, then the product name. An empty or missing
                // image URL sets the placeholder directly instead of calling Picasso.
                if (selectedProduct.getImageURL() != null && selectedProduct.getImageURL()
                        .trim().length() != 0) {
                    Picasso.get().load(AppUtils.formatUrl(selectedProduct.getImageURL()))
                            .placeholder(R.drawable.placeholder).into(selectedProductIcon);
                } else {
                    selectedProductIcon.setImageResource(R.drawable.placeholder);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * Apply custom product selection from available list to resource screen.
     * @param data Intent which carries serialized CustomerGetProductModel model.
     */
    private void applyProductIntent(Intent data){
        // Expects a Bundle extra holding a serialized CustomerGetProductModel. The product name is
        // saved before loadProducts runs, so chooseProduct finds it in the one-item list and keeps
        // this product. Missing data is only logged.
        try {
            if (data != null && data.hasExtra(getString(R.string.selected_product_bundle_key))) {
                Bundle bundle = data.getBundleExtra(getString(R.string.selected_product_bundle_key));
                if (bundle != null) {
                    selectedProduct = (CustomerGetProductModel) bundle
                            .getSerializable(getString(R.string.selected_product_key));
                    mCallback.onProductSelected(selectedProduct);
                    preferencesEditor.putString(getString(R.string.guest_product), selectedProduct.getProduct());
                    preferencesEditor.apply();
                    updateProductHeader();
                    productPending = true;
                    loadProducts();
                } else { Log.d("Product Details", "Empty "); }
            } else { Log.d("Intent", "Empty "); }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to manage calls of loading various resources.
     */
    private void loadResources() {
        try {
            id = selectedProduct.getSalesForceProductID();
            // Every section is hidden first so nothing from the previous product stays visible;
            // each callback in the chain shows its own section again. When offline, no load starts
            // and the no-products label replaces the resource area.
            communityLink.setVisibility(View.GONE);
            securityLink.setVisibility(View.GONE);
            noVideosLabel.setVisibility(View.GONE);
            noArticlesLabel.setVisibility(View.GONE);
            videoRecyclerView.setVisibility(View.GONE);
            resourceRecyclerView.setVisibility(View.GONE);
            if (AppUtils.isNetworkAvailable(context)) {
                if (selectedProduct != null) {
                    loadYoutubeVideos(selectedProduct.getProduct()); }
            } else {
                showNoInternet();
                resourceRootView.setVisibility(View.GONE);
                noProductsLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
            showProgress(false);
        }
    }


    /**
     * This method load youtube videos for selected and profile product.
     * SelectedProduct variable has the prod name with model number.
     */
    private void loadYoutubeVideos(String lastCheckedModel) {
        try {
            showProgress(true);
            // The product name is passed as the loader's token argument, so the first video search
            // uses the product name and the loader's follow-up search uses the category.
            dashboardLoader.loadYoutube(lastCheckedModel, selectedProduct, this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This method load Content Programme knowledge base topics and populate on UI.
     */
    private void loadKnowledgeBase(String id) {
        try {
            showProgress(true);
            dashboardLoader.loadKnowledgeBase(id, selectedProduct.getProduct(), this);
        } catch (Exception e){
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * Load Community object from storage or from server and populate its data on UI.
     */
    private void loadCommunity(String modelNumber) {
        try {
            showProgress(true);
            dashboardLoader.loadCommunity(modelNumber, this);
        } catch (Exception e){
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * Show the content programme videos retrieved from youtube for various products.
     */
    private void showYoutubeVideos() {
        // Shows at most the first five videos. For 7 videos the adapter gets entries 0 to 4 of a
        // copy, so positions still match youtubeVideos. An empty or null list shows the no-videos
        // label instead.
        try {
            int youtubeVideosSize = 0;
            if(youtubeVideos != null){
                youtubeVideosSize = youtubeVideos.size();
            }
            if (youtubeVideosSize > 0) {
                YoutubeAdapter2 videoAdapter;
                List<UpdatedYoutubeModel> myList = new ArrayList<>();
                myList.addAll(youtubeVideos);
                if(youtubeVideosSize > 5){
                    videoAdapter = new YoutubeAdapter2(myList.subList(0, 5));
                } else {
                    videoAdapter = new YoutubeAdapter2(myList);
                }
                videoRecyclerView.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();
                videoRecyclerView.setVisibility(View.VISIBLE);
                noVideosLabel.setVisibility(View.GONE);
            } else {
                videoRecyclerView.setVisibility(View.GONE);
                noVideosLabel.setVisibility(View.VISIBLE);
            }

            // Removing the old listener first keeps repeated calls from stacking click handlers
            // that would each open YoutubeActivity.
            if (videoItemClickListener != null) {
                videoRecyclerView.removeOnItemTouchListener(videoItemClickListener);
            }
            videoRecyclerView.addOnItemTouchListener(videoItemClickListener = new RecyclerItemClickListener(getContext(), videoRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    Intent i = new Intent(getActivity(), YoutubeActivity.class);
                    // The click reads youtubeVideos at click time and sends the whole list, not
                    // only the five shown, together with the token and productFlag. The cast
                    // requires the list to be an ArrayList.
                    UpdatedYoutubeModel youtubeModel = youtubeVideos.get(position);
                    if (youtubeModel.getYoutubeVideoID() != null) {
                        i.putExtra(getString(R.string.youtubelbl).toLowerCase(), youtubeModel);
                        i.putExtra(getString(R.string.youtube_token_key).toLowerCase(), youtubeToken);
                        i.putExtra(getString(R.string.youtube_product_flag_key).toLowerCase(), productFlag);
                        i.putParcelableArrayListExtra(getString(R.string.youtube_list_key).toLowerCase(),
                                (ArrayList<? extends Parcelable>)youtubeVideos);
                        /*/Basic: Guest Youtube banner click track */
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(getString(R.string.ac_resource_youtube_video_id), youtubeModel.getYoutubeVideoID());
                        params.put(getString(R.string.ac_resource_model_number), selectedProduct.getProduct());
                        params.put(getString(R.string.ac_resource_youtube_video_position), position);
                        AppUtils.trackEvent(getString(R.string.ac_resource_youtube_video_event), params);
                        startActivity(i);
                    }
                }
                @Override public void onItemLongPress(int position) { }
            }));

            // Hides the dialog and starts the next step, the article load, whether or not any
            // videos were found.
            showProgress(false);
            loadKnowledgeBase(id);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override public void onClickButton(int position) { }

    /**
     * Called after the fetched articles are shown on UI.
     */
    private void updateArticles() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showProgress(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showProgress(false);
    }

    /**
     * Method to show progress dialog on UI.
     * @param show flag to show or hide the progress.
     */
    private void showProgress(boolean show) {
        // The dialog is built once and cannot be cancelled by the user. Showing it again while
        // visible does nothing, and it is dismissed only while the fragment is attached.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.dialog_fetch_info));
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
        }
        if (show) {
            if (!progress.isShowing()) {
                progress.show();
            }
        } else {
            if (isAdded() && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    @Override
    public void onKnowledgeBaseLoaded(Object jsonObject, KBModel model) {
        // An empty or missing category list hides the article list. In every case the dialog is
        // hidden, and the community load follows when a product is selected.
        if (model != null && model.getDataCategories() != null) {
            List<DataCategory> catList = model.getDataCategories();
            if (catList != null && !catList.isEmpty() && catList.size() > 0) {
                CategoryAdapter adapter = new CategoryAdapter(catList, model, selectedProduct.getProduct());
                resourceRecyclerView.setAdapter(adapter);
                noArticlesLabel.setVisibility(View.GONE);
                resourceRecyclerView.setVisibility(View.VISIBLE);
                updateArticles();
            } else {
                resourceRecyclerView.setVisibility(View.GONE);
            }
        } else {
            resourceRecyclerView.setVisibility(View.GONE);
        }
        showProgress(false);
        if (selectedProduct != null){
            loadCommunity(selectedProduct.getProduct());
        } else {
            noArticlesLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCommunityLoaded(Object jObject, CommunityModel communityModel) {
            community = communityModel;
            if (community != null && community.getItems() != null
                    && community.getItems().size() > 0) {
                communityLink.setVisibility(View.VISIBLE);
            } else {
                communityLink.setVisibility(View.GONE);
            }
        // The dialog is hidden and shown again around the last step of the chain, the security
        // load.
        showProgress(false);
        showProgress(true);
        // The loader gets an empty product id; advisories are matched to the product by name in
        // onSecurityLoaded.
        dashboardLoader.loadSecurity("", this);
    }

    @Override
    public void onSecurityLoaded(Object json, boolean isFromCache, List<SecurityVulnerabilityModel> model) {
        // Empties the old list before the field takes the loader's list. The security link shows
        // if any advisory's tagged products contain the product name, and the loop stops at the
        // first match. An empty list leaves the link's visibility as it was.
        securityVulnerabilities.clear();
        securityVulnerabilities = model;
        for (int i = 0; i < securityVulnerabilities.size(); i++) {
           if (securityVulnerabilities.get(i).getTaggedProducts()
                   .contains(selectedProduct.getProduct())) {
               securityLink.setVisibility(View.VISIBLE);
               break;
           } else {
               securityLink.setVisibility(View.GONE);
           }
        }
        // The no-articles label appears only when the article list and the community and security
        // links are all hidden.
        if(resourceRecyclerView.getVisibility() != View.VISIBLE
                && securityLink.getVisibility() != View.VISIBLE
                && communityLink.getVisibility() != View.VISIBLE){
            noArticlesLabel.setVisibility(View.VISIBLE);
        } else {
            noArticlesLabel.setVisibility(View.GONE);
        }
        showProgress(false);
    }

    @Override
    public void onYoutubeLoaded(String nextToken, List<UpdatedYoutubeModel> youtubeList) {
        // Keeps the loader's list reference rather than a copy, then redraws the videos and
        // continues the chain.
        youtubeVideos = youtubeList;
        youtubeToken = nextToken;
        showYoutubeVideos();
    }

    @Override
    public void onErrorCode(int errorCode) {
        showNoInternet();
        showProgress(false);
        if (errorCode == dashboardLoader.productsErrorCode) {
            resourceRootView.setVisibility(View.GONE);
            noProductsLabel.setVisibility(View.VISIBLE);
        }
        if (errorCode == dashboardLoader.communityErrorCode) {
            communityLink.setVisibility(View.GONE);
        }
        if (errorCode == dashboardLoader.securityErrorCode) {
            securityLink.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(Exception e) {
        showProgress(false);
    }

    @Override
    public void onEmptyResult() {
        showProgress(false);
    }

    @Override
    public void onStatusCode(int errorCode) {
        if (errorCode == dashboardLoader.articlesErrorCode) {
            resourceRecyclerView.setVisibility(View.GONE);
        }
        if (errorCode == dashboardLoader.productsErrorCode) {
            showYoutubeVideos();
        }
    }
}
