/*
 * Lets the user search the locally stored product catalogue, pick one product and return it to the
 * calling screen. On start it decides whether the catalogue must be downloaded. If the stored
 * refresh time is due or the local table is empty, loadProducts runs: it waits out a running sync,
 * downloads when the network allows, and only then binds the search listeners. Otherwise the
 * listeners are bound at once. Each query change runs a background search whose result replaces
 * the list. A tapped product is saved as recently viewed unless already stored, then read back and
 * returned as a Serializable extra before the activity finishes.
 */
package com.torvilor.support.myproduct;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.ProductAdapter;
import com.torvilor.support.adapters.RecyclerItemClickListener;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.GetAllProductsTask;
import com.torvilor.support.asyncTask.LoadAllProductsTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.GetAllProductModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddOfflineProductActivity extends BaseActivity {
    private static final String TAG = "OfflineProductActivity";

    private Button addProductButton;
    private RecyclerView productList;
    private SearchView searchView;
    private LinearLayout textLayout;
    private Toolbar toolbar;
    private ImageView productImage;
    private TextView productNameView, productCategoryView, productDescView, errorText, noRecordFoundView, noInternetLabel, offlinePageDesc;
    private ProductAdapter productAdapter;
    /**
     * Set by a list click. addSelectedProduct reads it, so a product must be clicked before that
     * method runs.
     */
    private GetAllProductModel selectedProduct;

    private ProgressDialog progressDialog;
    /**
     * Account value for the existsProduct check: a fixed resource string for guests, otherwise the
     * value from the logged-in database row.
     */
    private String xcloudId;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private View searchLine;
    /**
     * True when onCreate found the refresh due. loadProducts then downloads even when products are
     * stored. It clears this while a sync runs, so the retry that follows does not download again.
     */
    private boolean forceRefresh;
    /**
     * Created with the activity on the main thread, so posted retries run on the UI thread.
     * onDestroy clears its queue.
     */
    private final Handler retryHandler = new Handler();

    /**
     * Replaced by each non-null search result, never appended to.
     */
    private List<GetAllProductModel> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate-----");
        setContentView(R.layout.activity_add_offline_product);

        preferences = getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Back presses and outside taps cannot close the dialog, so only the task callbacks and
        // loadProducts dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching product list");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        if (AppUtils.isGuestUser(this))
            xcloudId = getString(R.string.is_guest_login);
        else
            xcloudId = SupportDatabase.getInstance().getLogin().getXcloud_id();

        initViews();

        // shouldRefreshProducts runs first on every start, and it stores a new timestamp whenever
        // it returns true. The assignment keeps that answer in forceRefresh, and a true answer
        // skips the database count. Example: refresh not due with 40 stored rows binds the
        // listeners at once; refresh not due with 0 rows calls loadProducts.
        if ((forceRefresh = shouldRefreshProducts()) || SupportDatabase.getInstance().searchAllProducts("", true).size() == 0) {
            loadProducts();
        } else {
            bindSearchListeners();
        }
        // Guests and signed-in users are tracked under different screen names.
        if( AppUtils.isGuestUser(this)) {
            AppUtils.trackScreen(getString(R.string.ac_guest_search_product_page));
        }else {
            AppUtils.trackScreen(getString(R.string.ac_search_product_page));
        }
    }

    private void bindSearchListeners() {


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since searching
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change starts a new search task, including clearing the text to an empty
                // string.
                if (newText != null) {
                    searchProducts(newText);
                }

                return false;
            }
        });

        productList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                productList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap resets the search underline to grey and hides any error before acting on
                // the product.
                searchLine.setBackgroundColor(ContextCompat.getColor(AddOfflineProductActivity.this,
                        android.R.color.darker_gray));
                errorText.setVisibility(View.GONE);
                hideKeyboard();
                // The position indexes the adapter most recently created by searchProducts.
                selectedProduct = productAdapter.getProduct(position);

                // A product not yet stored for this account is saved first. One already stored is
                // returned without saving again.
                if (!SupportDatabase.getInstance().existsProduct(selectedProduct.getName(), xcloudId, true))
                    addSelectedProduct();
                else
                    returnSelectedProduct(selectedProduct.getName());
            }

            @Override
            public void onItemLongPress(int position) {

            }
        }));

    }

    private void searchProducts(final String query) {
        try {
            // The dialog is shown for each keystroke's search and dismissed by that search's
            // callback.
            progressDialog.show();
            final GetAllProductsTask task = new GetAllProductsTask(query);
            task.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A null result leaves the list, adapter and visibility unchanged.
                    if (result != null) {
                        products = (List<GetAllProductModel>) result;
                        // The new adapter is attached to the list only when there are matches. For
                        // an empty query or no matches it is kept but not shown.
                        productAdapter = new ProductAdapter(AddOfflineProductActivity.this, products);
                        // Example: query "" shows the hint layout. Query "tv" with 0 hits shows
                        // the no-record text, and with 3 hits it shows the list.
                        if (query.length() == 0) {
                            textLayout.setVisibility(View.VISIBLE);
                            productList.setVisibility(View.GONE);
                            noRecordFoundView.setVisibility(View.GONE);
                        } else {
                            productList.setVisibility(View.VISIBLE);
                            textLayout.setVisibility(View.GONE);
                            if (products.size() == 0) {
                                noRecordFoundView.setVisibility(View.VISIBLE);
                                productList.setVisibility(View.GONE);
                                textLayout.setVisibility(View.GONE);
                            } else {
                                productList.setVisibility(View.VISIBLE);
                                noRecordFoundView.setVisibility(View.GONE);
                                textLayout.setVisibility(View.GONE);
                                productList.setAdapter(productAdapter);
                            }
                        }
                    }
                    // Clears the task's callback after its single delivery.
                    task.setCallback(null);
                }
            });
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard(){
        // Only a focused view gives a window token to hide the keyboard from. With nothing
        // focused, nothing happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initViews() {

        searchView = (SearchView) findViewById(R.id.offline_search_product);
        noRecordFoundView = (TextView) findViewById(R.id.offline_product_no_record_found);
        productList = (RecyclerView) findViewById(R.id.productList);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        productList.setLayoutManager(linearLayoutManager);

        productNameView = (TextView) findViewById(R.id.offline_product_name);
        productCategoryView = (TextView) findViewById(R.id.offline_product_category);
        productDescView = (TextView) findViewById(R.id.offline_product_desc);
        errorText = (TextView) findViewById(R.id.offline_search_product_error_txt);

        addProductButton = (Button) findViewById(R.id.offline_add_product_btn);
        productImage = (ImageView) findViewById(R.id.offline_product_img);

        searchLine = findViewById(R.id.offline_search_line_view);

        noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
        offlinePageDesc = (TextView) findViewById(R.id.offlinePageDesc);
        // Hidden by default; it is shown at the end of initViews only when no network is found at
        // start.
        noInternetLabel.setVisibility(View.GONE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.search_offline_product));
        toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelectedProduct();
            }
        });

        // The image and the add button start hidden, and nothing in this class shows them again.
        productImage.setVisibility(View.GONE);
        addProductButton.setVisibility(View.GONE);

        // Signed-in users get a REGISTER link and guests a SIGNUP link. Each link word appears in
        // its sentence, as showClickableText requires.
        if( !AppUtils.isGuestUser(this) ){
            showClickableText( offlinePageDesc, "If you already own the product, we recommend you REGISTER it to get more personalized support.", "REGISTER");
        }else {
            showClickableText( offlinePageDesc, "If you already own the product, we recommend you to SIGNUP and then register your products to get more personalized support.", "SIGNUP");
        }

        // Checked once here. loadProducts shows the same label when it needs the network and has
        // none.
        if( !AppUtils.isNetworkAvailable(this)){
           showNoInternet();
        }
    }

    private void showNoInternet(){
        noInternetLabel.setVisibility( View.VISIBLE );
        AppUtils.showNoInternetLabel(this ,noInternetLabel );
    }
    private void loadProducts() {

        try {

            // The guard stops a retry from showing a dialog that is already visible.
            if (!progressDialog.isShowing())
                progressDialog.show();

            // Products are still being loaded elsewhere: try again later
            if (AppUtils.syncInProgress) {
                // Re-runs loadProducts after 5 seconds and keeps the dialog showing. This repeats
                // until AppUtils.syncInProgress is false. The running sync is the refresh.
                forceRefresh = false;
                loadProductsLater();
            } else {
                if (!AddOfflineProductActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Local rows decide the path: any stored product means the search can start
                // without a download, unless a due refresh can download.
                int productSize = SupportDatabase.getInstance().searchAllProducts("", true).size();
                // Example: 25 stored rows with forceRefresh false binds at once. 25 rows with
                // forceRefresh true and network up downloads. 0 rows downloads, or shows the
                // no-internet label when offline.
                if (productSize > 0 && !(forceRefresh && AppUtils.isNetworkAvailable(this))) {
                    bindSearchListeners();
                } else {

                    if (AppUtils.isNetworkAvailable(this)) {
                        // Shown again because it was dismissed just above.
                        progressDialog.show();
                        LoadAllProductsTask task = new LoadAllProductsTask();
                        task.setListener(new AsyncCallbacks.Callback() {
                            @Override
                            public void onResult(Object result) {
                                if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                if (result != null) {
                                    // True means the download succeeded. A null result only
                                    // dismisses the dialog, and the listeners stay unbound. A
                                    // failed refresh still searches the products stored before.
                                    Boolean status = (Boolean) result;
                                    // Example: status false with 0 stored rows leaves the search
                                    // unbound and only shows the toast.
                                    if (status || productSize > 0) {
                                        bindSearchListeners();
                                    }
                                    if (!status) {
                                        showToast("Please Try again later...");
                                    }
                                }
                            }
                        });
                        task.execute();

                    }else{
                        // Reached only with no stored products, because stored products with no
                        // network take the bind branch above. The search stays unbound.
                        showNoInternet();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addSelectedProduct() {
        try {
            // The last argument passes whether the user is a guest. The boolean reports whether
            // the row was stored.
            boolean added = SupportDatabase.getInstance().saveRecentlyViewed(selectedProduct.getName(),
                    selectedProduct.getCategory(), selectedProduct.getSalesForceProductID(), selectedProduct.getImageURL(),
                    selectedProduct.getDescription(), AppUtils.isGuestUser(this));
            // Only a successful save returns the product. A failed save shows a toast and keeps
            // the activity open.
            if (added)
                returnSelectedProduct(selectedProduct.getName());
            else
                Toast.makeText(this, "Product Added Failed Try Again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void returnSelectedProduct(String productName) {
        try {
            CustomerGetProductModel productModel = SupportDatabase.getInstance().
                    getRecentlyViewedProduct(productName, AppUtils.isGuestUser(this));
            // For signed-in users, an empty product in the recently viewed row falls back to the
            // catalogue row of that name. Guests get the recently viewed row as it is.
            if( productModel.getProduct().isEmpty() && !AppUtils.isGuestUser(this) ){
                productModel = SupportDatabase.getInstance().getProductByName( productName );
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The model travels as a Serializable inside a nested bundle. The receiver reads the
            // bundle key first, then the product key.
            bundle.putSerializable(getString(R.string.selected_product_key), productModel);
            intent.putExtra(getString(R.string.selected_product_bundle_key), bundle);
            // Result code 2 is a custom value, not RESULT_OK (-1).
            setResult(2, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true on the first call, when no timestamp is stored, and whenever
     * AppUtils.isTimeElapsed(storedTime, 60) is true. Each true answer first stores the current
     * time, so the next window starts from this check, not from a finished download. A stored time
     * not yet elapsed, or any exception while reading it, gives false.
     */
    private boolean shouldRefreshProducts() {
        boolean isRefresh = true;
        try {
            String lastUpdatedTime = preferences.getString("GET_ALL_CTS_Product_API_TIME", "");
            if (lastUpdatedTime.isEmpty()) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                preferencesEditor.putString("GET_ALL_CTS_Product_API_TIME", formatter.format(calendar.getTime()));
                // commit writes synchronously, so the timestamp is saved before onCreate acts on
                // the answer.
                preferencesEditor.commit();
                return isRefresh;
            } else if (!AppUtils.isTimeElapsed(lastUpdatedTime, 60)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            preferencesEditor.putString("GET_ALL_CTS_Product_API_TIME", formatter.format(calendar.getTime()));
            preferencesEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRefresh;
    }



    private void showClickableText(TextView textView, String content, String strToLink) {
        SpannableString spanString = new SpannableString(content);
        // indexOf finds the first occurrence. strToLink must occur in content, since -1 would make
        // setSpan throw. Example: content "Please SIGNUP now" with strToLink "SIGNUP" spans 7 to
        // 13.
        int startIndexOfLink = content.indexOf(strToLink);
        int strToLinkLength = strToLink.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //Launch New Activity
                if( !AppUtils.isGuestUser(AddOfflineProductActivity.this )) {
                    // Signed-in users open product registration marked as coming from this screen,
                    // and this activity stays below it.
                    startActivity(new Intent(AddOfflineProductActivity.this,
                            AddProductActivity.class)
                            .putExtra("IS_FROM_OFFLINE", true));
                }else{
                    // Guests go to account selection in a fresh task that clears this one, and
                    // this activity finishes.
                    startActivity(new Intent(AddOfflineProductActivity.this,
                            AccountTypeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // Every draw underlines the link and colours it blue.
                ds.setColor(ContextCompat.getColor(AddOfflineProductActivity.this, R.color.blue));
            }
        };
        spanString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink+strToLinkLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only for guests, code 0 (RESULT_CANCELED) with an empty intent is set and finish is
        // called, after the default back handling.
        if( AppUtils.isGuestUser(this) ) {
            setResult(0, new Intent());
            finish();
        }
    }

    void loadProductsLater() {
        // Waits 5000 ms. If the sync flag is still set, that call to loadProducts posts the next
        // retry.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadProducts();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending retry so loadProducts does not run after the activity is destroyed.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
