/*
 * Lists the support tickets stored for one product registration. It fetches customer cases over
 * the network when none are stored, and again when a refresh is requested. Loading starts from
 * onViewCreated or from setUserVisibleHint, once the view is ready and the page is visible.
 * loadTickets checks a TICKET_API_TIME timestamp through shouldRefreshTickets, then either fetches
 * with FetchCustomerCasesTask or shows stored tickets through showCachedTickets. If
 * refreshRequested is set, it then calls refreshTickets, which fetches whenever the device is
 * online. One progress dialog, built in onViewCreated, serves both fetch paths.
 */
package com.torvilor.support.myproduct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.adapters.TicketAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.FetchCustomerCasesTask;
import com.torvilor.support.customView.BundleListener;
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.ViewTicketModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TicketFragment extends Fragment implements BundleListener, SimpleCallback {

    private Context context;
    private RecyclerView ticketRecyclerView;
    private TicketAdapter ticketAdapter;
    /**
     * Replaced by the SupportDatabase.getTickets result after each load or fetch, and handed to
     * the adapter.
     */
    private List<ViewTicketModel> tickets = new ArrayList<>();
    /**
     * First argument of every getTickets call; null if no argument or bundle supplied it.
     */
    private String serialNumber;
    private TextView noInternetLabel;
    private TextView noTicketMsg;
    private ProgressDialog progressDialog;
    /**
     * fragmentReady is true from onViewCreated until onDestroyView, and userVisible tracks the
     * latest setUserVisibleHint call; loading needs both.
     */
    private boolean userVisible = false, fragmentReady = false;
    /**
     * Taken from the "isRefresh" value of the arguments or a bundle. loadTickets clears it, then
     * runs refreshTickets once.
     */
    private Boolean refreshRequested = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            prefs = getContext().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            fragmentReady = true;
            // Built once and reused for every fetch, so context must already be set by onAttach.
            progressDialog = new ProgressDialog(context);
            if (getArguments() != null){
                Bundle bundle = getArguments();
                // The key "registrationID" holds the product's Registration_ID, the value
                // getTickets matches, though the field is named serialNumber.
                serialNumber = bundle.getString("registrationID");
                // getBoolean gives false when the key is absent, so no refresh is requested by
                // default.
                refreshRequested = bundle.getBoolean("isRefresh");
                Log.v("serial_number",serialNumber);
            }
            initViews();
            // Loads now only if the page is already visible; otherwise setUserVisibleHint loads
            // later.
            if (userVisible) { loadTickets(); }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // screen tracker
        AppUtils.trackScreen(getString(R.string.ac_products_details_ticket_page));
    }

    /**
     * Returns whether the tickets should be refreshed and stores the current time as the last refresh time.
     */
    private boolean shouldRefreshTickets() {
        boolean needRefresh=true;
        try {

            // No stored time: the current time is recorded and a refresh is reported as due.
            if (prefs.getString("TICKET_API_TIME","").isEmpty()) {

                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                prefsEditor.putString("TICKET_API_TIME", inputFormat.format(cal.getTime()));
                prefsEditor.commit();
                return needRefresh;
            }
            // If AppUtils.isTimeElapsed with a limit of 5 says the interval has not passed, no
            // refresh is due. The stored time stays as the start of the interval.
            if (!AppUtils.isTimeElapsed(prefs.getString("TICKET_API_TIME",""),5)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the preferences counts as no refresh.
            return false;
        }
        try {
            // The interval has passed, so it restarts from now before true is returned.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            prefsEditor.putString("TICKET_API_TIME", inputFormat.format(cal.getTime()));
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needRefresh;
    }

    /**
     * Loads the tickets from the database, fetching them first when none are stored
     */
    private void loadTickets() {

        try {
            // shouldRefreshTickets runs first and may rewrite the timestamp. When it returns true,
            // the getTickets call on the right is skipped by short-circuit evaluation.
            if (shouldRefreshTickets() || SupportDatabase.getInstance().getTickets(serialNumber,false,"").size() == 0) {
                // Only an empty result for this registration triggers a fetch; stored tickets are
                // shown as they are even when a refresh is due.
                if (SupportDatabase.getInstance().getTickets(serialNumber,false,"").size() == 0) {

                    if (AppUtils.isNetworkAvailable(context)) {

                        progressDialog.setMessage(getString(R.string.dialog_get_tickets));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        final FetchCustomerCasesTask task = new FetchCustomerCasesTask();
                        task.setListener(new AsyncCallbacks.Callback() {
                            @Override
                            public void onResult(Object result) {
                                // The dialog is dismissed only while the fragment is attached; the
                                // list update below runs either way.
                                if (isAdded()) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                                tickets = new ArrayList<>();
                                // A null result leaves the list as it was. Otherwise the tickets
                                // the task stored are read back from the database and shown in a
                                // new adapter.
                                if (result != null) {
                                    tickets = SupportDatabase.getInstance().getTickets(serialNumber,false,"");
                                    if (tickets.size() > 0) {
                                        ticketAdapter = new TicketAdapter(tickets);
                                        ticketRecyclerView.setAdapter(ticketAdapter);
                                        ticketAdapter.notifyDataSetChanged();
                                        noTicketMsg.setVisibility(View.GONE);
                                        ticketRecyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        noTicketMsg.setVisibility(View.VISIBLE);
                                    }

                                }
                                // Drops the task's reference to this callback, and through it to
                                // the fragment.
                                task.setListener(null);
                            }
                        });
                        task.execute();
                    } else {

                        // Offline with no stored tickets: both messages are shown and the list is
                        // hidden.
                        showNoInternetLabel();
                        noTicketMsg.setVisibility(View.VISIBLE);
                        ticketRecyclerView.setVisibility(View.GONE);
                    }

                } else {

                    showCachedTickets();
                }
            } else {
                //Else, refresh from the db
                showCachedTickets();
            }

            // task.execute returns at once, so this refresh can start while the fetch above is
            // still running. Clearing the flag first makes each request refresh only once.
            if (refreshRequested){
                // Refresh the tickets
                refreshRequested = false;
                refreshTickets();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void showNoInternetLabel() {
        noTicketMsg.setVisibility(View.VISIBLE);
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    private void initViews() {
        try {
            // getView must be non-null here. That holds between onViewCreated and onDestroyView,
            // the same span in which fragmentReady is true.
            ticketRecyclerView = (RecyclerView) getView().findViewById(R.id.product_ticket_recycler_view);
            noTicketMsg = (TextView) getView().findViewById(R.id.no_ticket_msg_layout_product_ticket);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            ticketRecyclerView.setLayoutManager(linearLayoutManager);

            // The no-internet label lives in the activity layout. It is reset to hidden and shown
            // again only if the network is down at this moment.
            noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            if (!AppUtils.isNetworkAvailable(context)) {
                showNoInternetLabel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 is handled; results for other codes are ignored.
        if (requestCode == 1) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // Refresh the list only when the result is OK
                    refreshTickets();
                }
                // A cancelled result only dismisses a dialog that is still showing.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (isAdded()) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                if (isAdded()) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser && fragmentReady) {
            // Views are looked up again each time the page becomes visible, before loading.
            initViews();
            loadTickets();
        }

    }

    /**
     * Fetches the tickets again and refreshes the list
     */
    private void refreshTickets() {
        try {
            // Unlike loadTickets, this fetches whenever the network is available, regardless of
            // what is stored.
            if (AppUtils.isNetworkAvailable(context)) {

                progressDialog.setMessage(getString(R.string.dialog_get_tickets));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                final FetchCustomerCasesTask task = new FetchCustomerCasesTask();
                task.setListener(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        if (isAdded())
                        { if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss(); }
                        // The database is read whatever the task returned, so a null result still
                        // redraws from stored data.
                        tickets = new ArrayList<>();
                        tickets = SupportDatabase.getInstance().getTickets(serialNumber,false,"");
                        if (tickets.size() > 0) {
                            // An existing adapter receives the new list through replaceTickets;
                            // otherwise a new adapter is created and attached.
                            if (ticketAdapter != null) {
                                ticketAdapter.replaceTickets(tickets);
                                noTicketMsg.setVisibility(View.GONE);
                                ticketRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                ticketAdapter = new TicketAdapter(tickets);
                                ticketRecyclerView.setAdapter(ticketAdapter);
                                ticketAdapter.notifyDataSetChanged();
                                noTicketMsg.setVisibility(View.GONE);
                                ticketRecyclerView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // No tickets: the message is shown, but the list's visibility is left
                            // unchanged.
                            noTicketMsg.setVisibility(View.VISIBLE);
                        }
                        task.setListener(null);
                    }
                });
                task.execute();
            } else {
                // Offline: only the labels change and the current list stays.
                showNoInternetLabel();
            }

        } catch (Exception e) {

            if (isAdded()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void invoke() {
        // Goes through loadTickets, so it may fetch over the network if no tickets are stored.
        if (isAdded()) loadTickets();
    }

    @Override
    public void onBundleReceived(Bundle data) {
        try {
            if (isAdded()) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                // The timestamp is reset to now before loading, so shouldRefreshTickets measures
                // its interval from this bundle.
                prefsEditor.putString("TICKET_API_TIME", inputFormat.format(cal.getTime()));
                prefsEditor.commit();

                serialNumber = data.getString("registrationID");
                // A true isRefresh makes loadTickets follow up with refreshTickets.
                refreshRequested = data.getBoolean("isRefresh");
                loadTickets();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCachedTickets() {
        try {

            tickets.clear();

            tickets = SupportDatabase.getInstance().getTickets(serialNumber,false,"");

            if (tickets.size() > 0) {

                // A new adapter is created on each call, while the layout manager set in initViews
                // is kept.
                ticketAdapter = new TicketAdapter(tickets);
                ticketRecyclerView.setAdapter(ticketAdapter);
                ticketAdapter.notifyDataSetChanged();
                noTicketMsg.setVisibility(View.GONE);
                ticketRecyclerView.setVisibility(View.VISIBLE);
            } else {

                noTicketMsg.setVisibility(View.VISIBLE);
                // Hidden so that only the no-ticket message shows when the database has nothing
                // for this registration.
                ticketRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses without checking isAdded, so any dialog still showing is closed on destroy.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops setUserVisibleHint from calling initViews and loadTickets on a destroyed view
        // until onViewCreated runs again.
        fragmentReady = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
