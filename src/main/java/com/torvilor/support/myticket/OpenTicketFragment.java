/*
 * Shows the user's open tickets, making sure products are known first. loadTickets checks the
 * local product table: with none stored it runs CustomerProductsTask, otherwise loadOpenTickets
 * reads open tickets from SupportDatabase and fetches them with FetchCustomerCasesTask when none
 * are stored. setEmptyState switches between the list and the no-ticket layout, toggles the
 * activity's add-ticket FAB, and resets the add button and message. When the server reports no
 * products, loadProducts then disables that button. Loads start from onViewCreated, from onResume
 * when AppUtils.refreshOpenTickets is set, and from invoke; returning from AddTicketActivity with
 * RESULT_OK fetches again and updates the list.
 */
package com.torvilor.support.myticket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilor.support.R;
import com.torvilor.support.adapters.TicketAdapter2;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CustomerProductsTask;
import com.torvilor.support.asyncTask.FetchCustomerCasesTask;
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ViewTicketModel;

import java.util.ArrayList;
import java.util.List;

public class OpenTicketFragment extends Fragment implements SimpleCallback {

    private RecyclerView recyclerView;
    /**
     * Null until a load builds one; onActivityResult uses that to choose between building a new
     * adapter and updating this one.
     */
    private TicketAdapter2 adapter;
    private List<ViewTicketModel> tickets = new ArrayList<>();
    private Button addTicketButton;
    private LinearLayout noTicketLayout;
    /**
     * Shared by all loads; loadProducts and loadOpenTickets dismiss a showing dialog before
     * replacing the field.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onAttach, before the view callbacks that use it for dialogs, intents and network
     * checks.
     */
    private Context context;
    private TextView noInternetLabel;
    /**
     * Its text is reset by setEmptyState and changed by loadProducts when no products exist.
     */
    private TextView noRecordFound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before loadTickets touches them.
        bindViews(view);
        loadTickets();
        // Runs after loadTickets, so it overrides any FAB change made synchronously by that load;
        // async callbacks set the FAB again when they finish.
        LandingActivity.addFab.setVisibility(View.VISIBLE);
        AppUtils.trackScreen(getString(R.string.ac_tickets_open_page));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    private void bindViews(View v) {
        try {

            recyclerView = (RecyclerView) v.findViewById(R.id.open_ticket_recycler_view);
            addTicketButton = (Button) v.findViewById(R.id.add_ticket_button);
            noTicketLayout = (LinearLayout) v.findViewById(R.id.no_ticket_msg_layout);
            noRecordFound = (TextView) v.findViewById(R.id.open_ticket_no_record_found);

            // Both the list and the empty layout start hidden until a load decides which one to
            // show.
            recyclerView.setVisibility(View.GONE);
            noTicketLayout.setVisibility(View.GONE);

            // The label belongs to the host activity's layout and is shared with its other
            // screens.
            noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            if (!AppUtils.isNetworkAvailable(context)) {
                showNoInternet();
            }

            // Starts the same add-ticket flow as openAddTicket, with request code 1.
            addTicketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.trackEvent(getString(R.string.ac_add_ticket_event));
                    Intent intent = new Intent(context, AddTicketActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Public entry to the add-ticket screen; the result comes back to onActivityResult under
     * request code 1.
     */
    public void openAddTicket() {
        Intent intent = new Intent(context, AddTicketActivity.class);
        AppUtils.trackEvent(getString(R.string.ac_add_ticket_event));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        try {
            // Only the add-ticket request is handled; other request codes are ignored.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {

                    if (AppUtils.isNetworkAvailable(context)) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.dialog_get_tickets));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // This callback reads the database without checking result, so a failed
                        // fetch still shows whatever open tickets are stored.
                        final FetchCustomerCasesTask fetchTask = new FetchCustomerCasesTask();
                        fetchTask.setListener(new AsyncCallbacks.Callback() {
                            @Override
                            public void onResult(Object result) {

                                if (isAdded()) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                                tickets.clear();
                                tickets = SupportDatabase.getInstance().getTickets("", true, "Open");
                                // Exactly one ticket, or several when no earlier load set an
                                // adapter, builds a new adapter. More than one otherwise updates
                                // the adapter already set. Zero tickets leaves the views unchanged.
                                if (tickets.size() == 1 || (tickets.size() > 1 && adapter == null)) {
                                    setEmptyState(false); // hide empty state
                                    adapter = new TicketAdapter2(tickets, true);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else if(tickets.size()>1) {
                                    // Hands the new list to the existing adapter instead of
                                    // replacing it.
                                    adapter.updateData(tickets);
                                    setEmptyState(false);
                                }
                                fetchTask.setListener(null);
                            }
                        });

                        fetchTask.execute();

                    } else {
                        showNoInternet();
                    }
                }

                // A cancelled add closes any dialog still showing from an earlier load.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (isAdded()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // On failure the blocking dialog is closed so the screen is usable again.
            if (isAdded()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            ex.printStackTrace();
        }
    }

    private void loadTickets() {

        try {

            // For example, 0 stored products leads to the network product load; 2 stored products
            // go straight to the open tickets.
            if (SupportDatabase.getInstance().getProducts().size() == 0) {
                loadProducts();
            } else {
                loadOpenTickets();
            }

        } catch (Exception ex) {
            if (isAdded()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            ex.printStackTrace();
        }
    }

    /**
     * Each call also re-enables the add button, restores its full opacity and resets the message.
     * Callers that disable the button must therefore do it after this call, as loadProducts does.
     */
    private void setEmptyState(boolean isEmpty) {

        try {
            if (isEmpty) {
                // LandingActivity.addFab is a static view; this hides it for the whole activity,
                // not just this fragment.
                LandingActivity.addFab.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noTicketLayout.setVisibility(View.VISIBLE);
            } else {
                LandingActivity.addFab.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                noTicketLayout.setVisibility(View.GONE);
            }
            addTicketButton.setEnabled(true);
            addTicketButton.setAlpha(1f);
            noRecordFound.setText(getString(R.string.no_ticket_found));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void loadProducts() {

        try {

            if (AppUtils.isNetworkAvailable(context)) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.dialog_get_products));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The constructor flag is passed as false here; the result arrives on the listener
                // below.
                final CustomerProductsTask productsTask = new CustomerProductsTask(false);
                productsTask.setListener(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {

                        if (isAdded()) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        if (result != null) {
                            BaseModel response = (BaseModel) result;
                            // Three outcomes. Code "200" with an empty list, or error "9000", both
                            // show the no-products state. Code "200" with products goes on to the
                            // open tickets. Any other response only shows the server message in a
                            // toast.
                            if (response.getMeta().getCode().equalsIgnoreCase("200")) {
                                List<?> groupProductList = (List<?>) response.getData();
                                if (groupProductList.size() == 0) {
                                    setEmptyState(true);
                                    // Done after setEmptyState(true), whose reset would otherwise
                                    // re-enable the button.
                                    addTicketButton.setEnabled(false);
                                    addTicketButton.setAlpha(0.3f);
                                    noRecordFound.setText(getString(R.string.no_product_detailed_msg));
                                } else {
                                    loadOpenTickets();
                                }
                            } else if (response.getMeta().getError().equalsIgnoreCase("9000")) {
                                setEmptyState(true);
                                addTicketButton.setEnabled(false);
                                addTicketButton.setAlpha(0.3f);
                                noRecordFound.setText(getString(R.string.no_product_detailed_msg));
                            } else
                                Toast.makeText(getContext(), response.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Releases the listener, and with it the fragment reference, after the
                        // single result.
                        productsTask.setListener(null);
                    }
                });
                productsTask.execute();
            } else {
                // Offline with no stored products only shows the label; the list and empty layout
                // keep their current visibility, which is hidden on first view.
                showNoInternet();
            }
        } catch (Exception ex) {
            if (isAdded()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            ex.printStackTrace();
        }

    }

    private void loadOpenTickets() {
        try {


            // Status filter "Open", repeated in the callback after the fetch.
            tickets = SupportDatabase.getInstance().getTickets("", true, "Open");
            if (tickets.size() == 0) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // Closes a dialog left from loadProducts or an earlier load before the field
                    // is replaced.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(getString(R.string.dialog_get_tickets));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    final FetchCustomerCasesTask fetchTask = new FetchCustomerCasesTask();
                    fetchTask.setListener(new AsyncCallbacks.Callback() {
                        @Override
                        public void onResult(Object result) {

                            if (isAdded()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            // A null result leaves this empty list and does not change the views.
                            tickets = new ArrayList<>();
                            if (result != null) {
                                tickets = SupportDatabase.getInstance().getTickets("", true, "Open");
                                if (tickets.size() > 0) {
                                    // The second argument is false on this fetched path and true
                                    // on the cached path below.
                                    adapter = new TicketAdapter2(tickets, false);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    setEmptyState(false);
                                } else {
                                    setEmptyState(true);
                                }
                            }
                            fetchTask.setListener(null);
                        }
                    });
                    fetchTask.execute();
                } else {
                    // Offline with nothing stored shows both the no-internet label and the empty
                    // layout.
                    showNoInternet();
                    setEmptyState(true);
                }
            } else {
                adapter = new TicketAdapter2(tickets, true);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                setEmptyState(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.refreshOpenTickets) {
            // The static flag is cleared before loading, so one request from elsewhere triggers
            // one reload.
            AppUtils.refreshOpenTickets = false;
            loadTickets();
        }
    }

    @Override
    public void invoke() {

        // The load needs the attached context and string resources, so it is skipped while
        // detached.
        if (isAdded()) {
            loadTickets();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed only while attached.
        if (isAdded()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed whenever the view goes, even while the fragment stays attached.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
