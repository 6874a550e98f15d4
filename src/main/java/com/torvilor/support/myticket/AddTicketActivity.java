/*
 * Lets the user open a support case for one of their supported products and optionally attach one
 * file to it. onCreate reads an optional bundle that preselects a product. initViews then chooses
 * between the form and a no-product message from the local product store, and wires the back,
 * submit and attach controls. Submitting runs validateInputs and then submitTicket. Its callback
 * either reopens the form, or on a positive case ID finishes directly or chains uploadAttachment
 * into linkAttachment. The fields canGoBack, hasAttachment and encodedAttachment are shared by the
 * click handlers, the file-picker result and these async callbacks, so a file is sent only if it
 * was picked before submit.
 */
package com.torvilor.support.myticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.ProductSpinnerAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AttachFileTask;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CreateCaseTask;
import com.torvilor.support.asyncTask.UploadAttachmentTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomSpinnerProductModel;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.Meta;
import com.torvilor.support.models.UploadAttachmentResponse;
import com.torvilor.support.myproduct.AddProductActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

public class AddTicketActivity extends BaseActivity {

    private Toolbar toolbar;

    private Spinner productSpinner;

    private EditText descriptionEdit;

    private EditText subjectEdit;

    private Button submitButton;

    private ImageButton attachmentButton;

    private TextInputLayout subjectLayout;

    private TextView attachmentNameView;

    private TextInputLayout descriptionLayout;

    private View productErrorView;

    private TextView errorLabel;

    private TextView noInternetLabel;

