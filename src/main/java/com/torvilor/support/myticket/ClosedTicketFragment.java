/*
 * Shows the user's closed tickets in a list read from the local SupportDatabase. loadTickets runs
 * when the view is created, when onResume finds AppUtils.refreshClosedTickets set, and when invoke
 * is called while attached. When no closed tickets are stored and the device is online, it shows a
 * blocking progress dialog, runs FetchCustomerCasesTask and reads the database again in the task's
 * callback. When offline, it shows the host activity's no-internet label instead. The list is
 * filled only when at least one product is stored, and all loads share one progress dialog field,
 * which is dismissed when the view or fragment is destroyed.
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
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.adapters.TicketAdapter2;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.FetchCustomerCasesTask;
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.models.ViewTicketModel;

import java.util.ArrayList;
import java.util.List;

public class ClosedTicketFragment extends Fragment implements SimpleCallback {

	private RecyclerView recyclerView;
	private TicketAdapter2 adapter;
	private TextView noRecordFound;
	/**
	 * Replaced by each load, so it holds whatever the last database read returned.
	 */
	private List<ViewTicketModel> tickets = new ArrayList<>();
	private ProgressDialog progressDialog;
	/**
	 * Set in onAttach, which runs before onCreateView and onViewCreated, so the dialogs, layout
	 * managers and network checks below can use it.
	 */
	private Context context;
	/**
	 * Found in the host activity's layout, not in this fragment's view, so other screens of the
	 * activity share it.
	 */
	private TextView noInternetLabel;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_closed_ticket, container, false);
	}

	private void showNoInternet() {
		noInternetLabel.setVisibility(View.VISIBLE);
		AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
	}

	private void loadTickets() {

		// Read once, before any fetch starts; the callback uses this captured count, so products
		// saved while the task runs do not change its outcome.
		final int productCount = SupportDatabase.getInstance().getProducts().size();

		try {
			// Status filter "Closed"; the callback repeats the same arguments so both reads select
			// the same set.
			tickets = SupportDatabase.getInstance().getTickets("", true, "Closed");
			if (tickets.size() == 0) {
				if (AppUtils.isNetworkAvailable(context)) {
					// A dialog still showing is dismissed before the field is replaced, because
					// once the reference is overwritten nothing here could close it.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage(getString(R.string.dialog_get_tickets));
					progressDialog.setCanceledOnTouchOutside(false);
					// Neither a back press nor a touch can close the dialog; only the callback or
					// the destroy methods dismiss it.
					progressDialog.setCancelable(false);
					progressDialog.show();

					final FetchCustomerCasesTask fetchTask = new FetchCustomerCasesTask();
					fetchTask.setListener(new AsyncCallbacks.Callback() {
						@Override
						public void onResult(Object result) {

							// Only the dismissal is guarded; the rest of the callback runs even
							// when the fragment has been detached.
							if (isAdded()) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
							// A null result therefore leaves an empty list and does not touch the
							// views.
							tickets = new ArrayList<>();
							if (result != null) {
								tickets = SupportDatabase.getInstance().getTickets("", true, "Closed");
								// Both counts must be positive: for example 4 fetched tickets but
								// 0 products still shows the no-record text.
								if (tickets.size() > 0 && productCount > 0) {
									// The second argument is false on this fetched path and true
									// on the cached path below.
									adapter = new TicketAdapter2(tickets, false);
									LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
									recyclerView.setLayoutManager(mLayoutManager);
									recyclerView.setAdapter(adapter);
									noRecordFound.setVisibility(View.GONE);
								} else {
									noRecordFound.setVisibility(View.VISIBLE);
								}
							}
							// Dropping the listener after the one result releases this callback,
							// which holds a reference to the fragment.
							fetchTask.setListener(null);
						}
					});
					fetchTask.execute();
				} else {
					showNoInternet();
				}
			} else {
				// Cached tickets still need products; with 3 stored tickets and 0 products the
				// list is not shown.
				if (productCount > 0) {
					adapter = new TicketAdapter2(tickets, true);
					LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
					recyclerView.setLayoutManager(mLayoutManager);
					recyclerView.setAdapter(adapter);
					noRecordFound.setVisibility(View.GONE);
				} else {
					noRecordFound.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// Any failure leaves the list and labels as they were before the call.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppUtils.refreshClosedTickets) {
			// The static flag is cleared before loading, so one request from elsewhere triggers
			// one reload.
			AppUtils.refreshClosedTickets = false;
			loadTickets();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {

			// Must run before loadTickets, which uses recyclerView and noRecordFound.
			bindViews(view);
			// LandingActivity.addFab is a static view shared with the open-ticket screen.
			LandingActivity.addFab.setVisibility(View.VISIBLE);
			loadTickets();
			AppUtils.trackScreen(getString(R.string.ac_tickets_close_page));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews(View view) {
		try {
			recyclerView = (RecyclerView) view.findViewById(R.id.close_ticket_recycler_view);
			noRecordFound = (TextView) view.findViewById(R.id.close_ticket_no_record_found);

			// The label is hidden on each bind and shown again only when the network check below
			// fails.
			noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
			noInternetLabel.setVisibility(View.GONE);
			if (!AppUtils.isNetworkAvailable(context)) {
				showNoInternet();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void invoke() {

		// The load calls getString and uses the attached context, so it is skipped while detached.
		if (isAdded()) {
			loadTickets();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isAdded()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public void openAddTicket() {
		Intent intent = new Intent(context, AddTicketActivity.class);
		AppUtils.trackEvent(getString(R.string.ac_add_ticket_event));
		// Request code 1 is the value onActivityResult matches.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		try {
			// After a RESULT_OK, an online fetch runs; its callback dismisses the dialog and
			// clears the listener but does not rebuild the list.
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					if (AppUtils.isNetworkAvailable(context)) {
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
			// On failure the dialog is closed first so the screen is not left blocked.
			if (isAdded()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			ex.printStackTrace();
		}
	}
}
