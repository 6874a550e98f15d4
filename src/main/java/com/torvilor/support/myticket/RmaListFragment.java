package com.torvilor.support.myticket;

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
import com.torvilor.support.customView.SimpleCallback;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.models.RMAModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the RMAs of all the user's registrations, with each row's serial number. It is the RMA
 * sub-tab of the tickets tab. LandingActivity looks up checkAndLoadData by name, and when it is
 * declared, pull-to-refresh fetches RMAs and then calls invoke().
 */
public class RmaListFragment extends ChatFragment implements SimpleCallback {

    private RecyclerView rmaRecyclerView;
    private TextView noRecordLabel;
    private TextView noInternetLabel;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ProgressDialog progressDialog;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rma_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            prefs = getContext().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            initViews(view);
            // The add button opens a new ticket from the open or closed list only; the activity
            // casts the shown fragment to one of those, so it is hidden while RMAs show.
            LandingActivity.addFab.setVisibility(View.GONE);
            // This fragment is swapped in by a transaction, not by a pager, so no visibility hint
            // arrives and the load starts here.
            checkAndLoadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        rmaRecyclerView = (RecyclerView) view.findViewById(R.id.rma_list_recycler_view);
        noRecordLabel = (TextView) view.findViewById(R.id.rma_list_no_record_found);
        // This label is in the activity layout, not this fragment's.
        noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
        noInternetLabel.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable(context)) {
            showNoInternet();
        }
    }

    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    /**
     * Same window as RmaProductFragment, on the same "RMA_API_TIME" key, since both read the one
     * RMA table: true on the first call or once AppUtils.isTimeElapsed(stored time, 5) holds, and
     * the current time is stored whenever it returns true.
     */
    private boolean shouldRefreshRma() {
        try {
            if (!prefs.getString("RMA_API_TIME", "").isEmpty()
                    && !AppUtils.isTimeElapsed(prefs.getString("RMA_API_TIME", ""), 5)) {
                return false;
            }
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            prefsEditor.putString("RMA_API_TIME", inputFormat.format(cal.getTime()));
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows the stored RMAs, fetching them first when the refresh window has passed and the RMA
     * table is empty.
     */
    public void checkAndLoadData() {
        try {
            if (shouldRefreshRma() && SupportDatabase.getInstance().getRowCount(getString(R.string.Db_Product_RMA_Table)) == 0) {
                if (AppUtils.isNetworkAvailable(context)) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(getString(R.string.dialog_loading));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    final String rmaTable = getString(R.string.Db_Product_RMA_Table);
                    final GetRmasTask task = new GetRmasTask();
                    task.setCallback(new AsyncCallbacks.Callback() {
                        @Override
                        public void onResult(Object result) {
                            // Nothing was stored, so the next load may fetch again.
                            if (SupportDatabase.getInstance().getRowCount(rmaTable) == 0) {
                                prefsEditor.remove("RMA_API_TIME");
                                prefsEditor.commit();
                            }
                            if (isAdded()) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                showRmaList();
                            }
                            task.setCallback(null);
                        }
                    });
                    task.execute();
                } else {
                    // Offline with an empty table shows the no-record label under the
                    // no-internet label.
                    prefsEditor.remove("RMA_API_TIME");
                    prefsEditor.commit();
                    noRecordLabel.setVisibility(View.VISIBLE);
                    rmaRecyclerView.setVisibility(View.GONE);
                    showNoInternet();
                }
            } else {
                showRmaList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the RMAs of every registration (an empty registration ID) from the database.
     */
    private void showRmaList() {
        try {
            List<RMAModel> rmaModels = new ArrayList<RMAModel>();
            rmaModels = SupportDatabase.getInstance().getRmas("");
            if (rmaModels.size() > 0) {
                // The serial is shown, since rows of several products are listed together.
                RmaAdapter rmaAdapter = new RmaAdapter(reverseRmaList(rmaModels), true);
                rmaRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                rmaRecyclerView.setAdapter(rmaAdapter);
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

    /**
     * Reloads the list from the database, after LandingActivity's refresh has fetched the RMAs.
     */
    @Override
    public void invoke() {
        if (isAdded()) showRmaList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
