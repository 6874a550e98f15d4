/*
 * Shows the signed-in customer's products, grouped by category, in an expandable list on the
 * landing screen, or an empty-state layout when there are none. Products come from the local
 * database when its product table has rows; otherwise a CustomerProductsTask fetches them and the
 * list is rebuilt from the database once the task reports success. Loading starts only when the
 * view exists and the page is visible to the user, whichever of onViewCreated and
 * setUserVisibleHint comes last. It is repeated on invoke() and after a product is added, a
 * successful display may bring up the rating dialog, and the pull-to-refresh view borrowed from
 * LandingActivity is enabled only while the list is at its top.
 */
package com.torvilor.support.landingpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hotchemi.android.rate.OnClickButtonListener;
import com.torvilor.support.ChatFragment;
import com.torvilor.support.R;
import com.torvilor.support.adapters.ProductExpandableAdapter;
import com.torvilor.support.analytics.AppRatingDialog;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CustomerProductsTask;
import com.torvilor.support.customView.CustomSwipeToRefresh;
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.myproduct.AddProductActivity;
import com.torvilor.support.myproduct.ViewMyProduct;

import java.util.List;
import java.util.Map;

/**
 * Create the products fragment for landing activity and loads the products from the local database or the api and adds to ProductExpandableAdapter.
 */
public class MyProductsFragment extends ChatFragment implements OnClickButtonListener, SimpleCallback {

    /**
     * Host context saved in onAttach; it is used for intents, resources and the progress dialog,
     * and is set before onViewCreated needs it.
     */
    private Context context;
    private ExpandableListView productListView;
    private ProductExpandableAdapter productAdapter;
    /**
     * Request code passed to startActivityForResult for AddProductActivity; onActivityResult acts
     * on the result code, not on this value.
     */
    private Integer requestCode = 0;
    private TextView noInternetLabel;
    private ProgressDialog progressDialog;
    /**
     * viewCreated and userVisible together gate the first load: each callback sets its own flag
     * and loads only if the other flag is already set.
     */
    private boolean viewCreated;
    private boolean userVisible;
    /**
     * Swipe-to-refresh view owned by LandingActivity, not by this layout; it stays null if the
     * activity has none, so the scroll listener checks it before use.
     */
    private CustomSwipeToRefresh swipeRefresh;
    private LinearLayout noProductsLayout;
    private Button addProductButton;
    private SharedPreferences prefs;
    /**
     * Editor used to remove the stored review popup time once the rating dialog has been shown.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Rating dialog shown by showReviewPopupIfNeeded; it is built once per view with the host
     * activity.
     */
    private AppRatingDialog productFetcher;
    /**
     * Products keyed by category, as returned by getProductsByCategory; the list adapter is built
     * from this map.
     */
    private Map<String, List<CustomerGetProductModel>> products;

