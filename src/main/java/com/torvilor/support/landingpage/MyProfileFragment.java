/*
 * Shows the signed-in customer's name and email and offers change-password, favourites, about and
 * logout actions. The profile is read from the local database when its profile table has rows;
 * otherwise a GetProfileTask fetches it with the stored login's session id, and the result is
 * shown directly. The profile loads as soon as the view is created, and again on invoke() or when
 * a child activity returns result code 201, while becoming visible only rechecks the network.
 * Logout clears the session, the local tables and web cookies, then starts AccountTypeActivity and
 * finishes the host activity.
 */
package com.torvilor.support.landingpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.GetProfileTask;
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.profile.ChangePasswordActivity;
import com.torvilor.support.profile.FavouritesActivity;

/**
 * Create the profile fragment for landing activity, showing the customer's details and account actions.
 */
public class MyProfileFragment extends android.support.v4.app.Fragment implements SimpleCallback {
    private TextView nameView, emailView, noInternetLabel;
    /**
     * Profile currently shown; it is set from the database or the API result and is read by the
     * change-password action.
     */
    private CustomerProfile profile;
   /**
    * Set in onViewCreated so setUserVisibleHint touches the no-internet label only after views are
    * bound.
    */
   private boolean viewCreated;
    /**
     * Created only on the API path of loadProfile, so it stays null when the profile comes from
     * the database.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_myprofile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            viewCreated = true;
            prefs = getActivity().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            bindViews(view);
            AppUtils.trackScreen(getString(R.string.ac_profile_details_page));
            // Loads right away on view creation, unlike the products page, which waits until it is
            // visible.
            loadProfile();
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when profile is null, leaving the previous text; the name is first and last
     * joined by one space, so "A" and "B" give "A B".
     */
    private void showProfile() {
        if (profile != null) {
            nameView.setText(profile.getFirst_Name() + " " + profile.getLast_Name());
            emailView.setText(profile.getEmail());
        }
    }

