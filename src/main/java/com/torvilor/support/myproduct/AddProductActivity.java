/*
 * Registers a product for the signed-in customer from a serial number and a purchase date. The
 * serial is either typed or filled in from BarCodeScanActivity through onActivityResult. On
 * submit, validateInput runs first, then lookupProductInfo fetches the product details and
 * showConfirmDialog asks the user to confirm them. After that, registerDevice sends the
 * registration with the profile country, and refreshProductsAndFinish reloads the product list
 * before leaving. The scanned flag, purchaseDate and the submit button's enabled state are shared
 * across these steps, and onResume first makes sure the profile country is loaded, because the
 * lookup only starts when it is present.
 */
package com.torvilor.support.myproduct;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.PermissionHelper;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CustomerProductsTask;
import com.torvilor.support.asyncTask.GetProductInfoTask;
import com.torvilor.support.asyncTask.GetProfileTask;
import com.torvilor.support.asyncTask.ProductRegisterTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.ProductInfoModel;
import com.torvilor.support.models.ProductRegisterModel;
import com.torvilor.support.models.ValidationErrorItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddProductActivity extends BaseActivity {
    private ImageView scanBarcodeButton;
    private ImageView infoIcon;
    /**
     * Kept so the anonymous listeners and callbacks can pass this activity as a context without
     * qualifying this.
     */
    private AppCompatActivity activity = this;
    private TextView purchaseDateText;
    private TextView purchaseDateError;
    private DatePickerDialog datePickerDialog;
    private EditText serialEditText;
    private Button submitButton;
    private GetProductInfoTask productInfoTask;
    private String purchaseDate;
    private TextInputLayout serialLayout;
    private TextView noInternetLabel;
    /**
     * Request code given to startActivityForResult for the scanner; onActivityResult does not
     * check it and reads only the returned extras.
     */
    private int scanRequestCode = 123;
    /**
     * True while the serial field holds text delivered by the scanner. The TextWatcher resets it
     * on any edit. While it is true, validateInput skips the format check and the confirm dialog
     * offers Rescan instead of Cancel.
     */
    private boolean scanned;
    private PermissionHelper permissionHelper;
    private TextView countrySpinner;
    /**
     * Filled from the database only by confirmExit, to decide which exit path applies.
     */
    private List<CustomerGetProductModel> products = new ArrayList<>();
    /**
     * When true, a successful registration opens ViewMyProduct for the new product instead of
     * returning a registration ID to the caller.
     */
    private boolean fromOffline = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_scanner);
            initViews();
            AppUtils.trackScreen(getString(R.string.ac_add_product_page));

            // The extra is read only when present, so fromOffline stays false for callers that do
            // not send it.
            if (getIntent().hasExtra("IS_FROM_OFFLINE")) {
                fromOffline = getIntent().getBooleanExtra("IS_FROM_OFFLINE", false);
            }
            /*Initialize the buttons clicks listener*/
            scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //launch bar code scan activity
                    if (AppUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                        startScan();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //Permissions not granted, request for them
                            permissionHelper = new PermissionHelper(AddProductActivity.this);
                            permissionHelper.requestMissingPermissions();
                        }
                    }
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Typed serials are normalised in the field itself before validation, so "
                    // ab12cd " becomes "AB12CD". Scanned text is left as delivered, apart from the
                    // upper-casing done in onActivityResult.
                    if (!scanned) {
                        serialEditText.setText(serialEditText.getText().toString().trim().toUpperCase());
                    }

                    if (validateInput(true)) {
                        // Disabling stops a second submit while the lookup and confirm dialog are
                        // pending. The button comes back on an error response that carries a
                        // message, or when the confirm dialog is dismissed.
                        submitButton.setEnabled(false);
                        AppUtils.trackEvent(getString(R.string.ac_add_product_submit_event));
                        // The lookup starts only once the profile country is known, because
                        // registerDevice sends that country with the registration; onResume tries
                        // to fetch it while it is empty.
                        if (SupportDatabase.getInstance().getProfile().getCountry().length() > 0) {
                            lookupProductInfo(serialEditText.getText().toString().trim().toUpperCase(), purchaseDate);
                        }
                    }
                }
            });

            purchaseDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                }
            });

            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showAlert(activity, "", getString(R.string.serial_help));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the scanner, but only does work while
        // the stored profile country is empty.
        fetchCountryIfMissing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A timed-out scan returns data with a true TIMEOUT boolean. This check comes first,
            // so a timeout wins over any scan text and offers a rescan instead.
            if (data != null && data.hasExtra("TIMEOUT") && data.getBooleanExtra("TIMEOUT", false)) {
                showTimeoutDialog();
            } else if (data != null && (data.hasExtra("Scan_Result") || data.getStringExtra("Scan_Result") == null)) {
                // The text from Scan_Result is upper-cased into the serial field.
                String serialNumber = data.getStringExtra("Scan_Result");
                serialEditText.setText(serialNumber.toUpperCase());
                // Set after setText, because setText fires the TextWatcher, which clears scanned;
                // in the reverse order the flag would be lost.
                scanned = true;
                // Passing false checks the serial, blank field and network without requiring a
                // purchase date, so scanning before picking a date shows no date error.
                validateInput(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTimeoutDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Scan Timed Out");
            builder.setMessage(getString(R.string.scan_barcode_error_msg));
            // Re-Scan launches the scanner exactly as startScan does, with the same extra and
            // request code, so its result returns through onActivityResult again.
            builder.setPositiveButton("Re-Scan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(),BarCodeScanActivity.class);
                    intent.putExtra("TIMEOUT",90000);
                    startActivityForResult(intent,scanRequestCode);
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            //make sure that the request was successful
            int result = permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

            //go to the start scan function
            if (result == 1) {
                startScan();
            } else {
                AppUtils.showAlert(activity, getString(R.string.permission_denied), getString(R.string.permission_camera_msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Show no internet label if device has no internet connection */
    private void showNoInternetLabel() {
        // The label is made visible first, then AppUtils fills or styles it.
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(this, noInternetLabel);
    }

    /* Initialize Views */
    private void initViews() {
        try {
            scanBarcodeButton = (ImageView) findViewById(R.id.scanBarcode);
            infoIcon = (ImageView) findViewById(R.id.info_icon);
            serialEditText = (EditText) findViewById(R.id.serial_edit_text);
            purchaseDateText = (TextView) findViewById(R.id.dop_edit_text);
            submitButton = (Button) findViewById(R.id.nextButton);
            purchaseDateError = (TextView) findViewById(R.id.dop_edittext_error);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            purchaseDateError.setVisibility(View.INVISIBLE);
            serialLayout = (TextInputLayout) findViewById(R.id.serial_layout);
            toolbar.setTitle(getString(R.string.device_registration));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmExit();
                }
            });
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);

            countrySpinner = (TextView) findViewById(R.id.country_spinner);
            // Any edit, whether typed or from setText, marks the serial as not scanned, so a
            // scanned value changed by hand is validated again as typed input.
            serialEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    scanned = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the toolbar arrow and the back key. With no saved products it asks before
     * finishing with result code 400; with one or more it finishes at once with result code 404.
     * Both paths return an empty Intent.
     */
    private void confirmExit() {
        try {
            products = SupportDatabase.getInstance().getProducts();
            if (products.size() <= 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.alert_dialog_noproduct));
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(400, new Intent());
                        finish();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                setResult(404, new Intent());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Validate input values*/
    private boolean validateInput(boolean emptyValidation) {
        // Every check runs even after an earlier one fails, so all applicable errors show at once;
        // result only ever moves from true to false. If an exception is caught, whatever result
        // held at that point is returned.
        boolean result = true;
        try {
            String serialNumber = serialEditText.getText().toString().trim();
        /* Check whether serial number is valid */
            if (!scanned) {
                // Only typed serials are checked against SerialNumberValidator, upper-cased first;
                // scanned serials skip this check.
                result = new SerialNumberValidator().isValid(serialNumber.toUpperCase());
                if (!result) {
                    attachErrorClearer(serialLayout, serialEditText);
                    setInputError(serialLayout, true, getString(R.string.err_invalid_serial_no));
                }
            }

            /* Check fields are blank */
            if (serialNumber.trim().length() == 0) {
                // A blank field fails here even when scanned is true.
                attachErrorClearer(serialLayout, serialEditText);
                setInputError(serialLayout, true, getString(R.string.err_blank_serial_no));
                result = false;
            }
            // The date is required only when emptyValidation is true, which is the submit path.
            // The label behind the date field turns to the error color until showDatePicker
            // accepts a date.
            if (purchaseDate == null && emptyValidation) {
                findViewById(R.id.error_date_lbl).setBackgroundColor(ContextCompat.getColor(activity, R.color.error_color));
                purchaseDateError.setVisibility(View.VISIBLE);
                result = false;
            }

            // No network fails validation and shows the no-internet label, on both the submit and
            // the scan path.
            if (!AppUtils.isNetworkAvailable(activity)) {
                showNoInternetLabel();
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void fetchCountryIfMissing() {
        try {
            // Does nothing while the stored profile country is non-empty. The progress dialog
            // cannot be cancelled, so the screen waits until the profile request returns.
            if (SupportDatabase.getInstance().getProfile().getCountry().length() == 0) {
                if (AppUtils.isNetworkAvailable(this)) {
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.dialog_get_country));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    final GetProfileTask profileTask = new GetProfileTask(SupportDatabase.getInstance().getLogin().getSessionID());
                    profileTask.setCallback(new AsyncCallbacks.Callback() {
                        @Override
                        public void onResult(Object result) {
                            progressDialog.dismiss();
                            // Success here means a non-null result whose meta code equals "200",
                            // ignoring case; a missing meta, another code or a null result each
                            // show a toast.
                            if (result != null) {
                                BaseModel profileInfo = (BaseModel) result;
                                if (profileInfo.getMeta() == null
                                        || !profileInfo.getMeta().getCode().equalsIgnoreCase("200")) {
                                    AppUtils.showToast(AddProductActivity.this, getString(R.string.err_profile_not_found), Toast.LENGTH_SHORT);
                                }
                            } else {
                                AppUtils.showToast(AddProductActivity.this, getString(R.string.err_try_again), Toast.LENGTH_SHORT);
                            }
                            profileTask.setCallback(null);
                        }
                    });
                    profileTask.execute();

                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Show date picker dialog to set date of purchase*/
    private void showDatePicker() {
        try {
            // One Calendar seeds the picker with today, sets its upper bound and, after a pick,
            // carries the chosen date for the future-date check and the display text.
            final Calendar calendar = Calendar.getInstance();
            // A picker still on screen from an earlier tap is dismissed, so only one is open.
            if (datePickerDialog != null && datePickerDialog.isShowing()) {
                datePickerDialog.dismiss();
            }
            datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months run 0 to 11, so month + 1 is stored, and both parts are
                    // zero-padded. For example, month index 2 and day 5 in year Y give "Y-03-05".
                    String formattedMonth = "" + (month + 1);
                    String formattedDay = "" + dayOfMonth;

                    // month < 9 is the same test as month + 1 < 10, which picks out the months
                    // that need a leading zero.
                    if (month < 9) {
                        formattedMonth = "0" + (month + 1);
                    }
                    if (dayOfMonth < 10) {
                        formattedDay = "0" + dayOfMonth;
                    }
                    // Only year, month and day are replaced. The time of day stays at the moment
                    // the picker opened, so picking today passes the future check below.
                    calendar.set(Calendar.YEAR, year);
                    //DatePicker has months from 0 to 11 so we have added +1
                    calendar.set(Calendar.DATE, dayOfMonth);
                    calendar.set(Calendar.MONTH, month);
                    // This yyyy-MM-dd string is what lookupProductInfo and ProductRegisterTask
                    // receive; the text field shows a different, human-readable format.
                    purchaseDate = year + "-" + formattedMonth + "-" + formattedDay;
                    // A date later than now keeps the dialog open and shows an error toast instead
                    // of accepting it.
                    if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                        AppUtils.showToast(activity, getString(R.string.err_invalid_purchase_date), Toast.LENGTH_LONG);
                    } else {
                        datePickerDialog.dismiss();
                        findViewById(R.id.error_date_lbl).setBackgroundColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
                        purchaseDateError.setVisibility(View.INVISIBLE);
                        // Display only: abbreviated month name, unpadded day and four-digit year.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
                        purchaseDateText.setText(dateFormat.format(calendar.getTime()));
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The upper bound is now plus 9,000,000 ms, that is two and a half hours. Later days
            // are disabled in the picker unless they fall within that margin.
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis() + 9000000);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/*Call getProductInfo API for Verifying the given serial number is correct or not*/

    private void lookupProductInfo(final String serialNumber, final String purchaseDate) {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                getLoadingDialog().show();
                // Stores the date handed in, which on the submit path is the same value already
                // held in the field.
                this.purchaseDate = purchaseDate;
                productInfoTask = new GetProductInfoTask(serialNumber);
                productInfoTask.setCallback(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        if (getLoadingDialog().isShowing()) {
                            getLoadingDialog().dismiss();
                        }
                        if (result != null) {
                            BaseModel productInfoResponse = (BaseModel) result;
                            // An error is shown only when meta exists, its code is not "200" and
                            // it carries a message. Every other response goes to the else branch,
                            // which opens the confirm dialog only when data is present.
                            if (productInfoResponse.getMeta() != null
                                    && !productInfoResponse.getMeta().getCode().equalsIgnoreCase("200")
                                    && productInfoResponse.getMeta().getMessage() != null) {
                                submitButton.setEnabled(true);
                                // Error "9071" gets a local message about the serial prefix; any
                                // other error shows the server's own message.
                                if (productInfoResponse.getMeta().getError().equals("9071")) {
                                    AppUtils.showToast(activity, getString(R.string.err_invalid_serial_prefix), Toast.LENGTH_LONG);
                                } else {
                                    showToast(productInfoResponse.getMeta().getMessage());
                                }
                                // on an error response the callback stays attached
                                return;
                            } else {
                                //Data received successfully
                                if (productInfoResponse.getData() != null) {
                                    // The serial and date captured by this call, not the current
                                    // field contents, go on to the confirm dialog and then to
                                    // registration.
                                    showConfirmDialog(activity, (ProductInfoModel) productInfoResponse.getData(), serialNumber, purchaseDate);
                                }
                            }
                        }
                        // Reached after a data response or a null result; the error branch returns
                        // before this.
                        productInfoTask.setCallback(null);
                    }
                });
                productInfoTask.execute();
            } else {
                showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            // If creating or starting the task throws, the loading dialog opened above is closed
            // again.
            if (getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
            e.printStackTrace();
        }
    }

/*After serial number verification we call register method*/

    private void registerDevice(final String serialNumber, String purchaseDate, String productName, String productCategory) {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                getLoadingDialog().show();
                // The serial is upper-cased once more and sent with the purchase date and the
                // stored profile country.
                final ProductRegisterTask registerTask = new ProductRegisterTask(serialNumber.toUpperCase(), purchaseDate
                        , SupportDatabase.getInstance().getProfile().getCountry());
                registerTask.setCallback(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        if (getLoadingDialog().isShowing()) {
                            getLoadingDialog().dismiss();
                        }
                        if (result != null) {
                            BaseModel registerResponse = (BaseModel) result;
                            // The branches are checked in order. Validation errors show the first
                            // item's message, and meta code "200" with no message is success.
                            // Error "9057" is also handled as success, with a fixed toast. Any
                            // other meta with a message re-enables submit and shows it; only that
                            // last branch re-enables the button.
                            if (registerResponse.getMeta() != null && registerResponse.getMeta().getValidationErrors() != null) {
                                showToast(((ValidationErrorItem) registerResponse.getMeta().getValidationErrors().getItems().get(0)).getMessage());
                            } else if (registerResponse.getMeta() != null && registerResponse.getMeta().getMessage() == null
                                    && registerResponse.getMeta().getCode().equalsIgnoreCase("200")) {
                                ProductRegisterModel registerModel = (ProductRegisterModel) registerResponse.getData();
                                showToast(registerModel.getMessage());
                                // Success hands off to refreshProductsAndFinish, which reloads the
                                // products and then closes this activity.
                                refreshProductsAndFinish();
                            }
                            else if (registerResponse.getMeta() != null && registerResponse.getMeta().getError().equalsIgnoreCase("9057")) {
                                showToast("Product registered successfully..");
                                refreshProductsAndFinish();
                            }else if (registerResponse.getMeta() != null && registerResponse.getMeta().getMessage() != null) {
                                submitButton.setEnabled(true);
                                showToast(registerResponse.getMeta().getMessage());
                            }
                        }
                        registerTask.setCallback(null);
                    }
                });
                registerTask.execute();
            } else {
                showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            if (getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
            e.printStackTrace();
        }
    }

    /*Show confirmation dialog to confirm product info*/
    private void showConfirmDialog(Context context, final ProductInfoModel product, final String serialNumber, final String purchaseDate) {
        try {
            AppUtils.trackScreen(getString(R.string.ac_add_product_confirm_page));
            // The dialog content is built in code as a vertical layout with a bold title, product
            // name, description and a "Serial : X" line. The padding values are in pixels and the
            // text sizes are in sp.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        /*Layout*/
            final LinearLayout ll = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setLayoutParams(params);

        /*Title of dialog*/
            TextView dialogTitle = new TextView(this);
            dialogTitle.setText(getString(R.string.confirm_device_model));
            dialogTitle.setGravity(Gravity.START);
            dialogTitle.setPadding(50, 40, 50, 25);
            dialogTitle.setTypeface(Typeface.DEFAULT_BOLD);
            dialogTitle.setTextSize(20);
            dialogTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
            ll.addView(dialogTitle);

        /*Product Name*/
            TextView productNameText = new TextView(this);
            productNameText.setText(product.getProduct());
            productNameText.setGravity(Gravity.START);
            productNameText.setPadding(50, 25, 50, 10);
            productNameText.setTypeface(Typeface.DEFAULT_BOLD);
            productNameText.setTextSize(16);
            productNameText.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
            ll.addView(productNameText);

        /*Product Description*/
            TextView productDescription = new TextView(this);
            productDescription.setText(product.getDescription());
            productDescription.setGravity(Gravity.START);
            productDescription.setPadding(50, 10, 50, 5);
            productDescription.setTextSize(16);
            productDescription.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
            ll.addView(productDescription);

        /*Product Serial Number*/
            TextView productSerialNumber = new TextView(this);
            productSerialNumber.setText(getString(R.string.serial) + " : " + serialNumber);
            productSerialNumber.setGravity(Gravity.START);
            productSerialNumber.setPadding(50, 20, 50, 5);
            productSerialNumber.setTextSize(13);
            productSerialNumber.setTextColor(ContextCompat.getColor(activity, R.color.brandGrayDark));
            ll.addView(productSerialNumber);

        /*Product Info in Dialog*/
            builder.setView(ll);

            // A scanned serial gets a Rescan button that reopens the scanner; a typed one gets a
            // plain Cancel.
            if (scanned) {
                builder.setNegativeButton(context.getString(R.string.rescan), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startScan();
                    }
                });
            } else {
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            // OK is the only path to registerDevice, using the values captured by
            // lookupProductInfo.
            builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    registerDevice(serialNumber, purchaseDate, product.getProduct(), product.getProductCategory());
                }
            });
            // Any way the dialog closes, whether OK, the negative button or back, re-enables
            // submit, so a user who cancels can submit again.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    submitButton.setEnabled(true);
                }
            });
            android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startScan() {
        Intent intent = new Intent(getApplicationContext(),BarCodeScanActivity.class);
        // The 90000 TIMEOUT extra equals the 90-second timeout BarCodeScanActivity sets on its own
        // integrator.
        intent.putExtra("TIMEOUT",90000);
        startActivityForResult(intent,scanRequestCode);
    }

    /*Refresh products and finish activity*/
    private void refreshProductsAndFinish() {
        // Shown before the task starts and not cancellable, so the user waits for the product list
        // to reload.
        final ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(getString(R.string.dialog_get_products));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            final CustomerProductsTask productsTask = new CustomerProductsTask(true);
            productsTask.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    // The dialog is dismissed only while this activity is not finishing and the
                    // dialog is still showing.
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    BaseModel productResponse = (BaseModel) result;
                    if (productResponse.getMeta().getCode().equalsIgnoreCase("200")) {
                        // The new registration is found in the refreshed local products by the
                        // upper-cased serial still in the field, looked up with false. Its
                        // registration ID is then used with true to look the product up again on
                        // the offline path.
                        String registarationId = SupportDatabase.getInstance().getProductByRegistrationOrSerial(serialEditText.getText().toString().toUpperCase().trim(), false).getRegistration_ID();
                        // Normal callers get result code 1 with the registration ID under
                        // key_registration_id. Callers that sent IS_FROM_OFFLINE get ViewMyProduct
                        // opened with the product's serial instead.
                        if (!fromOffline) {
                            Intent intent = new Intent();
                            intent.putExtra(getString(R.string.key_registration_id), registarationId);
                            setResult(1, intent);
                            finish();
                        } else {
                            CustomerGetProductModel product = SupportDatabase.getInstance().getProductByRegistrationOrSerial(registarationId, true);
                            Intent intent = new Intent(AddProductActivity.this, ViewMyProduct.class);
                            intent.putExtra(getString(R.string.key_serial_number), product.getSerial_Number());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // On a non-200 reload the server message is shown and the activity stays
                        // open.
                        showToast(productResponse.getMeta().getMessage());
                    }
                    productsTask.setCallback(null);
                }
            });
            productsTask.execute();
        } catch (Exception e) {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppUtils.showToast(activity, getString(R.string.err_try_again), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit confirmation as the toolbar arrow.
        confirmExit();
    }
}
