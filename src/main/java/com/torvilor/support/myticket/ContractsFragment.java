/*
 * Lists the contracts stored for one registration ID and home business, refreshed from the server
 * through GetContractsTask. The fragment keeps its instance across configuration changes and loads
 * only when its view exists and it is visible. onViewCreated and setUserVisibleHint each check the
 * other's flag, so whichever runs second starts loadContracts. The last refresh time is kept in
 * SharedPreferences under CONTRACT_API_TIME, and both isCacheExpired and onBundleReceived rewrite
 * it. In the shown code the list is always built from a database read in showContracts or invoke,
 * never directly from the server response.
 */
package com.torvilor.support.myticket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.adapters.ContractAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.GetContractsTask;
import com.torvilor.support.customView.BundleListener;
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ContractModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ContractsFragment extends Fragment implements BundleListener, SimpleCallback {

    private RecyclerView recyclerView;
    private LinearLayout noContractsLayout;
    private ContractAdapter contractsAdapter;
    /**
     * Filter keys passed to getContracts. They come from the fragment arguments in onViewCreated
     * or from onBundleReceived, and stay null if neither supplies them.
     */
    private String registrationId, homeBusiness;
    private List<ContractModel> contracts = new ArrayList<>();
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Last value given to setUserVisibleHint; onViewCreated loads only when this is already true.
     */
    private boolean userVisible = false;
    /**
     * One dialog is created per view in onViewCreated and reused by every load, which changes only
     * its message.
     */
    private ProgressDialog progressDialog;
    /**
     * Set once the view exists; setUserVisibleHint loads only when this is true.
     */
    private boolean viewCreated = false;
    private Context context;
    private TextView noInternetLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contracts, container, false);
    }

    /**
     * prevent fragments from re-creating
     */
    public ContractsFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // The preferences and editor must be set before any load, because isCacheExpired and
            // onBundleReceived read and write through them.
            preferences = getContext().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();
            viewCreated = true;
            progressDialog = new ProgressDialog(context);
            // Arguments are optional; without them the IDs keep their current values, which the
            // retained instance carries across recreation.
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                this.registrationId = bundle.getString("registrationID");
                this.homeBusiness = bundle.getString("homeBusiness");
            }
            bindViews();
            // If the fragment is not yet visible, the load waits for setUserVisibleHint(true).
            if (userVisible) {
                loadContracts();
            }
            AppUtils.trackScreen(getString(R.string.ac_products_details_contracts_page));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reached only when the contract table is empty and the device is offline, so the empty layout
     * and the no-internet label appear together.
     */
    private void showEmptyState() {
        noContractsLayout.setVisibility(View.VISIBLE);
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    /**
     * Returns true when no timestamp is stored, or when AppUtils.isTimeElapsed reports it older
     * than 5 (unit set by AppUtils). Both true paths store the current time, so calling this
     * restarts the window. A failure while reading returns false, so cached data is shown.
     */
    private boolean isCacheExpired() {
        try {
            String CONTRACTS_API_TIME = preferences.getString("CONTRACT_API_TIME", "");
            if (CONTRACTS_API_TIME.isEmpty()) {
                // The same pattern, in the device's default time zone, is written here, below and
                // in onBundleReceived; AppUtils.isTimeElapsed reads this string back, so all three
                // must agree.
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                preferencesEditor.putString("CONTRACT_API_TIME", timeFormat.format(cal.getTime()));
                preferencesEditor.commit();
                return true;
            }
            // Reads the key again instead of reusing the local value, which holds the same string.
            if (!AppUtils.isTimeElapsed(preferences.getString("CONTRACT_API_TIME", ""), 5)) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // Reached only when the stored time has elapsed; the new stamp starts the next window.
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            preferencesEditor.putString("CONTRACT_API_TIME", timeFormat.format(cal.getTime()));
            preferencesEditor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    private void loadContracts() {
        try {
            // isCacheExpired runs first and, when true, renews the stamp before any fetch is
            // tried. For example, expired with 4 stored rows and offline: the inner test is false,
            // showContracts shows the 4 rows, and the next check falls inside the new window.
            if (isCacheExpired() || SupportDatabase.getInstance().getRowCount(context.getString(R.string.Db_Product_Contract_Table)) == 0) {
                // Expired or empty, the contracts are fetched again when online. Offline, stored
                // rows are shown, and an empty table shows the empty state.
                if (SupportDatabase.getInstance().getRowCount(context.getString(R.string.Db_Product_Contract_Table)) == 0 || AppUtils.isNetworkAvailable(getActivity())) {

                    // Checked again because the outer test also passes when the table is empty; an
                    // empty table while offline goes to showEmptyState.
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // The dialog built in onViewCreated is reused, so only its message and
                        // flags are set here.
                        progressDialog.setMessage(getString(R.string.dialog_get_contracts));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        final GetContractsTask contractsTask = new GetContractsTask();
                        contractsTask.setCallback(new AsyncCallbacks.Callback() {
                            @Override
                            public void onResult(Object result) {
                                // Only the dismissal depends on attachment; the save and the
                                // display below run either way.
                                if (isAdded()) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                                if (result != null) {
                                    BaseModel response = (BaseModel) result;
                                    // Contracts are saved only when meta is present with code
                                    // "200". Any other response shows the stored contracts, or
                                    // the empty layout when none are stored. A null result leaves
                                    // the views as they were.
                                    if (response.getMeta() != null && response.getMeta().getCode().equalsIgnoreCase("200")) {
                                        // The data is cast unchecked to a list of ContractModel
                                        // and saved before showContracts reads it back, filtered
                                        // by the current IDs.
                                        SupportDatabase.getInstance().saveContracts((List<ContractModel>) response.getData());
                                        showContracts();
                                    } else {
                                        showContracts();
                                    }
                                }
                                // Releasing the callback drops the task's reference to this
                                // fragment once the single result has arrived.
                                contractsTask.setCallback(null);
                            }
                        });
                        contractsTask.execute();
                    }
                    else {
                        showEmptyState();
                    }
                } else {
                    // Not expired, or expired while offline with stored rows: the stored contracts
                    // are shown.
                    showContracts();
                }
            } else {
                showContracts();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindViews() {
        // Views are found through getView() rather than a passed view, so this runs only from
        // onViewCreated.
        recyclerView = (RecyclerView) getView().findViewById(R.id.contracts_recycler_view);
        noContractsLayout = (LinearLayout) getView().findViewById(R.id.no_contracts_msg_layout);

        noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
        noInternetLabel.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // A pager may call this before the view exists; then only the flag is stored and
        // onViewCreated loads later.
        if (isVisibleToUser && viewCreated) {
            loadContracts();
        }
    }

    @Override
    public void invoke() {
        try {
            if (isAdded()) {

                // Same query as showContracts, but recyclerView's visibility is left unchanged
                // here.
                contracts = SupportDatabase.getInstance().getContracts(registrationId, homeBusiness);
                if (contracts.size() > 0) {
                    noContractsLayout.setVisibility(View.GONE);
                    contractsAdapter = new ContractAdapter(contracts);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(contractsAdapter);
                    contractsAdapter.notifyDataSetChanged();
                } else {
                    noContractsLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        try {
            if (isAdded()) {
                // Writing the current time first makes the following isCacheExpired see a fresh
                // stamp. If rows are stored, loadContracts then shows the contracts for the new
                // IDs without fetching, and it fetches only when the table is empty and the device
                // is online.
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                preferencesEditor.putString("CONTRACT_API_TIME", timeFormat.format(cal.getTime()));
                preferencesEditor.commit();

                // A missing key in the new bundle sets the field to null, which then filters
                // getContracts.
                this.registrationId = bundle.getString("registrationID");
                this.homeBusiness = bundle.getString("homeBusiness");

                // Runs whether or not the fragment is currently visible, unlike the first load.
                loadContracts();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showContracts() {
        try {
            // Filters the stored contracts by the current registration ID and home business.
            contracts = SupportDatabase.getInstance().getContracts(registrationId, homeBusiness);
            if (contracts.size() > 0) {
                noContractsLayout.setVisibility(View.GONE);
                contractsAdapter = new ContractAdapter(contracts);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(contractsAdapter);
                // Made visible explicitly because an earlier empty result hid it in the else
                // branch.
                recyclerView.setVisibility(View.VISIBLE);
                contractsAdapter.notifyDataSetChanged();
            } else {
                noContractsLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed without an isAdded check, since the view is going even while the fragment
        // stays attached.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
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
}