    /**
     * Only shows the label; unlike the products page, it leaves the rest of the layout unchanged.
     */
    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    /**
     * Bind Views
     * @param view : Passed View
     */
    private void bindViews(View view) {
        try {
            TextView txtChangePassword = (TextView) view.findViewById(R.id.changePwdTv);
            TextView txtFavourties = (TextView) view.findViewById(R.id.favourtiesTv);
            TextView txtLogout = (TextView) view.findViewById(R.id.logoutTv);
            nameView = (TextView) view.findViewById(R.id.usernameTV);
            emailView = (TextView) view.findViewById(R.id.mailIdTv);
            // Looked up in the host activity, so this label is shared with the other landing
            // fragments and is hidden again on each bind.
            noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            LinearLayout llAbout = (LinearLayout) view.findViewById(R.id.about_us_Lay);
            txtChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening requires at least one stored profile row; customerId and email are
                    // then taken from the displayed profile.
                    int profileCount = SupportDatabase.getInstance().getRowCount(context.getString(R.string.Db_Profile_Table));
                    if (profileCount > 0) {
                        Intent intent = new Intent(context, ChangePasswordActivity.class);
                        intent.putExtra("customerId", profile.getCustomer_ID());
                        intent.putExtra("email", profile.getEmail());
                        AppUtils.trackEvent(getString(R.string.ac_profile_change_password_event));
                        MyProfileFragment.this.startActivity(intent);
                    } else {
                        AppUtils.showToast(context, context.getString(R.string.err_profile_not_found), Toast.LENGTH_SHORT);
                    }
                }
            });
            txtFavourties.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, FavouritesActivity.class));
                }
            });
            txtLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmLogout();
                }
            });
            llAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, AboutUsActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation in a non-cancelable dialog; the negative button only dismisses it.
     */
    private void confirmLogout() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getString(R.string.confirm));
            alertDialog.setMessage(getString(R.string.want_to_logout));
            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    // The progress dialog spans the synchronous clean-up below and is dismissed
                    // before navigation.
                    final ProgressDialog progress = new ProgressDialog(context);
                    progress.setMessage(getString(R.string.dialog_loading));
                    progress.setCanceledOnTouchOutside(false);
                    progress.setCancelable(false);
                    progress.show();
                    // Clears the stored session, then seven local tables, so the next account
                    // starts with no cached login, profile, product, ticket, RMA, contract or
                    // offline resource rows.
                    AppUtils.clearSession(context);
                    SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Login_Table));
                    SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Profile_Table));
                    SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Product_Table));
                    SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_MyTickets_Table));
                    SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Product_RMA_Table));
                    SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Product_Contract_Table));
                    SupportDatabase.getInstance().clearTable(context.getString(R.string.Db_Offline_Resource_Table));
                    // Removes all cookies with no completion callback, then flushes so the removal
                    // is written to storage.
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                    progress.dismiss();
                    AppUtils.trackEvent(getString(R.string.ac_logout_event));
                    // Opens the account type screen and finishes the landing activity, so back
                    // navigation cannot return to it.
                    startActivity(new Intent(context, AccountTypeActivity.class));
                    getActivity().finish();
                }
            });
            alertDialog.setNegativeButton(getString(R.string.cancel_camel_case), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the profile for displaying details.If profile is not available in local database get from api and update
     */
    private void loadProfile() {
        try {
            // A zero row count means a fetch from the API; otherwise the stored profile is shown
            // without any network check.
            int profileCount = SupportDatabase.getInstance().getRowCount(context.getString(R.string.Db_Profile_Table));
            if (profileCount == 0) {
                if (AppUtils.isNetworkAvailable(context)) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The task is given the session id from the stored login row.
                    final GetProfileTask task = new GetProfileTask(SupportDatabase.getInstance().getLogin().getSessionID());
                    task.setCallback(new AsyncCallbacks.Callback() {
                        @Override
                        public void onResult(Object result) {
                            // The dialog is dismissed only while attached, but the result below is
                            // handled either way.
                            if (MyProfileFragment.this.isAdded()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            if (result != null) {
                                BaseModel resultModel = (BaseModel) result;
                                // Success needs a non-null meta with code 200, and the profile
                                // then comes straight from the result data, not from the database;
                                // other codes show profile-not-found, and a null result shows
                                // try-again.
                                if (resultModel.getMeta() != null && resultModel.getMeta().getCode().equalsIgnoreCase("200")) {
                                    profile = (CustomerProfile) resultModel.getData();
                                    showProfile();
                                } else {
                                    AppUtils.showToast(context, context.getString(R.string.err_profile_not_found), Toast.LENGTH_SHORT);
                                }
                            } else {
                                AppUtils.showToast(context, context.getString(R.string.err_try_again), Toast.LENGTH_SHORT);
                            }
                            // Clears the callback so the finished task drops its reference to this
                            // listener and the fragment.
                            task.setCallback(null);
                        }
                    });
                    task.execute();
                } else {
                    showNoInternet();
                }
            } else {
                profile = SupportDatabase.getInstance().getProfile();
                showProfile();
            }
        } catch (Exception e) {
            // Dismisses a dialog left showing when setup or starting the task fails, then logs the
            // message.
            if (MyProfileFragment.this.isAdded()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Log.d("Exception", e.getMessage());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the network check runs here; the profile is not reloaded when the page becomes
        // visible.
        if (isVisibleToUser && viewCreated) {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                showNoInternet();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 201 from a child activity triggers a profile reload.
        if (resultCode == 201) {
            loadProfile();
        }
    }

    @Override
    public void invoke() {
        // SimpleCallback hook: reloads only while attached, since loading needs the context and
        // views.
        if (this.isAdded()) {
            loadProfile();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyProfileFragment.this.isAdded()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (MyProfileFragment.this.isAdded()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
