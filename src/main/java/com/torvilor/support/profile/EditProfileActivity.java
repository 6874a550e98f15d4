/*
 * Shows the signed-in customer's profile and lets them edit first name, last name and country,
 * while the email row opens ChangeEmailActivity instead. onCreate binds the views, then loads the
 * profile (from the local database, or from the network when the profile table is empty) into the
 * form, and only then attaches the listeners. The focus helpers tint the active field and its
 * arrow and grey the others. The Done button checks the fields, then either sends an
 * UpdateProfileTask or just finishes. The shared updateDialog field tells an update callback that
 * arrives after onDestroy to do nothing.
 */
package com.torvilor.support.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.GetProfileTask;
import com.torvilor.support.asyncTask.UpdateProfileTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.models.Meta;
import com.torvilor.support.models.ValidationErrorItem;
import com.torvilor.support.registration.CountrySelection;

public class EditProfileActivity extends BaseActivity {

    /**
     * Kept so the anonymous listeners below can use the activity as a Context for Intents and
     * colours without writing EditProfileActivity.this.
     */
    private AppCompatActivity activity = this;

    private ImageView firstNameEditButton, lastNameEditButton, emailEditButton, countryEditButton;
    private EditText firstNameEdit, lastNameEdit, emailEdit;
    private TextView nameLabel, countryText, emailLabel, firstNameError, lastNameError, countryError, noInternetText;
    private Button doneButton;
    private String firstName, lastName, country;
    private View firstNameView, lastNameView, countryView;
    private Toolbar toolbar;
    private LinearLayout countryLayout;
    /**
     * Validity flags start as true and are recomputed on every Done tap. countryRequired must be
     * set before bindViews runs, because bindViews reads it to decide whether the country row is
     * shown.
     */
    private Boolean firstNameValid = true, lastNameValid = true, countryValid = true, countryRequired = false;
    private CustomerProfile profile;
    private ProgressDialog progressDialog;
    private ProgressDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        // Set before bindViews, so the country row is always visible and the Done button always
        // checks the country.
        countryRequired=true;

        // Order matters: loadProfile and showProfile write into the views found here, and
        // attachListeners needs those same views to be non-null.
        bindViews();
        loadProfile();
        attachListeners();


