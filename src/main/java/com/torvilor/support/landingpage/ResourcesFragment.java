/*
 * Shows help resources for one of the user's products: it picks a product, then loads its videos,
 * knowledge-base articles, community items and security advisories one after another. Products
 * come from SupportDatabase or, when none are stored, from a CustomerProductsTask that fills the
 * database before the list is read again. showProducts settles selectedProduct and calls
 * loadProductDetails, which starts a chain in which each GuestResourceLoader callback starts the
 * next load: videos, then knowledge base, then community, then security. The fragment is one
 * shared callback for every loader step, so the fields selectedProduct, youtubeVideos and
 * progressDialog carry state between the steps. Loading starts from onViewCreated or
 * setUserVisibleHint, depending on which sees the fragment visible after its view exists.
 */
package com.torvilor.support.landingpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hotchemi.android.rate.OnClickButtonListener;
import com.google.gson.Gson;
import com.torvilor.support.ChatFragment;
import com.torvilor.support.R;
import com.torvilor.support.adapters.CategoryAdapter;
import com.torvilor.support.adapters.RecyclerItemClickListener;
import com.torvilor.support.adapters.YoutubeAdapter2;
import com.torvilor.support.analytics.AppRatingDialog;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CustomerProductsTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.guestuser.GuestResourceLoader;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.DataCategory;
import com.torvilor.support.models.KBModel;
import com.torvilor.support.models.SecurityVulnerabilityModel;
import com.torvilor.support.models.UpdatedYoutubeModel;
import com.torvilor.support.models.community.CommunityModel;
import com.torvilor.support.myproduct.AddProductActivity;
import com.torvilor.support.myproduct.ViewMyProduct;
import com.torvilor.support.profile.EditProfileActivity;
import com.torvilor.support.resources.CommunityActivity;
import com.torvilor.support.resources.OpenSearchListActivity;
import com.torvilor.support.resources.ProductSelectionActivity;
import com.torvilor.support.resources.SecurityAdvisoryActivity;
import com.torvilor.support.resources.YoutubeActivity;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourcesFragment extends ChatFragment implements SearchView.OnQueryTextListener, OnClickButtonListener,
        AsyncCallbacks.Callback, GuestResourceLoader.CommunityCallback,
        GuestResourceLoader.KnowledgeBaseCallback,
        GuestResourceLoader.SecurityCallback,
        GuestResourceLoader.YoutubeCallback {

    /**
     * Header views for the current product; tapping the layout opens the product picker unless the
     * product is fixed.
     */
    private ImageView selectedProductIcon;
    private LinearLayout selectedProductLayout;
    private TextView selectedProductTitle;

    private LinearLayout videoLayout, securityLink,communityLink,rootLayout;
    private RecyclerView videosRecycler, articlesRecycler;
    private TextView noInternetLabel,noVideosLabel,noArticlesLabel;
    private TextView noProductsLabel;
    private FloatingActionButton openSearchFab;

    /**
     * Holds the "product" key with the name of the last chosen product, plus the review popup
     * keys; both fields are set in bindViews, so that method must run before showProducts,
     * handleProductResult or showReviewPopup use them.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * selectedProduct is the product whose resources are shown; productModel is the one passed in
     * the arguments and is used in its place whenever productFixed is true.
     */
    private CustomerGetProductModel selectedProduct, productModel;
    private ProgressDialog progressDialog;
    private List<CustomerGetProductModel> products;
    private Context context;
    private GuestResourceLoader guestUserManager;
    /**
     * Kept so that showVideos can remove the old listener before adding a new one; otherwise each
     * reload would stack one more click handler on the video list.
     */
    private RecyclerView.OnItemTouchListener videoTouchListener;

    private List<UpdatedYoutubeModel> youtubeVideos;
    private CommunityModel communityModel;
    private List<SecurityVulnerabilityModel> securityVulnerabilities;
    /**
     * Page token from the latest video response, passed on to YoutubeActivity with the list.
     */
    private String nextPageToken = "";

    /**
     * Copied from the selected product in loadProductDetails and passed to loadCommunity once the
     * videos are done.
     */
    private String salesForceProductId;

    /**
     * Set once the video search has fallen back from the product name to its category; showVideos
     * shows the "no videos" label only after that fallback.
     */
    private boolean videosSearched;
    /**
     * Set by handleProductResult so the next loadProducts builds the list from selectedProduct
     * alone; loadProducts clears it again.
     */
    private boolean productChanged;
    /**
     * userVisible and viewCreated work together: whichever of setUserVisibleHint and onViewCreated
     * runs second sees both set and starts loading.
     */
    private boolean userVisible = false;
    private boolean viewCreated = false;
    private boolean showOpenSearchIcon = false;

    /**
     * productFixed is true when the product came in through the arguments and the user may not
     * change it.
     */
    private Boolean productFixed = false, firstLaunch = true;

    /**
     * Allows one silent retry of the product request after an unexpected server response;
     * loadProducts drops it to 0 on that retry and never raises it again.
     */
    private int retryCount = 1;

    private AppRatingDialog reviewPopupHelper;
    /**
     * Written in onResume; loadProducts opens AddProductActivity for a user with no products only
     * while this is true.
     */
    private boolean countryValid;

    public ResourcesFragment() {

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments before the view is bound: any arguments fix the product and mark the
        // fragment visible, so that onViewCreated loads at once without waiting for
        // setUserVisibleHint.
        View view = inflater.inflate(R.layout.activity_myresources, container, false);
        try {
            reviewPopupHelper = new AppRatingDialog(getActivity(), ResourcesFragment.this);
            if (getArguments() != null) {
                productFixed = true;
                userVisible = true;
                // Cleared here because onViewCreated, which runs after this method, is what sets
                // it to true.
                viewCreated = false;
                if (getArguments().containsKey("showOpenSearchIcon")) {
                    showOpenSearchIcon = getArguments().getBoolean("showOpenSearchIcon");
                }
                if (getArguments().containsKey("productModel")) {
                    productModel = (CustomerGetProductModel) getArguments().getSerializable("productModel");
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so after the user saves a country in EditProfileActivity and
            // comes back, the check passes and countryValid turns true.
            String country = SupportDatabase.getInstance().getProfile().getCountry();
            country = AppUtils.sanitize(country, false);
            // The sanitized value counts as missing when it is null, blank, or the literal text
            // "null" in any case, for example "NULL".
            if (country == null || country.trim().length() == 0 || country.equalsIgnoreCase("null")) {
                countryValid = false;
                showCountryDialog();
            } else
                countryValid = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before bindViews and before any load, because every loader step and onErrorCode
        // reads this object.
        guestUserManager = new GuestResourceLoader(getContext());

        securityVulnerabilities = new ArrayList<>();
        viewCreated = true;

        try {
            bindViews(view);
            if (userVisible) {
                // Only a visible fragment loads here; a hidden one waits for setUserVisibleHint,
                // which loads once viewCreated is true.
                products = new ArrayList<>();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.dialog_fetch_info));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                // A product bundle in the arguments is handled like a pick from
                // ProductSelectionActivity: productFixed is turned off again, and the bundle is
                // wrapped in an Intent so that handleProductResult can read it with the same key.
                if (getArguments() != null && getArguments().containsKey(getString(R.string.selected_product_bundle_key))) {
                    productChanged = false;
                    productFixed = false;
                    Intent data = new Intent().putExtra(getString(R.string.selected_product_bundle_key), getArguments().getBundle(getString(R.string.selected_product_bundle_key)));
                    handleProductResult(data);
                } else
                    loadProducts();
            }
            AppUtils.trackScreen(getString(R.string.ac_resource_landing_page));
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean onQueryTextSubmit(String query) { return false; }

    @Override
    public boolean onQueryTextChange(String newText) { return false; }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Branches depend on the result code rather than the request code; result code 1
            // carries a registration id whose product is opened in ViewMyProduct before the
            // product list is reloaded.
            if (resultCode == 1) {
                firstLaunch = false;
                CustomerGetProductModel pdtModel = SupportDatabase.getInstance()
                        .getProductByRegistrationOrSerial(data.getExtras().getString(getString(R.string.key_registration_id)), true);
                Intent intent1 = new Intent(getContext(), ViewMyProduct.class);
                intent1.putExtra(getString(R.string.key_serial_number), pdtModel.getSerial_Number());
                startActivity(intent1);
                loadProducts();
            }
            if (resultCode == 400) {
                // This local dialog hides the field of the same name; it is shown and dismissed
                // around the synchronous table clears.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.dialog_loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Result 400 clears the six account tables and returns to AccountTypeActivity;
                // unlike logout, it leaves the offline resource table and the session alone.
                SupportDatabase.getInstance().clearTable(context.getResources().getString(R.string.Db_Login_Table));
                SupportDatabase.getInstance().clearTable(context.getResources().getString(R.string.Db_Profile_Table));
                SupportDatabase.getInstance().clearTable(context.getResources().getString(R.string.Db_Product_Table));
                SupportDatabase.getInstance().clearTable(context.getResources().getString(R.string.Db_MyTickets_Table));
                SupportDatabase.getInstance().clearTable(context.getResources().getString(R.string.Db_Product_RMA_Table));
                SupportDatabase.getInstance().clearTable(context.getResources().getString(R.string.Db_Product_Contract_Table));

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                AppUtils.trackEvent(getString(R.string.ac_logout_event));
                startActivity(new Intent(context, AccountTypeActivity.class));
                getActivity().finish();
            } else if (resultCode == 404) {
                loadProducts();
            }
            // Result 2 comes back from ProductSelectionActivity, started with request code 2 in
            // openProductSelection; the flag is cleared first and then set again inside
            // handleProductResult.
            if (resultCode == 2)
            {
                productChanged = false;
                handleProductResult(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            try {
                // When the view does not exist yet, only userVisible is recorded, and
                // onViewCreated later does the loading.
                if (viewCreated) {

                    // Becoming visible through the pager unfixes the product, so the picker and
                    // the dark title colour apply again.
                    productFixed = false;

                    AppUtils.setTextColorRes(context, selectedProductTitle, R.color.brandGrayDark);
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // A new dialog is made on every visit so that loadProducts always has a
                        // dialog to show.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.dialog_fetch_info));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);

                        loadProducts();
                        showReviewPopup();
                    } else {
                        showNoInternet();
                    }

                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Dereferences selectedProduct, so the search button only works once a product has been
     * chosen.
     */
    public void openSearchList() {

        Intent intent = new Intent(context, OpenSearchListActivity.class);
        intent.putExtra("PRODUCT", selectedProduct.getProduct());
        intent.putExtra("fromKB", false);
        intent.putExtra("value", "resource");
        startActivity(intent);
    }

    /**
     * Builds the product list one of three ways: only productModel when fixed, only
     * selectedProduct just after a pick, or else every product from the database including offline
     * ones.
     */
    private void loadProducts() {
        try {
            if (products == null)
                products = new ArrayList<>();
            if (productFixed) {
                selectedProduct = productModel;
                products.clear();
                products.add(productModel);
            } else if (productChanged) {
                products.clear();
                products.add(selectedProduct);
                productChanged = false;
            } else {
                products.clear();
                products = SupportDatabase.getInstance().getProductsWithOffline();
            }

            // Both the working list and the stored products must be non-empty; for example, a
            // fixed product with an empty database still goes on to the network fetch below.
            if (products.size() > 0 && SupportDatabase.getInstance().getProducts().size() > 0) {
                noProductsLabel.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                showProducts(products);
            } else if (AppUtils.isNetworkAvailable(getActivity())) {
                rootLayout.setVisibility(View.GONE);
                noProductsLabel.setVisibility(View.GONE);
                progressDialog.show();

                // After a 200 response the task's data is read back from the database, not from
                // the result object, so the task is expected to store the products there.
                CustomerProductsTask task = new CustomerProductsTask(true);
                task.setListener(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null && ((BaseModel) result).getMeta() != null) {
                            BaseModel response = (BaseModel) result;
                            if (response.getMeta().getCode().equalsIgnoreCase("200")) {
                                products = SupportDatabase.getInstance().getProductsWithOffline();
                                if (products.size() > 0) {
                                    noProductsLabel.setVisibility(View.GONE);
                                    rootLayout.setVisibility(View.VISIBLE);
                                    showProducts(products);
                                } else {
                                    noProductsLabel.setVisibility(View.VISIBLE);
                                    rootLayout.setVisibility(View.GONE);
                                    if (isAdded() && progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    if (countryValid)
                                        startActivityForResult(new Intent(context, AddProductActivity.class), 0);
                                }
                            } else if (response.getMeta().getError().equalsIgnoreCase("9000") && response.getMeta().getMessage().startsWith("No products found")) {
                                noProductsLabel.setVisibility(View.VISIBLE);
                                rootLayout.setVisibility(View.GONE);
                                if (isAdded() && progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                if (countryValid)
                                    startActivityForResult(new Intent(context, AddProductActivity.class), 0);
                            } else {
                                // The first unexpected response retries once with the "retry"
                                // message; for example, two failures in a row reach the else
                                // branch, whose dialog cannot be cancelled and offers only logout.
                                if (retryCount == 1) {
                                    progressDialog.dismiss();
                                    retryCount = 0;
                                    progressDialog.setMessage(getString(R.string.retry));
                                    loadProducts();
                                } else {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                    alert.setMessage(getString(R.string.server_error));
                                    alert.setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int i) {
                                            logout();
                                        }
                                    });
                                    AlertDialog dialog = alert.create();
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }

                            }
                        } else if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Detaching the listener after its single result stops the task from
                        // keeping this fragment alive.
                        task.setListener(null);
                    }
                });
                task.execute();

            } else {
                rootLayout.setVisibility(View.GONE);
                noProductsLabel.setVisibility(View.VISIBLE);
                showNoInternet();
            }
        } catch (Exception e) { e.printStackTrace(); }

    }

    /**
     * The label belongs to the hosting activity, not to this fragment's layout, so any fragment in
     * that activity can show or hide it.
     */
    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    private void bindViews(View rootView) {

        // binding views
        try {
            videoLayout = (LinearLayout) rootView.findViewById(R.id.video_layout);
            noVideosLabel = (TextView) rootView.findViewById(R.id.no_videos_lbl);
            noArticlesLabel = (TextView) rootView.findViewById(R.id.no_articles_lbl);
            noProductsLabel = (TextView) rootView.findViewById(R.id.no_products_lbl);

            communityLink = (LinearLayout) rootView.findViewById(R.id.community_link);
            securityLink = (LinearLayout) rootView.findViewById(R.id.security_link);

            openSearchFab = (FloatingActionButton) rootView.findViewById(R.id.resource_open_search_fab);
            articlesRecycler = (RecyclerView) rootView.findViewById(R.id.resource_recycler_view);

            rootLayout = (LinearLayout) rootView.findViewById(R.id.resource_root_view);
            // Looked up on the activity, not the root view, so the label is shared with the rest
            // of the screen; it starts hidden.
            noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);

            videosRecycler = (RecyclerView) rootView.findViewById(R.id.video_recycler_view);
            // Nested scrolling is turned off for both lists so that the outer scroll view moves
            // the page instead of the lists.
            videosRecycler.setNestedScrollingEnabled(false);
            videosRecycler.setHasFixedSize(false);

            // Videos scroll sideways in one row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            videosRecycler.setLayoutManager(layoutManager);

            articlesRecycler.setNestedScrollingEnabled(false);

            if (showOpenSearchIcon) {
                openSearchFab.setVisibility(View.VISIBLE);
            } else {
                openSearchFab.setVisibility(View.GONE);
            }

            communityLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both links pass the model loaded by their callbacks: communityModel from
                    // onCommunityLoaded and the vulnerability list from onSecurityLoaded.
                    startActivity(new Intent(getContext(), CommunityActivity.class)
                            .putExtra("PRODUCT", selectedProduct.getProduct())
                            .putExtra("COMMUNITY", communityModel));
                }
            });

            securityLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), SecurityAdvisoryActivity.class)
                            .putExtra("PRODUCT", selectedProduct.getProduct())
                            .putExtra("SECURITY", (Serializable) securityVulnerabilities));
                }
            });

            openSearchFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearchList();
                }
            });

            selectedProductLayout = (LinearLayout) rootView.findViewById(R.id.selected_prod_layout);
            selectedProductIcon = (ImageView) rootView.findViewById(R.id.selected_prod_icon);
            selectedProductTitle = (TextView) rootView.findViewById(R.id.selected_prod_tittle);

            // A fixed product gets a transparent title colour, and setUserVisibleHint restores the
            // dark grey when the fragment is shown through the pager.
            if (!productFixed) {
                AppUtils.setTextColorRes(context, selectedProductTitle, R.color.brandGrayDark);
            } else {
                AppUtils.setTextColorRes(context, selectedProductTitle, android.R.color.transparent);
            }
            selectedProductLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open product selection activity
                    openProductSelection();
                }
            });

            prefs = getActivity().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // Cleared on each product change in updateSelectedProduct, so the video list never
            // mixes products.
            youtubeVideos = new ArrayList<>();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Chooses selectedProduct from the list, restores it from the saved "product" name, then
     * refreshes the header and starts the resource chain.
     */
    private void showProducts(List<CustomerGetProductModel> productList) {
        try {
            if (productFixed) {
                selectedProductLayout.setEnabled(false);
                selectedProduct = productModel;
            } else if (productList.size() > 0) {
                String savedItem = prefs.getString("product", null);

                // With no saved name, the first product is chosen and saved; with a saved name,
                // the product whose name matches is chosen.
                if (savedItem == null) {
                    prefsEditor.putString("product", productList.get(0).getProduct());
                    selectedProduct = productList.get(0);
                } else {
                    for (int i = 0; i < productList.size(); i++) {
                        if (productList.get(i).getProduct().equals(savedItem)) {
                            selectedProduct = productList.get(i);
                        }
                    }
                }
                prefsEditor.apply();
            }
            // When the saved name matches nothing and no earlier product was selected, the first
            // product is chosen and its name saved. For example, with list [A, B] and saved "C", A
            // is chosen and "product" becomes "A"; if a product was already selected, that one
            // stays.
            if (selectedProduct == null) {
                selectedProduct = productList.get(0);
                prefsEditor.putString("product", productList.get(0).getProduct()).apply();
            }
            updateSelectedProduct();
            loadProductDetails();
        } catch (Exception e) { e.printStackTrace(); }

    }

    private void showCountryDialog() {
        try {
            // The dialog cannot be cancelled, so the only way on is its OK button, which opens the
            // profile editor with the country field requested.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setMessage("Please update the country on your profile to continue");
            alertDialog.setPositiveButton(getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getContext(), EditProfileActivity.class);
                    intent.putExtra("IS_COUNTRY_VISIBLE", true);
                    startActivity(intent);
                }
            });
            alertDialog.setCancelable(false);
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void openProductSelection() {
        // open product selection activity
        try {
            // Nests the current product inside a Bundle under the same two keys that
            // handleProductResult reads, so ProductSelectionActivity can hand back the chosen
            // product in the same shape.
            Bundle productBundle = new Bundle();
            productBundle.putSerializable(getString(R.string.selected_product_key), selectedProduct);
            Intent openPdtIntent = new Intent(getActivity(), ProductSelectionActivity.class);
            openPdtIntent.putExtra(getString(R.string.selected_product_bundle_key), productBundle);
            // The icon and title are shared elements whose transition names must match views in
            // ProductSelectionActivity for the scene animation.
            Pair<View, String> p1 = Pair.create((View) selectedProductIcon, getString(R.string.transition_name_image));
            Pair<View, String> p2 = Pair.create((View) selectedProductTitle, getString(R.string.transition_name_title));
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2);
            startActivityForResult(openPdtIntent, 2, options.toBundle());
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void updateSelectedProduct() {
        try {
            if (selectedProduct != null) {
                // Publishes the product name in a static field of LandingActivity, where any code
                // can read it.
                LandingActivity.productName = selectedProduct.getProduct();
                if (youtubeVideos != null)
                    youtubeVideos.clear();
                // Title reads "Category - Product", for example "Routers - R100".
                selectedProductTitle.setText(selectedProduct.getCategory() + " - " + selectedProduct.getProduct());
                if (selectedProduct.getImageURL() == null || selectedProduct.getImageURL().trim().length() == 0) {
                    selectedProductIcon.setImageResource(R.drawable.placeholder);
                } else {
                    // Spaces in the image URL are encoded before loading, so "img/r 100.png"
                    // becomes "img/r%20100.png"; the placeholder is shown while it loads.
                    Picasso.get().load(selectedProduct.getImageURL().replaceAll(" ", "%20")).placeholder(R.drawable.placeholder).into(selectedProductIcon);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void handleProductResult(Intent data) {
        try {
            if (data != null && data.hasExtra(getString(R.string.selected_product_bundle_key))) {
                Bundle productBundle = data.getBundleExtra(getString(R.string.selected_product_bundle_key));
                if (productBundle != null) {
                    // Saves the picked name so that showProducts restores the same product next
                    // time, then sets productChanged so that loadProducts shows this product
                    // alone.
                    selectedProduct = (CustomerGetProductModel) productBundle.getSerializable(getString(R.string.selected_product_key));
                    prefsEditor.putString("product", selectedProduct.getProduct());
                    prefsEditor.apply();
                    updateSelectedProduct();
                    productChanged = true;
                    loadProducts();
                } else {
                    Log.d("Product Details", "Empty ");
                }
            } else {
                Log.d("Intent", "Empty ");
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void loadProductDetails() {
        try {
            salesForceProductId = selectedProduct.getSalesForceProductID();

            // Every resource section is hidden before loading, so content from the previous
            // product never shows; each callback in the chain reveals its own section.
            communityLink.setVisibility(View.GONE);
            securityLink.setVisibility(View.GONE);

            noVideosLabel.setVisibility(View.GONE);
            noArticlesLabel.setVisibility(View.GONE);

            videosRecycler.setVisibility(View.GONE);
            articlesRecycler.setVisibility(View.GONE);

            if (AppUtils.isNetworkAvailable(context)) {
                if (selectedProduct != null)
                    loadDataCategories(selectedProduct.getProduct());
            } else {
                // Without a network the whole resource area is replaced by the no-products and
                // no-internet labels.
                showNoInternet();
                rootLayout.setVisibility(View.GONE);
                noProductsLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    // load Youtube Videos
    private void loadDataCategories(String category) {
        try {
            // Called first with the product name and, from parseYoutubeResponse, a second time
            // with the category.
            showProgress(true);
            guestUserManager.loadYoutube(category, selectedProduct, this);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Sends code, which is the value taken from salesForceProductId, to the knowledge-base loader;
     * its result arrives in onKnowledgeBaseLoaded.
     */
    private void loadCommunity(String code) {
        try {
            showProgress(true);
            guestUserManager.loadKnowledgeBase(code, selectedProduct.getProduct(), this);
        } catch (Exception e) { e.printStackTrace(); showProgress(false); }
    }

    /**
     * Starts the community load, whose result arrives in onCommunityLoaded, and then closes the
     * progress dialog at once.
     */
    private void loadSecurityAdvisories(String product) {
        try {
            showProgress(true);
            guestUserManager.loadCommunity(product, this);
        } catch (Exception e) { e.printStackTrace(); showProgress(false); }
        showProgress(false);
    }

    /**
     * Shows the current videos, wires their click handler, and then moves the chain on to the
     * knowledge base whether or not any videos were found.
     */
    private void showVideos() {
        try {
            int videoCount = 0;

            if (youtubeVideos != null) {
                videoCount = youtubeVideos.size();
            }

            if (videoCount > 0) {
                // The adapter gets a copy, so later changes to youtubeVideos do not alter the rows
                // on screen; row positions still match youtubeVideos because the copy keeps its
                // order.
                List<UpdatedYoutubeModel> mylist = new ArrayList<>();
                mylist.addAll(youtubeVideos);
                final YoutubeAdapter2 youtubeAdapter2;
                if (videoCount > 6) {
                    youtubeAdapter2 = new YoutubeAdapter2(mylist.subList(0, 5));
                } else {
                    youtubeAdapter2 = new YoutubeAdapter2(mylist);
                }
                videosRecycler.setAdapter(youtubeAdapter2);
                youtubeAdapter2.notifyDataSetChanged();

                videosRecycler.setVisibility(View.VISIBLE);
                noVideosLabel.setVisibility(View.GONE);
            } else if (videosSearched) {
                videosRecycler.setVisibility(View.GONE);
                noVideosLabel.setVisibility(View.VISIBLE);
            }

            if (videoTouchListener != null)
                videosRecycler.removeOnItemTouchListener(videoTouchListener);
            videosRecycler.addOnItemTouchListener(videoTouchListener = new RecyclerItemClickListener(getContext(), videosRecycler, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), YoutubeActivity.class);
                    UpdatedYoutubeModel youtubeModel = youtubeVideos.get(position);
                    if (youtubeModel.getYoutubeVideoID() != null) {
                        // Sends the full, uncut list with its page token and the fallback flag,
                        // using lower-cased resource strings as keys, and logs the video id,
                        // product and position as an analytics event.
                        intent.putExtra(getString(R.string.youtubelbl).toLowerCase(), youtubeModel);
                        intent.putExtra(getString(R.string.youtube_token_key).toLowerCase(), nextPageToken);
                        intent.putExtra(getString(R.string.youtube_product_flag_key).toLowerCase(), videosSearched);
                        intent.putParcelableArrayListExtra(getString(R.string.youtube_list_key).toLowerCase(), (ArrayList) youtubeVideos);
                        HashMap<String, Object> eventValues = new HashMap<>();
                        eventValues.put(getString(R.string.ac_resource_youtube_video_id), youtubeModel.getYoutubeVideoID());
                        eventValues.put(getString(R.string.ac_resource_model_number), selectedProduct.getProduct());
                        eventValues.put(getString(R.string.ac_resource_youtube_video_position), position);
                        AppUtils.trackEvent(getString(R.string.ac_resource_youtube_video_event), eventValues);
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemLongPress(int position) {

                }
            }));
            // The chain goes on even when there are no videos.
            loadCommunity(salesForceProductId);
        } catch (Exception e) { e.printStackTrace(); }

    }

    private void parseYoutubeResponse(JSONObject jo, boolean loadFromCache) {
        try {
            JSONArray items = null;
            if (jo.has("items")) {
                items = jo.getJSONArray("items");
            }

            // Saved so that YoutubeActivity can ask for the next page of the same search.
            nextPageToken = SupportDatabase.getInstance().getJsonString(jo, "nextPageToken");
            UpdatedYoutubeModel youtubeModel;
            if (items != null) {
                final int videoCount = items.length();
                for (int i = 0; i < videoCount; i++) {
                    youtubeModel = new UpdatedYoutubeModel();

                    youtubeModel.setCategoryName(selectedProduct.getCategory());
                    youtubeModel.setProductName(selectedProduct.getProduct());
                    youtubeModel.setYoutubeVideoID(SupportDatabase.getInstance().getJsonString(items.getJSONObject(i).getJSONObject("id"), "videoId"));
                    youtubeModel.setYoutubeTitle(SupportDatabase.getInstance().getJsonString(items.getJSONObject(i).getJSONObject("snippet"), "title"));
                    youtubeModel.setYoutubeDescription(SupportDatabase.getInstance().getJsonString(items.getJSONObject(i).getJSONObject("snippet"), "description"));
                    youtubeModel.setYoutubeThumbnailURL(SupportDatabase.getInstance().getJsonString(
                            items.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium"), "url"));
                    // Items with a blank video id are skipped, and the rest are appended to what
                    // is already in the list, which keeps videos from the product search when the
                    // category search runs.
                    if (youtubeModel.getYoutubeVideoID().trim().length() > 0) {
                        youtubeVideos.add(youtubeModel);
                    }
                }
            }

            // drop duplicates while keeping the order
            Set<UpdatedYoutubeModel> youtube = new LinkedHashSet<>();
            youtube.addAll(youtubeVideos);
            youtubeVideos.clear();
            youtubeVideos.addAll(youtube);
            // too few videos for the product: search once more by category
            if (youtubeVideos.size() < 5 && !videosSearched) {
                videosSearched = true;
                loadDataCategories(selectedProduct.getCategory());
            } else {
                if (!loadFromCache) {
                    SupportDatabase.getInstance().saveOfflineResource(SupportDatabase.getInstance().youtubeType, selectedProduct.getProduct(), new Gson().toJson(youtubeVideos), "");
                }
                showVideos();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onClickButton(int index) {

    }

    /**
     * Shows the rating dialog only when the stored SCREEN_NO value is 1 and shouldShowReviewPopup
     * agrees; commit writes the removed timestamp to storage before returning.
     */
    private void showReviewPopup(){
        if (prefs.getInt("SCREEN_NO", 0) == 1 && shouldShowReviewPopup()) {
            reviewPopupHelper.show();
            prefsEditor.remove("REVIEW_POPUP_SHOW_TIME");
            prefsEditor.commit();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed whenever it is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResult(Object result) {
        if (isAdded() && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (!TextUtils.isEmpty((String) result)) {
            try {
                JSONObject jo = new JSONObject((String) result);
                parseYoutubeResponse(jo, false);
            } catch (Exception e) {
                e.printStackTrace();
                if (isAdded() && progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } else {
            // An empty response keeps whatever videos are already loaded, sets the video views
            // from them, and moves straight on to the knowledge base.
            if (isAdded() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (youtubeVideos.size() > 0) {
                videosRecycler.setVisibility(View.VISIBLE);
                noVideosLabel.setVisibility(View.GONE);
            } else {
                videosRecycler.setVisibility(View.GONE);
                noVideosLabel.setVisibility(View.VISIBLE);
            }
            loadCommunity(salesForceProductId);
        }
    }

    /**
     * Creates the shared dialog on first use when no load path has made one yet; showing is
     * skipped if it is already up, and dismissing only happens while attached.
     */
    private void showProgress(boolean show) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.dialog_fetch_info));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        if (show) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            if (isAdded() && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onKnowledgeBaseLoaded(Object result, KBModel kbModel) {
        // Articles are shown only when the model has a non-empty category list; the review popup
        // is considered at that moment.
        if (kbModel != null && kbModel.getDataCategories() != null) {
            List<DataCategory> dataCategories = kbModel.getDataCategories();
            if (dataCategories == null || dataCategories.isEmpty() || dataCategories.size() <= 0) {
                articlesRecycler.setVisibility(View.GONE);
            } else {
                CategoryAdapter adapter = new CategoryAdapter(dataCategories, kbModel, selectedProduct.getProduct());
                articlesRecycler.setAdapter(adapter);
                noArticlesLabel.setVisibility(View.GONE);
                articlesRecycler.setVisibility(View.VISIBLE);
                showReviewPopup();
            }
        } else {
            articlesRecycler.setVisibility(View.GONE);
        }
        showProgress(false);
        // Next step of the chain; without a selected product the chain stops here and the "no
        // articles" label is shown.
        if (selectedProduct != null)
            loadSecurityAdvisories(selectedProduct.getProduct());
        else {
            noArticlesLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCommunityLoaded(Object result, CommunityModel communityModel) {
        // Kept for the community link's click handler; the link appears only when the model has at
        // least one item.
        this.communityModel = communityModel;
        if (this.communityModel != null && this.communityModel.getItems() != null && this.communityModel.getItems().size() > 0) {
            communityLink.setVisibility(View.VISIBLE);
        } else {
            communityLink.setVisibility(View.GONE);
        }
        showProgress(false);
        showProgress(true);
        // Last request of the chain; the security list is asked for without a product filter and
        // is matched against the product in onSecurityLoaded.
        guestUserManager.loadSecurity("", this);
    }

    @Override
    public void onSecurityLoaded(Object result, boolean loadFromCache, List<SecurityVulnerabilityModel> list) {
        securityVulnerabilities.clear();
        securityVulnerabilities = list;
        // The security link appears when any vulnerability lists this product among its tagged
        // products; an empty list leaves it hidden as set by loadProductDetails.
        for (int i = 0; i < securityVulnerabilities.size(); i++) {
            if (securityVulnerabilities.get(i).getTaggedProducts().contains(selectedProduct.getProduct())) {
                securityLink.setVisibility(View.VISIBLE);
                break;
            } else
                securityLink.setVisibility(View.GONE);
        }
        // The "no articles" label appears only when articles, security and community are all
        // hidden.
        if (articlesRecycler.getVisibility() == View.VISIBLE || securityLink.getVisibility() == View.VISIBLE || communityLink.getVisibility() == View.VISIBLE)
            noArticlesLabel.setVisibility(View.GONE);
        else
            noArticlesLabel.setVisibility(View.VISIBLE);
        showProgress(false);
    }

    @Override
    public void onYoutubeLoaded(String nextPageToken, List<UpdatedYoutubeModel> list) {
        // Replaces the list outright with the loader's result, unlike parseYoutubeResponse, which
        // appends.
        youtubeVideos = list;
        this.nextPageToken = nextPageToken;
        showVideos();
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Every error code shows the no-internet label and closes the dialog; the matching section
        // is then hidden as well.
        showNoInternet();
        showProgress(false);
        if (errorCode == guestUserManager.productsErrorCode) {
            rootLayout.setVisibility(View.GONE);
            noProductsLabel.setVisibility(View.VISIBLE);
        }
        if (errorCode == guestUserManager.communityErrorCode)
            communityLink.setVisibility(View.GONE);
        if (errorCode == guestUserManager.securityErrorCode)
            securityLink.setVisibility(View.GONE);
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
    public void onStatusCode(int statusCode) {
        // productsErrorCode makes showVideos run with the videos already held, which keeps the
        // chain going to the knowledge base.
        if (statusCode == guestUserManager.articlesErrorCode)
            articlesRecycler.setVisibility(View.GONE);
        if (statusCode == guestUserManager.productsErrorCode)
            showVideos();
    }

    /**
     * Used by the server-error dialog in loadProducts: clears the session and all seven tables,
     * offline resources included, logs the event, then returns to account type selection and
     * closes this activity.
     */
    void logout() {
        AppUtils.clearSession(context);
        SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Login_Table));
        SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Profile_Table));
        SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Product_Table));
        SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_MyTickets_Table));
        SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Product_RMA_Table));
        SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Product_Contract_Table));
        SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Offline_Resource_Table));
        AppUtils.trackEvent(getString(R.string.ac_unexpected_logout_event));
        startActivity(new Intent(context, AccountTypeActivity.class));
        getActivity().finish();
    }

}
