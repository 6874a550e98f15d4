/*
 * Shows the RMA records stored for one product registration in a list, and fetches them over the
 * network only when the local RMA table is empty. Loading starts from onViewCreated or from
 * setUserVisibleHint, whichever call finds both flags true: the view must be ready and the page
 * visible. loadRmaData first checks a timestamp in shared preferences through shouldRefreshRma. It
 * then either runs GetRmasTask behind a blocking progress dialog or reads straight from
 * SupportDatabase through showRmaList. The host uses onBundleReceived to push a new registration
 * ID and invoke to ask for a redraw.
 */
package com.torvilor.support.myproduct;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvilor.support.ChatFragment;
import com.torvilor.support.R;
import com.torvilor.support.adapters.RmaAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.GetRmasTask;
import com.torvilor.support.customView.BundleListener;
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.RMAModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Displays the Product RMA details
 */

public class RmaProductFragment extends ChatFragment implements BundleListener, SimpleCallback {

    private RecyclerView rmaRecyclerView;
    private TextView noInternetLabel;


    /**
     * Key passed to SupportDatabase.getRmas, taken from the "registrationID" argument and replaced
     * by onBundleReceived; null if neither supplied it.
     */
    private String registrationId;

    private TextView noRecordLabel;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * fragmentReady is true from onViewCreated until onDestroyView, and userVisible tracks the
     * latest setUserVisibleHint call; loadRmaData runs only when both are true.
     */
    private boolean userVisible = false, fragmentReady = false;
    /**
     * A new dialog is created for each network fetch. The task callback or the teardown methods
     * dismiss it, and it stays null until the first fetch.
     */
    private ProgressDialog progressDialog;
    /**
     * Saved in onAttach for the network check and the progress dialog.
     */
    private Context context;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rma_product, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // shouldRefreshRma reads and writes RMA_API_TIME through these preferences, so they
            // must be set before any load.
            prefs = getContext().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            fragmentReady = true;
            if (getArguments() != null) {
                registrationId = getArguments().getString("registrationID");
            }
            initViews(view);
            // If the page became visible before the view existed, setUserVisibleHint skipped the
            // load, so it happens here.
            if (userVisible) {
                loadRmaData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // screen tracker
        AppUtils.trackScreen(getString(R.string.ac_products_details_rma_page));
    }


    /**
     * Returns whether the RMA data should be refreshed and stores the current time as the last refresh time.
     */
    private boolean shouldRefreshRma() {
        boolean needRefresh=true;
        try {

            // No stored time, as on the first run: the current time is recorded and a refresh is
            // reported as due.
            if (prefs.getString("RMA_API_TIME","").isEmpty()) {

                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                prefsEditor.putString("RMA_API_TIME", inputFormat.format(cal.getTime()));
                prefsEditor.commit();
                return needRefresh;
            }
            // If AppUtils.isTimeElapsed with a limit of 5 says the interval has not passed, no
            // refresh is due. The stored time is kept, so the interval still counts from the last
            // refresh.
            if (!AppUtils.isTimeElapsed(prefs.getString("RMA_API_TIME",""),5)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, for example prefs not yet set, counts as no refresh.
            return false;
        }
        try {
            // The interval has passed, so it restarts from now before true is returned.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            prefsEditor.putString("RMA_API_TIME", inputFormat.format(cal.getTime()));
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needRefresh;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    private void showEmptyState() {
        noRecordLabel.setVisibility(View.VISIBLE);
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    private void initViews(View view) {
        try {
            rmaRecyclerView = (RecyclerView) view.findViewById(R.id.rma_product_recycler_view);
            noRecordLabel = (TextView) view.findViewById(R.id.product_rma_no_record_found);
            // Looked up in the activity rather than in the fragment view, because the no-internet
            // label is part of the host layout; it stays hidden until a load finds no network.
            noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
        } catch (Exception e) {
            if (isAdded()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    private void loadRmaData() {

        try {

            // shouldRefreshRma is evaluated first, so it updates the timestamp on every call even
            // when the table count decides the branch. The count covers the whole RMA table, not
            // only registrationId.
            if (shouldRefreshRma() || SupportDatabase.getInstance().getRowCount(getResources().getString(R.string.Db_Product_RMA_Table)) == 0) {
                int rmaCount = SupportDatabase.getInstance().getRowCount(getResources().getString(R.string.Db_Product_RMA_Table));
                // Only an empty table triggers a network fetch. A due refresh with stored rows
                // still just redraws from the database.
                if (rmaCount == 0) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.dialog_loading));
                        progressDialog.setCanceledOnTouchOutside(false);
                        // The dialog cannot be cancelled, so the user waits until the task
                        // callback dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        final GetRmasTask task = new GetRmasTask();
                        task.setCallback(new AsyncCallbacks.Callback() {
                            @Override
                            public void onResult(Object result) {
                                // The dialog is dismissed only while the fragment is attached.
                                // showRmaList runs either way, and its own try block catches any
                                // failure.
                                if (isAdded()) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                showRmaList();
                                // Clearing the callback drops the task's reference to this
                                // anonymous class, and through it to the fragment.
                                task.setCallback(null);
                            }
                        });
                        task.execute();
                    } else {
                        // No rows and no network: the no-record and no-internet labels are shown
                        // instead of fetching.
                        showEmptyState();
                    }

                } else {
                    //If RMA cases are available in db then query the db and display it
                    showRmaList();
                }
            } else {
                //Else, refresh from the db
                showRmaList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method display the RMAs by fetching them from the Database.
     */
    private void showRmaList() {
        try {
            List<RMAModel> rmaModels = new ArrayList<RMAModel>();
            rmaModels = SupportDatabase.getInstance().getRmas(registrationId);
            // When rows are found, a new adapter and layout manager are attached on each call, and
            // the list passes through reverseRmaList first.
            if (rmaModels.size() > 0) {
                RmaAdapter rmaAdapter = new RmaAdapter(reverseRmaList(rmaModels), false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                rmaRecyclerView.setLayoutManager(linearLayoutManager);
                rmaRecyclerView.setAdapter(rmaAdapter);
                rmaAdapter.notifyDataSetChanged();
                noRecordLabel.setVisibility(View.GONE);
                rmaRecyclerView.setVisibility(View.VISIBLE);
            } else {
                noRecordLabel.setVisibility(View.VISIBLE);
                rmaRecyclerView.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser && fragmentReady) {
            loadRmaData();
        }
    }

    /**
     * Reloads the RMA list from the database
     */
    @Override
    public void invoke() {
        // Only redraws from the database and never starts a network fetch.
        if (isAdded()) showRmaList();
    }

    @Override
    public void onBundleReceived(Bundle data) {
        try {
            if (isAdded()) {

                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                // The stored time is reset to now before loading, so shouldRefreshRma measures its
                // interval from this bundle.
                prefsEditor.putString("RMA_API_TIME", inputFormat.format(cal.getTime()));
                prefsEditor.commit();

                // A missing key sets registrationId to null.
                registrationId = data.getString("registrationID");
                loadRmaData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops setUserVisibleHint from loading into a destroyed view until onViewCreated runs
        // again.
        fragmentReady = false;
        // Any fetch dialog still showing is dismissed so it does not outlive the view.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isAdded()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

}