        // The no-fullscreen flag keeps the layout visible while typing in landscape, and the
        // action key shows Done instead of Next.
        firstNameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_DONE);
        lastNameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_DONE);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
    }

    /**
     * Tapping a field or its arrow button does the same thing: the names are focused for inline
     * editing, email goes to a separate screen, and country opens a picker. Any exception while
     * wiring the listeners is printed, which can leave some listeners unattached.
     */
    private void attachListeners(){
        try{
            firstNameEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts on ACTION_DOWN only, so one tap runs focusFirstName once rather than
                    // again on ACTION_UP.
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        focusFirstName();
                    }
                    // Returning false lets the EditText still handle the touch itself, so it
                    // places the cursor and takes focus as usual.
                    return false;
                }
            });

            firstNameEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusFirstName();
                }
            });

            // The email field is never edited here. Touching it logs an analytics event and opens
            // ChangeEmailActivity.
            emailEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        AppUtils.trackEvent(getString(R.string.ac_profile_change_email_event));
                        Intent intent = new Intent(activity, ChangeEmailActivity.class);
                        startActivity(intent);
                    }
                    return false;
                }
            });

            emailEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.trackEvent(getString(R.string.ac_profile_change_email_event));
                    Intent intent = new Intent(activity, ChangeEmailActivity.class);
                    startActivity(intent);
                }
            });

            lastNameEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        focusLastName();
                    }
                    return false;
                }
            });

            lastNameEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusLastName();
                }
            });

            countryText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        focusCountry();
                        Intent intent = new Intent(activity, CountrySelection.class);
                        // Request code 150 is the code onActivityResult checks to pick up the
                        // chosen country.
                        startActivityForResult(intent, 150);
                    }
                    return false;
                }
            });

            countryEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusCountry();
                    Intent intent = new Intent(activity, CountrySelection.class);
                    startActivityForResult(intent, 150);
                }
            });

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A field counts as empty after trimming, so "   " fails. The untrimmed text
                    // is what gets stored, and submitProfile trims it later.
                    if(firstNameEdit.getText().toString().trim().length() == 0){
                        firstNameValid = false;
                        firstNameError.setVisibility(View.VISIBLE);
                        firstNameView.setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.error_color));
                    }
                    else
                    {
                        firstNameError.setVisibility(View.GONE);
                        firstNameView.setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.view_color));
                        firstNameValid = true;
                        firstName = firstNameEdit.getText().toString();
                    }

                    if(lastNameEdit.getText().toString().trim().length() == 0){
                        lastNameError.setVisibility(View.VISIBLE);
                        lastNameView.setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.error_color));
                        lastNameValid = false;
                    }
                    else
                    {
                        lastNameError.setVisibility(View.GONE);
                        lastNameView.setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.view_color));
                        lastNameValid = true;
                        lastName = lastNameEdit.getText().toString();
                    }

                    // A country is invalid if it is blank or equals the choose_country_lbl prompt,
                    // compared case-insensitively. A valid display name is converted with
                    // AppUtils.convertCountry(..., true), whereas showProfile passes false.
                    if(countryRequired) {
                        if ((countryText.getText().toString().trim().length() == 0) ||
                                countryText.getText().toString().toLowerCase().equals(getString(R.string.choose_country_lbl).toLowerCase())) {
                            countryError.setVisibility(View.VISIBLE);
                            countryView.setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.error_color));
                            countryValid = false;
                        } else {
                            countryError.setVisibility(View.GONE);
                            countryView.setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.view_color));
                            countryValid = true;
                            country = AppUtils.convertCountry(countryText.getText().toString(), true);
                        }
                    }
                    else {
                        country = profile.getCountry();
                    }

                    if (countryRequired) {
                        // Nothing happens unless all three checks passed. The error labels stay
                        // visible so the user can correct the fields and tap Done again.
                        if (firstNameValid && lastNameValid && countryValid) {

                            // If Profile info is missing
                            if (SupportDatabase.getInstance().isProfileMissing(firstName, lastName, country)) {
                                // Done is disabled while the update runs so a second tap cannot
                                // start another request. Every exit path in submitProfile turns it
                                // back on.
                                doneButton.setEnabled(false);
                                submitProfile();
                            } else
                                finish();
                        }
                    } else {
                        if ((firstNameValid && lastNameValid) || (countryValid)) {

                            // If Profile info is missing
                            if (SupportDatabase.getInstance().isProfileMissing(firstName, lastName, country)) {
                                doneButton.setEnabled(false);
                                submitProfile();
                            } else
                                finish();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the trimmed names and the converted country with UpdateProfileTask behind a modal
     * progress dialog. The result arrives in a callback that checks the activity is still alive
     * before touching any view.
     */
    private void submitProfile(){
        final ProgressDialog dialog = new ProgressDialog(activity);
        // The same dialog is kept in the field and in the local. onDestroy nulls the field, so the
        // callback sees updateDialog != dialog and knows it is stale.
        updateDialog = dialog;
        try {
            dialog.setMessage(getString(R.string.dialog_updating_profile));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);


            // When offline, nothing is sent. The no-internet label is shown and Done is turned
            // back on so the user can retry.
            if (AppUtils.isNetworkAvailable(activity)) {
                AppUtils.trackEvent(getString(R.string.ac_profile_update_event));
                dialog.show();

                final UpdateProfileTask task = new UpdateProfileTask(firstName.trim(), lastName.trim(), country);
                task.setCallback(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        // The activity was destroyed while the request was running.
                        if (updateDialog != dialog) {
                            // The stale callback is cleared before returning so the task no longer
                            // holds this destroyed activity.
                            task.setCallback(null);
                            return;
                        }
                        doneButton.setEnabled(true);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (result != null) {
                            Meta meta = (Meta) result;
                            // Success needs both a "200" code (case-insensitive) and a null
                            // message. A 200 that carries a message is treated as a failure and
                            // that message is shown.
                            if (meta.getCode().equalsIgnoreCase("200") && meta.getMessage() == null) {
                                // Result code 201 tells the calling screen that the profile was
                                // updated. Leaving with the toolbar back arrow sets no result.
                                setResult(201);
                                finish();
                            }
                            // Failed to update the User Profile Values
                            else {
                                // Only the first validation error is shown. If there are none,
                                // meta.getMessage() is shown instead.
                                if (meta.getValidationErrors() != null && meta.getValidationErrors().getItems().size() > 0)
                                    showToast(((ValidationErrorItem) meta.getValidationErrors().getItems().get(0)).getMessage());
                                else
                                    showToast(meta.getMessage());
                            }
                        }
                        // Failed to update the User Profile Values
                        else
                            showToast(getString(R.string.err_try_again));
                        // Dropping the callback after handling it releases the reference to this
                        // activity held by the task.
                        task.setCallback(null);
                    }
                });
                task.execute();

            } else {
                showNoInternet();
                doneButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Done is re-enabled and the dialog closed here too, so an exception does not leave
            // the form stuck.
            doneButton.setEnabled(true);
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Copies the loaded profile into the labels and fields. It does nothing while profile is still
     * null, for example while the network fetch has not returned yet.
     */
    private void showProfile()
    {
        try {
            if(profile != null) {
                emailLabel.setText(profile.getEmail());
                emailEdit.setText(profile.getEmail());
                // For example, "Ana" and "Ruiz" display as "Ana Ruiz".
                nameLabel.setText(profile.getFirst_Name() + " " + profile.getLast_Name());

                // Get First Name and Last Name
                firstNameEdit.setText(profile.getFirst_Name());
                lastNameEdit.setText(profile.getLast_Name());

                // A null, blank or literal "null" country from convertCountry is shown as the
                // choose_country_lbl_ prompt. Every branch leaves the text enabled and grey.
                String strCountry = AppUtils.convertCountry(profile.getCountry(), false);
                if (strCountry == null) {
                    strCountry = getString(R.string.choose_country_lbl_);
                    countryText.setEnabled(true);
                    countryText.setTextColor(ContextCompat.getColor(this, R.color.brandGray));

                } else if (strCountry.trim().length() == 0 || strCountry.equalsIgnoreCase("null")) {
                    strCountry = getString(R.string.choose_country_lbl_);
                    countryText.setEnabled(true);
                    countryText.setTextColor(ContextCompat.getColor(this, R.color.brandGray));
                } else {
                    countryText.setEnabled(true);
                    countryText.setTextColor(ContextCompat.getColor(this, R.color.brandGray));
                }

                countryText.setText(strCountry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showNoInternet()
    {
        noInternetText.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(this, noInternetText);
    }

    /**
     * Looks up every view once and sets the first-run visibility of the country row and the
     * offline label. Any lookup failure is printed rather than thrown.
     */
    private void bindViews(){
        try {

            toolbar = (Toolbar) findViewById(R.id.profile_toolbar);
            emailLabel = (TextView) findViewById(R.id.profile_email);
            nameLabel = (TextView) findViewById(R.id.profile_name);
            firstNameError = (TextView) findViewById(R.id.first_name_error_txt);
            lastNameError = (TextView) findViewById(R.id.last_name_error_txt);
            countryError = (TextView) findViewById(R.id.country_error_txt);
            firstNameEdit = (EditText) findViewById(R.id.profile_edit_name);
            lastNameEdit = (EditText) findViewById(R.id.profile_edit_last_name);
            emailEdit = (EditText) findViewById(R.id.profile_edit_email);
            countryText = (TextView) findViewById(R.id.profile_country);
            firstNameEditButton = (ImageView) findViewById(R.id.profile_edit_name_btn);
            lastNameEditButton = (ImageView) findViewById(R.id.profile_edit_last_name_btn);
            emailEditButton = (ImageView) findViewById(R.id.profile_edit_email_btn);
            countryEditButton = (ImageView) findViewById(R.id.profile_edit_country_btn);
            doneButton = (Button) findViewById(R.id.profile_done);
            countryLayout = (LinearLayout) findViewById(R.id.country_layout);



            toolbar.setTitle(getString(R.string.my_profile_label));

            firstNameView = (View) findViewById(R.id.first_name_view);
            lastNameView = (View) findViewById(R.id.last_name_view);
            countryView = (View) findViewById(R.id.country_view);
            noInternetText = (TextView) findViewById(R.id.no_internet);
            // Hidden by default. It is shown only by showNoInternet.
            noInternetText.setVisibility(View.GONE);

            // Country row is shown only when it is required
            if(countryRequired){
                // The country row and its underline are toggled together so the line never shows
                // without its field.
                countryLayout.setVisibility(View.VISIBLE);
                countryView.setVisibility(View.VISIBLE);
            }
            else {
                countryLayout.setVisibility(View.GONE);
                countryView.setVisibility(View.GONE);
            }


            // Check Internet
            if(!AppUtils.isNetworkAvailable(this)){
                showNoInternet();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the field editable with the cursor at the end of its current text, for example
     * position 3 for "Ana", and asks for the soft keyboard.
     */
    private void focusEditText(EditText edittxt){
        try{
            edittxt.setEnabled(true);
            edittxt.setCursorVisible(true);
            edittxt.requestFocus();
            edittxt.setSelection(edittxt.getText().length());
            edittxt.setTextColor(ContextCompat.getColor(activity, R.color.lightBlack));

            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a request, not a force, so the system may choose not to open the
            // keyboard.
            imm.showSoftInput(edittxt, InputMethodManager.SHOW_IMPLICIT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets both pressed and selected so a state-list drawable on the arrow shows its active look.
     */
    private void setArrowState(ImageView img,boolean state){
        img.setPressed(state);
        img.setSelected(state);
    }

    /**
     * Highlights first name as the field being edited. The other fields turn grey and only its
     * arrow is active.
     */
    private void focusFirstName(){
        try{

            focusEditText(firstNameEdit);

            lastNameEdit.setCursorVisible(false);
            emailEdit.setCursorVisible(false);

            lastNameEdit.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));
            emailEdit.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));
            countryText.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));

            setArrowState(firstNameEditButton, true);
            setArrowState(lastNameEditButton, false);
            setArrowState(emailEditButton, false);
            setArrowState(countryEditButton, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void focusLastName(){
        try{
            focusEditText(lastNameEdit);

            firstNameEdit.setCursorVisible(false);
            emailEdit.setCursorVisible(false);

            firstNameEdit.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));
            emailEdit.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));
            countryText.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));

            setArrowState(firstNameEditButton, false);
            setArrowState(lastNameEditButton, true);
            setArrowState(emailEditButton, false);
            setArrowState(countryEditButton, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The country row has no text field to focus, so only the other fields are greyed and the
     * country arrow made active. The picker is opened by the caller.
     */
    private void focusCountry(){
        try{
            firstNameEdit.setCursorVisible(false);
            lastNameEdit.setCursorVisible(false);
            emailEdit.setCursorVisible(false);

            firstNameEdit.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));
            lastNameEdit.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));
            emailEdit.setTextColor(ContextCompat.getColor(activity, R.color.brandGray));

            setArrowState(firstNameEditButton, false);
            setArrowState(lastNameEditButton, false);
            setArrowState(emailEditButton, false);
            setArrowState(countryEditButton, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a confirmed pick from CountrySelection (code 150, RESULT_OK) updates the row. A
        // cancelled pick leaves the old text and any error visible.
        if (requestCode == 150 && resultCode == RESULT_OK) {

            try {
                // The "Country" extra is shown as is. Done later converts it and checks it against
                // the prompt text.
                String strCountry = data.getStringExtra("Country");

                countryText.setText(strCountry);
                // Black, unlike the grey set by showProfile and the focus helpers, so a freshly
                // picked country stands out.
                countryText.setTextColor(ContextCompat.getColor(activity, android.R.color.black));

                countryError.setVisibility(View.GONE);
                countryView.setBackgroundColor(ContextCompat.getColor(this, R.color.view_color));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty profile table means no cached profile, so one is fetched with the login's session
     * ID. Otherwise the cached row is used at once. Either path ends in showProfile, and a null
     * country sets countryRequired.
     */
    private void loadProfile()
    {
        try{
            // If Profile Empty
            if(SupportDatabase.getInstance().getRowCount(getResources().getString(R.string.Db_Profile_Table)) == 0)
            {
                if (AppUtils.isNetworkAvailable(EditProfileActivity.this)) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The session ID comes from the stored login, so this path expects a login row
                    // to exist.
                    final GetProfileTask task = new GetProfileTask(SupportDatabase.getInstance().getLogin().getSessionID());
                    task.setCallback(new AsyncCallbacks.Callback() {
                        @Override
                        public void onResult(Object profileData) {

                            // The dialog is dismissed only while the activity is not finishing.
                            // onDestroy has already dismissed it otherwise.
                            if (!EditProfileActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            if (profileData != null) {
                                BaseModel baseModel = (BaseModel) profileData;
                                if (baseModel.getMeta() != null) {
                                    if (baseModel.getMeta().getCode().equalsIgnoreCase("200")) {
                                        // The profile is kept only on a "200" meta code. Any other
                                        // code, or a missing meta, shows the not-found toast and
                                        // leaves the form empty.
                                        profile = (CustomerProfile) baseModel.getData();

                                        // Country is required when the profile has none
                                        if(((CustomerProfile) baseModel.getData()).getCountry() == null)
                                            countryRequired = true;

                                        showProfile();
                                    } else
                                        AppUtils.showToast(EditProfileActivity.this, getString(R.string.err_profile_not_found), 0);

                                } else
                                    AppUtils.showToast(EditProfileActivity.this, getString(R.string.err_profile_not_found), 0);
                            } else
                                AppUtils.showToast(EditProfileActivity.this, getString(R.string.err_try_again), 0);
                            task.setCallback(null);
                        }
                    });
                    task.execute();
                } else {
                    showNoInternet();
                }
            }
            else {
                // When the table has rows, the cached profile is read from the database, with no
                // network call.
                profile = SupportDatabase.getInstance().getProfile();

                // Country is required when the profile has none
                if(profile.getCountry() == null)
                    countryRequired = true;

                showProfile();
            }
        }catch (Exception e){
            // The dialog shown for the fetch is closed here so an exception does not leave a
            // non-cancelable dialog on screen.
            if (!EditProfileActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            Log.d("Exception",e.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.dismiss();
        // Nulling updateDialog is the signal a pending update callback checks to skip its UI work.
        updateDialog = null;
    }
}