    /**
     * Create the layout view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_myproducts, container, false);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            AppUtils.trackScreen(getString(R.string.ac_products_list_page));
            // The host must be a LandingActivity; any other host makes this cast throw, and the
            // catch below then skips the rest of setup, including the load.
            LandingActivity landingActivity = (LandingActivity)(getContext());
            productFetcher = new AppRatingDialog(getActivity(), this);
            prefs = getActivity().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            if(landingActivity.swipeRefresh!=null){
                swipeRefresh = landingActivity.swipeRefresh;
            }
            // bindViews must run before loadProducts, because it creates the progress dialog and
            // finds the list view that loading uses.
            bindViews(view);

            // Same action as addProduct(); the outcome comes back through onActivityResult.
            addProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.trackEvent(getString(R.string.ac_add_product_event));
                    Intent intent = new Intent(context, AddProductActivity.class);
                    startActivityForResult(intent, requestCode);
                }
            });
            // Loads now only if setUserVisibleHint has already reported the page visible;
            // otherwise that callback starts the first load.
            viewCreated = true;
            if (userVisible) {
                loadProducts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for starting AddProductActivity from outside the fragment, with the same event
     * tracking and request code as the in-layout button.
     */
    public void addProduct(){
        AppUtils.trackEvent(getString(R.string.ac_add_product_event));
        Intent intent = new Intent(context, AddProductActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Loads the products from the local database, or from the api when none are stored, and shows them in the list.
     */
    private void loadProducts() {

        try {
            // The table's row count picks the source: zero rows means a fetch from the API, any
            // other count means a local read.
            int productCount = SupportDatabase.getInstance().getRowCount(context.getResources().getString(R.string.Db_Product_Table));
            if (productCount == 0) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // The non-cancelable dialog stays up until the task's callback or the catch
                    // below dismisses it.
                    progressDialog.show();
                    final CustomerProductsTask task = new CustomerProductsTask(true);
                    task.setCallback(new AsyncCallbacks.Callback() {
                        @Override
                        public void onResult(Object result) {
                            // The callback can arrive after the fragment is detached, so the
                            // dialog is touched only while isAdded() is true.
                            if (MyProductsFragment.this.isAdded()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            if (result != null && MyProductsFragment.this.isAdded()) {
                                BaseModel resultModel = (BaseModel) result;
                                // A meta code of 200 means success; an error value of 9000 shows
                                // the empty state, and any other outcome shows the server message
                                // as a toast.
                                if (resultModel.getMeta().getCode().equalsIgnoreCase("200")) {
                                    // The list is rebuilt from the database, which the task is
                                    // expected to have filled, rather than from the result object.
                                    products = SupportDatabase.getInstance().getProductsByCategory();
                                    if(products.size()>0) {
                                        productAdapter = new ProductExpandableAdapter(products, getContext());
                                        productListView.setAdapter(productAdapter);
                                        setEmptyState(false);
                                        showReviewPopupIfNeeded();
                                    }
                                    else {
                                        setEmptyState(true);
                                    }
                                } else if (resultModel.getMeta().getError().equalsIgnoreCase("9000")) {
                                    setEmptyState(true);
                                } else {
                                    Toast.makeText(getContext(), resultModel.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Clears the callback so the finished task no longer holds this
                            // anonymous listener, and through it the fragment.
                            task.setCallback(null);
                        }
                    });

                    task.execute();
                } else {
                    showNoInternet();
                }
            } else {

                // Local path: no network and no dialog are needed, and the empty state is shown
                // when the grouped map has no entries.
                products = SupportDatabase.getInstance().getProductsByCategory();
                if(products.size()>0) {
                    productAdapter = new ProductExpandableAdapter(products, getContext());
                    productListView.setAdapter(productAdapter);
                    showReviewPopupIfNeeded();
                    setEmptyState(false);
                }
                else {
                    setEmptyState(true);
                }
            }
            // Set on every load; each call replaces the previous listener.
            productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // Pull-to-refresh is only allowed while the list is scrolled to the top
                    int topRowVerticalPosition =
                            (productListView == null || productListView.getChildCount() == 0) ?
                                    0 : productListView.getChildAt(0).getTop();
                    // Example: if the first visible row's top is at -40 px, refresh is disabled;
                    // at 0, or with no child rows, it is enabled.
                    if (swipeRefresh != null) {
                        swipeRefresh.setEnabled((topRowVerticalPosition >= 0));
                    }
                }
            });
        } catch (Exception e) {
            // Any failure, including one on the synchronous database path, dismisses a dialog left
            // showing so the screen is not blocked.
            if (MyProductsFragment.this.isAdded()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Log.d("Exception", e.getMessage());
        }
    }

    /**
     * Handle the activity result
     * @param requestCode: Request Code
     * @param resultCode: Result Code
     * @param data: Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; its extras must carry the new product's registration id
        // under key_registration_id.
        if (resultCode == 1) {
            try {
                String registrationId = data.getExtras().getString(getString(R.string.key_registration_id));
                // Looks up the saved product by that id to get the serial number the detail screen
                // needs.
                CustomerGetProductModel product = SupportDatabase.getInstance().getProductByRegistrationOrSerial(registrationId, true);

                Intent viewProduct = new Intent(getContext(), ViewMyProduct.class);
                viewProduct.putExtra(getString(R.string.key_serial_number), product.getSerial_Number());
                startActivity(viewProduct);
                // Reloads after starting the detail screen so the list includes the new product
                // when the user comes back.
                loadProducts();
            } catch (Exception e) {
                // A missing extra or product throws before startActivity, so neither the detail
                // screen opens nor the list reloads.
                if (MyProductsFragment.this.isAdded()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even when the view does not exist yet, so onViewCreated can start the first load.
        userVisible = isVisibleToUser;
        if (isVisibleToUser && viewCreated) {
            // loadProducts still runs after the no-internet message, so products already stored
            // locally can be listed without a connection.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                showNoInternet();
            }
            loadProducts();
        }
    }

    /**
     * Switches between the list and the no-products layout and hides LandingActivity's static add
     * button while the list is empty; any error is caught and printed.
     */
    private void setEmptyState(boolean emptyState) {
        try {
            if (emptyState) {
                LandingActivity.addFab.setVisibility(View.GONE);
                productListView.setVisibility(View.GONE);
                noProductsLayout.setVisibility(View.VISIBLE);
            } else {
                LandingActivity.addFab.setVisibility(View.VISIBLE);
                productListView.setVisibility(View.VISIBLE);
                noProductsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when no network is available: it clears any loading dialog, then shows the empty
     * state and the activity's no-internet label.
     */
    private void showNoInternet() {
        if (MyProductsFragment.this.isAdded()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        setEmptyState(true);
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    private void bindViews(View view) {
        try {
            // The no-internet label is looked up in the activity, not this layout, so it is shared
            // with the other landing fragments that use the same id; it starts hidden.
            noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            productListView = (ExpandableListView) view.findViewById(R.id.product_recycler_view);
            addProductButton = (Button) view.findViewById(R.id.add_product_button);
            noProductsLayout = (LinearLayout) view.findViewById(R.id.no_product_msg_layout);
            productListView.setNestedScrollingEnabled(true);
            // The list and the empty layout both start hidden until loadProducts chooses one.
            noProductsLayout.setVisibility(View.GONE);
            productListView.setVisibility(View.GONE);
            // Created once per view and reused by each load.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.dialog_get_products));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SimpleCallback hook: reloads only while attached, since loading needs the context and views.
     */
    @Override
    public void invoke() {
        if (this.isAdded()) {
            loadProducts();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Shows the app rating dialog when the review prompt is due on this screen.
     */
    private void showReviewPopupIfNeeded() {
        // Shows the dialog only when the stored SCREEN_NO is 2 and one of the three review
        // conditions holds; for example, a SCREEN_NO of 1 never shows it, whatever the flags.
        if (prefs.getInt("SCREEN_NO", 0) == 2
                && (shouldShowReviewPopup() || AppUtils.reviewPromptPending || AppUtils.reviewPromptRequested)) {
            productFetcher.show();
            // Removes the stored popup time with a synchronous commit once the dialog is shown.
            prefsEditor.remove("REVIEW_POPUP_SHOW_TIME");
            prefsEditor.commit();
        }
    }


    @Override
    public void onClickButton(int dialogResult) {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses whether or not the fragment is still added, since the view is going away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyProductsFragment.this.isAdded()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the review prompt on every resume, in addition to after each successful list
        // display.
        showReviewPopupIfNeeded();
    }
}
