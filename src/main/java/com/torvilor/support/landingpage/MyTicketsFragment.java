/*
 * Shows a three-tab ticket screen for open, closed and RMA tickets, where each tab swaps a list
 * fragment into the R.id.ticket_pager container. The tabs are set up only when the view exists and
 * the page is visible, whichever of onViewCreated and setUserVisibleHint comes last, and each such
 * call resets to the open tab with a fresh OpenTicketFragment. showSelectedTab stores the fragment
 * manager that the tab click listeners and showOpenTab later use, and it is also where those
 * listeners are attached, so taps do nothing before it has run. A missing network only shows the
 * shared no-internet label.
 */
package com.torvilor.support.landingpage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.myticket.ClosedTicketFragment;
import com.torvilor.support.myticket.OpenTicketFragment;
import com.torvilor.support.myticket.RmaListFragment;

public class MyTicketsFragment extends android.support.v4.app.Fragment {
    private LinearLayout openLayout, closedLayout, rmaLayout;
    private TextView openTabText, closedTabText, rmaTabText, noInternetLabel;
    private View openIndicator, closedIndicator, rmaIndicator;
    /**
     * visible is recorded even before the view exists, so onViewCreated can do the first setup.
     */
    private boolean visible, viewCreated;
    /**
     * Set in showSelectedTab; this is the manager the fragment itself is attached to, from
     * getFragmentManager, not a child manager.
     */
    private FragmentManager fragmentManager;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mytickets, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            bindViews(view);
            viewCreated = true;
            if (visible) {
                showSelectedTab();
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    showNoInternet();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSelectedTab() {
        try {
            // getFragmentManager returns null while the fragment is not attached; no content is
            // swapped then, but the tab styling below still runs.
            fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Always replaces the container with a new open-ticket list, even if one is
                // already shown.
                fragmentTransaction.replace(R.id.ticket_pager, new OpenTicketFragment());
                fragmentTransaction.commit();
            }

            // The selected tab gets black text and a visible indicator; the other two get
            // brandGrayDark text and an invisible indicator, which still keeps its space in the
            // layout.
            openTabText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            closedTabText.setTextColor(ContextCompat.getColor(context, R.color.brandGrayDark));
            rmaTabText.setTextColor(ContextCompat.getColor(context, R.color.brandGrayDark));
            openIndicator.setVisibility(View.VISIBLE);
            closedIndicator.setVisibility(View.INVISIBLE);
            rmaIndicator.setVisibility(View.INVISIBLE);
            openLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOpenTab();
                }
            });
            closedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndicator.setVisibility(View.INVISIBLE);
                    closedIndicator.setVisibility(View.VISIBLE);
                    rmaIndicator.setVisibility(View.INVISIBLE);
                    closedTabText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                    openTabText.setTextColor(ContextCompat.getColor(context, R.color.brandGrayDark));
                    rmaTabText.setTextColor(ContextCompat.getColor(context, R.color.brandGrayDark));
                    // Replaces the container only when it does not already hold a
                    // ClosedTicketFragment, so repeated taps keep the current list.
                    Fragment obj = fragmentManager.findFragmentById(R.id.ticket_pager);
                    ClosedTicketFragment closerTickets = new ClosedTicketFragment();
                    Log.v("diff", obj.toString() + "," + closerTickets.toString());
                    if (!(obj instanceof ClosedTicketFragment)) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.ticket_pager, new ClosedTicketFragment());
                        fragmentTransaction.commit();
                    }
                }
            });
            rmaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndicator.setVisibility(View.INVISIBLE);
                    closedIndicator.setVisibility(View.INVISIBLE);
                    rmaIndicator.setVisibility(View.VISIBLE);
                    rmaTabText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                    openTabText.setTextColor(ContextCompat.getColor(context, R.color.brandGrayDark));
                    closedTabText.setTextColor(ContextCompat.getColor(context, R.color.brandGrayDark));
                    Fragment obj = fragmentManager.findFragmentById(R.id.ticket_pager);
                    // Same check for RmaListFragment, so tapping the active RMA tab does not
                    // rebuild it.
                    if (!(obj instanceof RmaListFragment)) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.ticket_pager, new RmaListFragment());
                        fragmentTransaction.commit();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);

    }

    /**
     * Runs setup each time the page becomes visible after the view exists, so coming back to this
     * page resets it to the open tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if (isVisibleToUser && viewCreated) {
            showSelectedTab();
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                showNoInternet();
            }
        }
    }

    private void bindViews(View view) {
        openLayout = (LinearLayout) view.findViewById(R.id.open_layout);
        closedLayout = (LinearLayout) view.findViewById(R.id.closed_layout);
        rmaLayout = (LinearLayout) view.findViewById(R.id.rma_layout);
        openTabText = (TextView) view.findViewById(R.id.open_txt);
        closedTabText = (TextView) view.findViewById(R.id.closed_txt);
        rmaTabText = (TextView) view.findViewById(R.id.rma_txt);
        openIndicator = (View) view.findViewById(R.id.open_view);
        closedIndicator = (View) view.findViewById(R.id.closed_view);
        rmaIndicator = (View) view.findViewById(R.id.rma_view);
        // Looked up in the host activity, so the label is shared with the other landing fragments;
        // it starts hidden.
        noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
        noInternetLabel.setVisibility(View.GONE);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Unlike showSelectedTab, this keeps an existing OpenTicketFragment instead of replacing it,
     * and it relies on the fragmentManager stored by showSelectedTab.
     */
    private void showOpenTab() {
        openIndicator.setVisibility(View.VISIBLE);
        closedIndicator.setVisibility(View.INVISIBLE);
        rmaIndicator.setVisibility(View.INVISIBLE);
        openTabText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        closedTabText.setTextColor(ContextCompat.getColor(context, R.color.brandGrayDark));
        rmaTabText.setTextColor(ContextCompat.getColor(context, R.color.brandGrayDark));
        Fragment obj = fragmentManager.findFragmentById(R.id.ticket_pager);
        if (!(obj instanceof OpenTicketFragment)) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.ticket_pager, new OpenTicketFragment());
            fragmentTransaction.commit();
        }
    }
}