    /**
     * Supported products read from SupportDatabase in initViews; its size picks the layout shown,
     * and its entries become spinner items.
     */
    private List<CustomerGetProductModel> products;
    /**
     * Backing list of the product spinner, indexed the same way as the spinner, so the selected
     * serial number is read with spinnerItems.get(selected position). In the normal flow, index 0
     * is a hint entry with an empty serial number.
     */
    private List<CustomSpinnerProductModel> spinnerItems = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Refers to the activity from inside anonymous listeners, where this would mean the listener.
     */
    private AppCompatActivity activity = this;
    /**
     * Set from the intent bundle. When true, the spinner holds only the preselected product and is
     * disabled, and finishWithResult adds a FragmentPosition extra.
     */
    private boolean fromDetailPage = false;
    private String selectedProductName;
    private String selectedSerialNumber;
    /**
     * Stays true until the user picks a real product (position above 0), so the spinner's first
     * automatic selection of position 0 does not paint the error.
     */
    private boolean suppressSelectionError;
    /**
     * Cleared while a case is being submitted, so toolbar navigation and the back key do nothing;
     * every failure path sets it back to true.
     */
    private boolean canGoBack = true;
    /**
     * Base64 text of the picked file, filled in onActivityResult and sent only while hasAttachment
     * is true.
     */
    private String encodedAttachment = "";
    private Uri attachmentUri;
    /**
     * Set only after a file under the size limit has been encoded; a too-large pick or an
     * exception while reading sets it back to false.
     */
    private Boolean hasAttachment = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_add_ticket);

            AppUtils.trackScreen(getString(R.string.ac_tickets_page));

            // Set before initViews builds the spinner, so the selection callback that fires for
            // the initial position shows no error.
            suppressSelectionError = true;

            //getting info from intent
            if (getIntent().hasExtra(getString(R.string.key_is_from_detail_page))) {
                // The extra under this key is itself a bundle, and the boolean inside it is read
                // with the same key. The name and serial read here feed setupProductSpinner.
                Bundle bundle = getIntent().getBundleExtra(getString(R.string.key_is_from_detail_page));
                fromDetailPage = bundle.getBoolean(getString(R.string.key_is_from_detail_page), false);
                selectedProductName = bundle.getString(getString(R.string.key_selected_product));
                selectedSerialNumber = bundle.getString(getString(R.string.key_serial_number));
            }

            // Runs after the intent is read because setupProductSpinner depends on fromDetailPage
            // and the preselected name and serial.
            initViews();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void showNoInternet() {
        // The label is made visible here, then handed to AppUtils for display.
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(this,noInternetLabel );
    }

    // initialize views and custom toolbar with title
    private void initViews() {
        try {

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            submitButton = (Button) findViewById(R.id.add_ticket_button);
            submitButton.setEnabled(true);

            Button addProductButton = (Button) findViewById(R.id.add_product_button);
            TextView productNoRecordFound = (TextView) findViewById(R.id.product_no_record_found);

            errorLabel = (TextView) findViewById(R.id.pro_error_lbl);
            errorLabel.setVisibility(View.INVISIBLE);

            final LinearLayout addTicketLayout = (LinearLayout) findViewById(R.id.add_ticket_layout);

            final LinearLayout noTicketMsgLayout = (LinearLayout) findViewById(R.id.no_ticket_msg_layout);

            subjectLayout = (TextInputLayout) findViewById(R.id.subject_layout);
            attachmentNameView = (TextView) findViewById(R.id.attachmentFileName);
            descriptionLayout = (TextInputLayout) findViewById(R.id.decs_layout);
            productSpinner = (Spinner) findViewById(R.id.spinner);
            subjectEdit = (EditText) findViewById(R.id.subject);
            descriptionEdit = (EditText) findViewById(R.id.decs);
            attachmentButton = (ImageButton) findViewById(R.id.button_attachment);
            productErrorView = findViewById(R.id.pro_error);
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);

            noInternetLabel.setVisibility(View.GONE);
            // The dialog cannot be cancelled by touch or back, so it closes only when the
            // callbacks, the catch blocks or onDestroy dismiss it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.dialog_create_case));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

            // Check for Internet connection
            if (!AppUtils.isNetworkAvailable(this)) {
                showNoInternet();
            }

            toolbar.setTitle(getString(R.string.new_ticket));

            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while a submission is in flight.
                    if (canGoBack)
                        finish();
                }
            });

            addProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.trackEvent(getString(R.string.ac_add_product_event));

                    Intent intent = new Intent(activity, AddProductActivity.class);
                    startActivity(intent);
                    // This screen closes once AddProductActivity is started, so it does not stay
                    // on the back stack beneath it.
                    finish();
                }
            });

            // User has supported products
            products = SupportDatabase.getInstance().getSupportedProducts();

            // Three outcomes. Supported products show the form. No supported products but some
            // products in the store show err_no_OTS_support_product. No products at all show
            // no_product. For example, 0 supported and 3 stored products take the second branch.
            if (products.size() > 0) {
                setupProductSpinner(products);
                noTicketMsgLayout.setVisibility(View.GONE);
                addTicketLayout.setVisibility(View.VISIBLE);
            } else if (products.size() == 0 && SupportDatabase.getInstance().getProducts().size() > 0) {
                noTicketMsgLayout.setVisibility(View.VISIBLE);
                addTicketLayout.setVisibility(View.GONE);
                productNoRecordFound.setText(getString(R.string.err_no_OTS_support_product));
            } else if (products.size() == 0 && SupportDatabase.getInstance().getProducts().size() == 0) {
                noTicketMsgLayout.setVisibility(View.VISIBLE);
                addTicketLayout.setVisibility(View.GONE);
                productNoRecordFound.setText(getString(R.string.no_product));
            }

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Check for error in the input fields
                    if (validateInputs()) {
                        // Check for Internet connection


                        if (AppUtils.isNetworkAvailable(activity)) {
                            // The button and form are disabled and back is blocked before
                            // submitTicket runs, so repeated taps and back presses are ignored
                            // while the request is pending.
                            submitButton.setEnabled(false);

                            setFormEnabled(false);

                            AppUtils.trackEvent(getString(R.string.ac_add_ticket_submit_event));

                            canGoBack = false;

                                // submitTicket checks the network again and undoes this lock on
                                // its own failure paths.
                                submitTicket();

                        } else {
                            showNoInternet();
                        }
                    }
                }
            });

            attachmentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFilePicker();
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoBack)
            super.onBackPressed();
    }

    void openFilePicker() {
        // ACTION_GET_CONTENT with the wildcard type and EXTRA_MIME_TYPES narrows the picker to
        // images, PDF, Word and zip files. Request code 1 is passed, but onActivityResult checks
        // only the result code.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        String[] mimeTypes =
                {"image/*", "application/pdf", "application/msword", "application/zip"};
        i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(i, 1);
    }

    private boolean validateInputs() {
        boolean valid = true;
        try {
            String subject = subjectEdit.getText().toString().trim();
            String decription = descriptionEdit.getText().toString().trim();
            // If spinnerItems is empty, the selected position is invalid and get throws. The catch
            // below then reports the input as invalid.
            String registration_Id = spinnerItems.get(productSpinner.getSelectedItemPosition()).getSerialNumber();


            //error message added for spinner
            if (registration_Id.length() == 0 || registration_Id.equalsIgnoreCase(getResources().getString(R.string.spinner_select_product))) {
                productErrorView.setBackgroundColor(ContextCompat.getColor(activity, R.color.error_color));
                errorLabel.setVisibility(View.VISIBLE);
                valid = false;
            }

            if (subject.length() == 0) {
                attachErrorClearer(subjectLayout, subjectEdit);
                setInputError(subjectLayout, true, getString(R.string.blank_fields));
                valid = false;
            }

            if (decription.length() == 0) {
                attachErrorClearer(descriptionLayout, descriptionEdit);
                setInputError(descriptionLayout, true, getString(R.string.blank_fields));
                valid = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            valid = false;
        }
        // All three checks run even after one fails, so every empty field shows its error at once.
        // If an exception is caught, validation fails.
        return valid;
    }


    /**
     * Initializing spinner
     *
     * @param products -  list of products from DB
     */
    private void setupProductSpinner(List<CustomerGetProductModel> products) {

        try {
            // Preselected path: the spinner gets one entry and is locked. If either string is
            // empty, spinnerItems is left as it was.
            if (fromDetailPage) {

                //Product is preselected by user from previous page
                if (selectedProductName.length() > 0 && selectedSerialNumber.length() > 0) {
                    spinnerItems = new ArrayList<>();
                    CustomSpinnerProductModel customSpinnerProductModel = new CustomSpinnerProductModel(selectedProductName, selectedSerialNumber, false);
                    spinnerItems.add(customSpinnerProductModel);
                    productSpinner.setEnabled(false);
                }
            } else {


                spinnerItems = new ArrayList<>();

                // The hint entry goes first with an empty serial, so product i from the database
                // ends up at spinner position i + 1.
                CustomSpinnerProductModel customSpinnerProductModel_hint = new CustomSpinnerProductModel(getString(R.string.spinner_select_product), "", false);
                spinnerItems.add(customSpinnerProductModel_hint);
                for (int i = 0; i < products.size(); i++) {
                    CustomSpinnerProductModel customSpinnerProductModel = new CustomSpinnerProductModel(products.get(i).getProduct(), products.get(i).getSerial_Number(), false);
                    spinnerItems.add(customSpinnerProductModel);
                }

                productSpinner.setEnabled(true);

            }

            final ProductSpinnerAdapter adapter = new ProductSpinnerAdapter(this, spinnerItems);
            productSpinner.setAdapter(adapter);

            productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The selected row's background is reset on every selection before the error
                    // state is set.
                    productSpinner.getSelectedView().setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
                    adapter.applyMargins(5, 5);

                    //error message added for spinner and error view color changed
                    if (productSpinner.getSelectedItemPosition() < 1 && !suppressSelectionError) {
                        productErrorView.setBackgroundColor(ContextCompat.getColor(activity, R.color.error_color));
                        errorLabel.setVisibility(View.VISIBLE);
                    } else {
                        productErrorView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
                        errorLabel.setVisibility(View.INVISIBLE);
                    }

                    // In the preselected flow, the only entry is at position 0, so the suppression
                    // stays on and that page never shows the spinner error.
                    if (productSpinner.getSelectedItemPosition() > 0) {
                        suppressSelectionError = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }


            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    // API call which creates the ticket
    private void submitTicket() {
        try {
            // If the network dropped since the click, the form is re-enabled and back is allowed
            // again instead of calling the task.
            if (AppUtils.isNetworkAvailable(activity)) {
                // The button text is blanked while the dialog shows. The callback and the catch
                // below put it back.
                submitButton.setText("");
                progressDialog.show();
                // Sends the selected serial, the trimmed subject and description, fixed strings
                // passed as they are, and the registration ID looked up in SupportDatabase by that
                // serial. If the lookup result is null, the call throws and the catch re-enables
                // the form.
                final CreateCaseTask createTask = new CreateCaseTask(
                    spinnerItems.get(productSpinner.getSelectedItemPosition()).getSerialNumber(),
                    this.subjectEdit.getText().toString().trim(),
                    descriptionEdit.getText().toString().trim(),
                    "Web",
                    "Online",
                    "App-Support-v3",
                    "",
                    SupportDatabase.getInstance().getProductByRegistrationOrSerial(spinnerItems.get(productSpinner.getSelectedItemPosition()).getSerialNumber(), false).getRegistration_ID()
                    );


                createTask.setListener(new AsyncCallbacks.Callback() {

                    @Override
                    public void onResult(Object result) {
                        // The dialog is dismissed only if the activity is not already finishing.
                        if (!isFinishing()) {
                            if (progressDialog!=null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        submitButton.setText(getResources().getString(R.string.submit));
                        if (result != null) {
                            Meta meta = new Meta();
                            Integer caseID = 0;
                            // The result is a map with optional "meta" and "CaseId" entries.
                            // Without them, meta stays a fresh Meta and caseID stays 0.
                            Map resultMap = (Map) result;

                            if (resultMap.containsKey("meta")) {
                                meta = (Meta) resultMap.get("meta");
                            }
                            if (resultMap.containsKey("CaseId")) {
                                caseID = (Integer) resultMap.get("CaseId");
                            }

                            // A code other than 200 shows the server's own message. A missing
                            // code, or 200 with no positive case ID, falls to the generic retry
                            // toast. For example, code 200 with CaseId 0 takes the last branch.
                            if (meta.getCode() != null && !meta.getCode().equalsIgnoreCase("200")) {
                                submitButton.setEnabled(true);
                                setFormEnabled(true);
                                canGoBack = true;
                                showToast(meta.getMessage());
                                return;
                            } else if (meta.getCode() != null && meta.getCode().equalsIgnoreCase("200") && caseID != null && caseID > 0) {
                                showToast(getString(R.string.create_ticket_success));
                                // With an attachment, the form stays locked and back stays blocked
                                // while the upload and link steps run. finishWithResult is reached
                                // once linking succeeds or either step fails.
                                if (!hasAttachment) {
                                    finishWithResult();
                                } else {
                                    uploadAttachment(caseID, encodedAttachment, AppUtils.getFileInfo(getContentResolver(), attachmentUri, false));
                                }

                            } else {
                                submitButton.setEnabled(true);
                                setFormEnabled(true);
                                canGoBack = true;
                                showToast(getString(R.string.err_try_again));
                            }
                        } else {
                            submitButton.setEnabled(true);
                            setFormEnabled(true);
                            canGoBack = true;
                            showToast(getString(R.string.err_try_again));
                        }
                        // Drops the task's reference to this callback once the result has been
                        // handled.
                        createTask.setListener(null);
                    }
                });

                createTask.execute();
            } else {
                submitButton.setEnabled(true);
                setFormEnabled(true);
                canGoBack = true;
                showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            submitButton.setEnabled(true);
            setFormEnabled(true);
            canGoBack = true;
            submitButton.setText(getResources().getString(R.string.submit));
            if (!isFinishing()) {
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * First of two attachment steps: uploads the encoded file under its display name, then passes
     * a code-200 response to linkAttachment together with the case ID. Any failure, including no
     * network, ends in finishAfterAttachmentFailure, because the case already exists.
     */
    private void uploadAttachment(final Integer caseId, String attachment, String fileName) {
        if (AppUtils.isNetworkAvailable(this)) {
            // The submit callback already dismissed the dialog, so it is shown again with the
            // upload message.
            progressDialog.setMessage("Uploading Attachment...");
            progressDialog.show();
            final AttachFileTask attachFileTask = new AttachFileTask(attachment, fileName);
            attachFileTask.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        BaseModel<UploadAttachmentResponse> response = (BaseModel<UploadAttachmentResponse>) result;
                        if (response.getMeta().getCode().equalsIgnoreCase("200")) {
                            linkAttachment(response, caseId);
                        } else {
                            finishAfterAttachmentFailure();
                            showToast(getString(R.string.err_try_again));
                        }

                    } else {
                        finishAfterAttachmentFailure();
                        showToast(getString(R.string.err_try_again));
                    }
                    attachFileTask.setCallback(null);
                }
            });
            attachFileTask.execute();
        } else {
            finishAfterAttachmentFailure();
            showNoInternet();
        }
    }

    /**
     * Second step: ties the uploaded file to the case by its ID as a string. The dialog is still
     * showing from the upload, so only its message changes.
     */
    private void linkAttachment(BaseModel<UploadAttachmentResponse> response, Integer caseId) {
        progressDialog.setMessage("Linking Attachment to case...");
        final UploadAttachmentTask uploadAttachmentTask = new UploadAttachmentTask(String.valueOf(caseId), response);
        uploadAttachmentTask.setListener(new AsyncCallbacks.Callback() {
            @Override
            public void onResult(Object result) {
                if (!isFinishing()) {
                    if (progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // A null result means linking failed. The case stays created and the screen still
                // closes through finishAfterAttachmentFailure.
                if (result != null) {
                    showToast("Attachment Upload Successfully");
                    finishWithResult();
                } else {
                    finishAfterAttachmentFailure();
                    showToast(getString(R.string.err_try_again));
                }
                uploadAttachmentTask.setListener(null);
            }
        });
        uploadAttachmentTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, so an earlier accepted attachment stays in place.
        if (resultCode == RESULT_OK) {
            try {
                attachmentUri = data.getData();
                InputStream imageStream = getContentResolver().openInputStream(attachmentUri);
                // A picked image is decoded as a bitmap and later re-encoded as JPEG, so what gets
                // sent is the decoded image. Other files (PDF, Word, zip) decode to null and are
                // sent as their own bytes.
                Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                // The size comes back as a string and is parsed here. A non-numeric value throws
                // and is caught, which turns off any attachment accepted earlier.
                Integer attachmentSize = Integer.valueOf(AppUtils.getFileInfo(getContentResolver(), attachmentUri, true));
                // The limit is 5,000,000 in the units getFileInfo reports. For example, 4,800,000
                // is accepted, while 5,000,001 shows the toast and clears hasAttachment, so an
                // earlier pick is no longer sent.
                if (attachmentSize <= (5 * 1000000)) {
                    if (selectedImage != null) {
                        encodedAttachment = encodeBitmap(selectedImage);
                    } else {
                        // Non-image files are read through a second stream, because the first one
                        // was consumed by the decode attempt and closed. The whole file is held in
                        // memory before Base64 encoding.
                        BufferedSource fileSource = Okio.buffer(Okio.source(getContentResolver().openInputStream(attachmentUri)));
                        encodedAttachment = Base64.encodeToString(fileSource.readByteArray(), Base64.DEFAULT);
                        fileSource.close();
                    }
                    // The shown name changes only after encoding has succeeded.
                    attachmentNameView.setText(AppUtils.getFileInfo(getContentResolver(), attachmentUri, false));
                    hasAttachment = true;
                } else {
                    hasAttachment = false;
                    showToast("Max Attachment file size less than 5 MB");
                }
            } catch (Exception exception) {
                hasAttachment = false;
                exception.printStackTrace();
            }
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 and returns it as Base64 with DEFAULT flags,
     * which wrap the output into lines.
     */
    private String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Sets RESULT_OK with extra resultCode 1 and closes the screen after a 2000 ms delay posted
     * through a Handler. Only the detail-page branch also adds FragmentPosition 2. Both the
     * success and the attachment-failure paths end here.
     */
    private void finishWithResult() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fromDetailPage) {
                        setFormEnabled(true);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("resultCode", 1); // Integer type
                        returnIntent.putExtra("FragmentPosition", 2);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        setFormEnabled(true);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("resultCode", 1); // Integer type, raw value set to 1
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }
            }, 2000);
        } catch (Exception exception) {
            // Reached only if posting the delayed task throws; the dialog is closed so it does not
            // stay on screen.
            if (!isFinishing()) {
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            exception.printStackTrace();
        }
    }

    /**
     * The case already exists, so the screen closes as after a success instead of offering the
     * form again, which would create the case a second time.
     */
    private void finishAfterAttachmentFailure() {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Back is allowed during the 2000 ms wait before the screen closes.
        canGoBack = true;
        finishWithResult();
    }

    /**
     * Toggles only the direct children of the add_ticket layout. ViewGroup.setEnabled does not
     * pass the state down, so views nested deeper keep their own state.
     */
    private void setFormEnabled(boolean enabled) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.add_ticket);
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A showing dialog is dismissed so its window is not leaked.
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
