/*
 * Shows the support entitlements of one product (hardware warranty, phone, chat and online-ticket
 * support) and wires four buttons that open a new ticket, the product's articles, a chat or the
 * contact screen. The product model and serial number come from the fragment arguments in
 * onViewCreated or later through onBundleReceived, and are kept in fields that every click handler
 * reads. setupClickListeners attaches the handlers and calls bindEntitlement, which fills the
 * expiry rows and sets button states; it runs from onViewCreated or setUserVisibleHint, whichever
 * comes second, or straight from onBundleReceived. The chat and call buttons first look up a
 * stored case id for the serial number in SupportDatabase. When none is found, createCase runs
 * CreateCaseTask and then FetchCustomerCasesTask, saves the new id under the channel flag and
 * opens chat or contact.
 */
package com.torvilor.support.myproduct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilor.support.ChatFragment;
import com.torvilor.support.ContactUsActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.ChatInfoTask;
import com.torvilor.support.asyncTask.CreateCaseTask;
import com.torvilor.support.asyncTask.FetchCustomerCasesTask;
import com.torvilor.support.customView.BundleListener;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ChatInfoModel;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.Meta;
import com.torvilor.support.myticket.AddTicketActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implementing BundleListener lets the host push a new product bundle after the fragment exists,
 * which replaces the product fields and rebinds the screen.
 */
public class ProductEntitlementFragment extends ChatFragment implements BundleListener {

    private FloatingActionButton chatButton, tollFreeButton, ticketButton, kbButton;
    private TextView hwWarrantyView, phoneExpiryView, chatExpiryView, onlineTicketExpiryView, noInternetLabel;
    /**
     * This flag and viewCreated together decide when listeners are wired: views must be bound and
     * the page must be visible to the user.
     */
    private boolean userVisible = false;
    private boolean viewCreated = false;
    /**
     * Null until arguments or a received bundle supply it; the ticket, articles, contact and
     * case-creation paths all read it.
     */
    private CustomerGetProductModel product;
    /**
     * Stored in onAttach so async callbacks, dialogs and toasts have a Context without calling
     * getActivity.
     */
    private Context context;
    /**
     * serialNumber keys the SupportDatabase case lookups and CreateCaseTask; registrationId is
     * what ChatInfoTask is given.
     */
    private String serialNumber, registrationId;

    public ProductEntitlementFragment() {
        // Keeping the instance keeps these fields across activity recreation, such as a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.fragment_entitlement, container, false);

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
            // Set before binding so that a later setUserVisibleHint(true) knows the views exist
            // and can wire the listeners.
            viewCreated = true;
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                // The serial number used for case lookups comes from this bundle key, while the
                // ticket button sends product.getSerial_Number instead.
                serialNumber = bundle.getString(getString(R.string.key_serial_number));
                // The "ProductModel" key must match the one onBundleReceived reads and the extra
                // sent to ViewMyArticles.
                product = (CustomerGetProductModel) bundle.getSerializable("ProductModel");
                if(product!=null)
                {
                    registrationId = product.getRegistration_ID();
                }
            }
            bindViews(view);
            // If the visibility hint already arrived before the view existed, wiring happens here;
            // otherwise setUserVisibleHint does it. Both paths can run, and setOnClickListener
            // replaces any earlier listener rather than adding another.
            if (userVisible) {
                setupClickListeners();
            }
            AppUtils.trackScreen(getString(R.string.ac_products_details_entitlement_page));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Beyond attaching handlers, this is where bindEntitlement is called, so the expiry rows and
     * the button states are only drawn once this runs with a non-null product.
     */
    private void setupClickListeners() {
        try {
            ticketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The same string resource is the key inside the bundle and also the extra
                    // name under which the whole bundle is sent.
                    bundle.putBoolean(getString(R.string.key_is_from_detail_page), true);
                    bundle.putString(getString(R.string.key_selected_product), product.getProduct());
                    bundle.putString(getString(R.string.key_serial_number), product.getSerial_Number());

                    // Request code 1 is the only one onActivityResult acts on.
                    startActivityForResult(new Intent(getActivity(), AddTicketActivity.class)
                            .putExtra(getString(R.string.key_is_from_detail_page), bundle), 1);
                }
            });

            kbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context,  ViewMyArticles.class)
                            .putExtra("ProductModel", product)
                    );
                }
            });

            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored is_chat_open flag means a chat is already in progress, so a dialog
                    // naming that chat's product is shown instead of starting another one.
                    SharedPreferences sharedPreferences = getActivity()
                            .getSharedPreferences(getActivity()
                                            .getString(R.string.key_shared_preferences),
                                    Context.MODE_PRIVATE);
                    if (sharedPreferences.getBoolean(getString(R.string.is_chat_open), false)) {
                        showChatInfoDialog(getActivity(),
                                getString(R.string.chat_info_title),
                                getString(R.string.chat_info_msg),
                                sharedPreferences.getString(getString(R.string.key_serial_number),
                                        ""));
                    } else {

                        // Flag 1 is the chat channel, the same flag createCase saves chat case ids
                        // under; an empty result means no stored chat case for this serial.
                        String caseId = SupportDatabase.getInstance().
                                getLatestCaseId(serialNumber, 1);

                        // An existing case still needs the network because openChat requests chat
                        // info from the server first.
                        if (caseId.length() > 0) {
                            if (!AppUtils.isNetworkAvailable(context)) {
                                showNoInternet();
                            } else {
                                openChat(caseId);
                            }
                        } else {
                            // Called with the same serial and flag as the lookup, just before a
                            // new chat case is created for this product.
                            SupportDatabase.getInstance().deleteChatCase(serialNumber, 1);
                            createCase("Chat", context.getString(R.string.chat_support_case));
                        }
                    }
                }
            });

            tollFreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Flag 0 is the call channel, matching the flag createCase saves contact cases
                    // under; unlike chat, an existing case opens the contact screen without a
                    // network check.
                    String caseId = SupportDatabase.getInstance().
                            getLatestCaseId(serialNumber, 0);

                    if (caseId.length() > 0) {
                        openContactUs(caseId);
                    } else {

                        SupportDatabase.getInstance().deleteChatCase(serialNumber, 0);
                        createCase("Contact Us",
                                context.getString(R.string.call_support_case));
                    }
                }
            });

            if (product != null) {
                bindEntitlement(product);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showNoInternet() {

        // The label belongs to the host activity's layout, so showing it here is visible outside
        // this fragment's view.
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getActivity(), noInternetLabel);
    }

    /**
     * Blocks the screen with a non-cancellable dialog while the case is created, so every way out
     * of the result callback has to dismiss it. The channel string decides the follow-up: "Chat"
     * opens a chat, any other value opens the contact screen.
     */
    private void createCase(final String channel, final String problem) {
        try {
            if (!AppUtils.isNetworkAvailable(context)) {
                showNoInternet();
            } else {

                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The arguments are positional; product must already be set because its
                // registration id is read here.
                final CreateCaseTask createCaseTask = new CreateCaseTask(
                        serialNumber,
                        problem, "N/A", channel,
                        "Unassigned - Contact Us",
                        "App-Support-v3",
                        "Contact Us", product.getRegistration_ID());

                createCaseTask.setListener(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        // The result is read as a Map holding "meta" and "CaseId"; a null result
                        // or missing meta only dismisses the dialog, with no message to the user.
                        if (result != null && ((Map) result).get("meta") != null) {
                            Map<String, Object> response = (Map) result;
                            final Meta meta = (Meta) response.get("meta");
                            final Integer integer = (Integer) response.get("CaseId");

                            // The code is compared as a string; any value other than "200" shows
                            // the server message as a toast. The return skips the listener reset
                            // at the end of this callback.
                            if (!meta.getCode().equalsIgnoreCase("200")) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(context, meta.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            } else if (meta.getCode().equalsIgnoreCase("200")) {

                                // Only a positive case id goes on; a null or zero id just closes
                                // the dialog.
                                if (integer != null && integer > 0) {
                                    // The fetched cases are not read here; the fetch only has to
                                    // finish before the new id is saved and opened.
                                    final FetchCustomerCasesTask fetchCasesTask =
                                            new FetchCustomerCasesTask();
                                    fetchCasesTask.setListener(new AsyncCallbacks.Callback() {
                                        @Override
                                        public void onResult(Object result) {
                                            // The progress dialog cannot be cancelled by the user,
                                            // so it must be dismissed here or in the failure
                                            // branches of the outer callback.
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            // Example: channel "Contact Us" with case id 42 saves
                                            // "42" under flag 0 and opens ContactUsActivity, so
                                            // the next tap on the call button finds it through
                                            // getLatestCaseId(serialNumber, 0); "Chat" saves under
                                            // flag 1 and opens the chat.
                                            if (!channel.equalsIgnoreCase("Chat")) {
                                                SupportDatabase.getInstance().
                                                        saveChatCase(String.valueOf(integer), 0);
                                                openContactUs(String.valueOf(integer));
                                            } else {
                                                SupportDatabase.getInstance().
                                                        saveChatCase(String.valueOf(integer), 1);
                                                openChat(String.valueOf(integer));
                                            }

                                            // Each task delivers one result, so the listener is
                                            // cleared to drop the task's reference to this
                                            // fragment's callback.
                                            fetchCasesTask.setListener(null);
                                        }
                                    });
                                    fetchCasesTask.execute();
                                } else if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } else if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        createCaseTask.setListener(null);
                    }
                });

                createCaseTask.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Looks up every view the other methods use. The no-internet label comes from the activity,
     * not from the fragment view.
     */
    private void bindViews(View view) {
        try {
            hwWarrantyView = (TextView) view.findViewById(R.id.hw_warranty);
            phoneExpiryView = (TextView) view.findViewById(R.id.Phone_support_expiry);
            chatExpiryView = (TextView) view.findViewById(R.id.Chat_support_expiry);
            onlineTicketExpiryView = (TextView) view.findViewById(R.id.online_ticket_expiration_date);
            chatButton = (FloatingActionButton) view.findViewById(R.id.chat_button);
            tollFreeButton = (FloatingActionButton) view.findViewById(R.id.toll_free_button);
            ticketButton = (FloatingActionButton) view.findViewById(R.id.ticket_button);
            kbButton = (FloatingActionButton) view.findViewById(R.id.kb_button);
            noInternetLabel = (TextView) getActivity().findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);

            // The three support buttons start hidden (mode 0) and are only shown by
            // bindEntitlement; the articles button is never hidden here.
            setButtonState(chatButton, 0);
            setButtonState(tollFreeButton, 0);
            setButtonState(ticketButton, 0);

            if (!AppUtils.isNetworkAvailable(context)) {
                showNoInternet();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs an analytics event with the case id and model name, then opens the contact screen with
     * the case id and the phone-support expiry. Needs a non-null product.
     */
    private void openContactUs(String caseId) {
        try {
            HashMap<String, Object> eventdata = new HashMap<>();
            eventdata.put(getString(R.string.ac_products_details_support_case_id), caseId);
            eventdata.put(getString(R.string.ac_products_details_support_model_number),
                    product.getProduct());
            AppUtils.trackEvent(getString(R.string.ac_products_details_call_event), eventdata);

            startActivity(new Intent(context, ContactUsActivity.class)
                    .putExtra(getString(R.string.key_case_id), caseId)
                    .putExtra(getString(R.string.key_expiry_date), product.getSWPhoneExpiry()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Visibility can change before or after the view is created; listeners are wired only when
     * both hold, and again on each later switch to visible, which also redraws the entitlements.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        if (isVisibleToUser && viewCreated) {
            setupClickListeners();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            ProgressDialog dialog = new ProgressDialog(context);

            if (requestCode == 1) {
                try {

                    // Only an OK result from the ticket screen is passed on to the superclass;
                    // other result codes end here.
                    if (resultCode == Activity.RESULT_OK) {
                        super.onActivityResult(requestCode, resultCode, data);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception ex) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mode 0 hides the button but keeps its space (INVISIBLE); mode 1 shows it tinted blue; mode 2
     * shows it tinted gray and disabled. Mode 1 does not re-enable a button, so callers set
     * enabled themselves. Any other mode changes nothing.
     */
    private void setButtonState(FloatingActionButton btn, int mode) {
        try {
            if (mode == 0) {
                btn.setVisibility(View.INVISIBLE);
            } else if (mode == 1) {
                btn.setVisibility(View.VISIBLE);

                btn.setBackgroundTintList(ColorStateList
                        .valueOf(ContextCompat.getColor(getActivity(), R.color.blue)));
            } else if (mode == 2) {
                btn.setBackgroundTintList(ColorStateList
                        .valueOf(ContextCompat.getColor(getActivity(), R.color.brandGray)));
                btn.setEnabled(false);
                btn.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * regNum is matched as a registration or serial number, and the local product shadows the
     * field, so the dialog describes the product whose chat is open rather than the one on screen.
     * A blank title leaves the dialog untitled; it cannot be cancelled, so only OK closes it.
     */
    private void showChatInfoDialog(Context context, String title, String content, String regNum) {
        try {

            CustomerGetProductModel product = SupportDatabase
                    .getInstance().getProductByRegistrationOrSerial(regNum, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(content + "\n\n"
                    + getString(R.string.serial_title) + " " + product.getSerial_Number() + "\n"
                    + getString(R.string.model_case) + " " + product.getProduct());

            if (title.trim().length() != 0) {
                builder.setTitle(title);
            }

            builder.setPositiveButton(context.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Places a check or cross icon above the text (the second drawable argument is the top slot)
     * and tints it green or red.
     */
    private void setExpiryStatus(TextView view, boolean isAvailable) {
        try {
            if (isAvailable) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_done, 0, 0);
                AppUtils.tintCompoundDrawables(getActivity(), view, android.R.color.holo_green_dark);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_close, 0, 0);
                AppUtils.tintCompoundDrawables(getActivity(), view, R.color.error_color);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String dateFormat = "yyyy-MM-dd";
    private String dateTimeFormat = "MM/dd/yyyy hh:mm";

    /**
     * The date is parsed as midnight at the start of that day in the default time zone and
     * compared with now, so an expiry dated today already counts as expired. Unparseable input is
     * logged and reported as not expired.
     */
    private boolean isExpired(String input) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        boolean isExpired = false;
        Date date;
        try {
            date = format.parse(input);
            if (date.getTime() < Calendar.getInstance().getTimeInMillis()) {
                isExpired = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isExpired;
    }

    // An expiry exactly 9999 days after the purchase date marks a lifetime warranty
    private boolean isLifetimeDate(String expiryDateTime, String purchaseDateTime) {
        // Expiry is a plain date while the purchase date carries a time, so the two are parsed
        // with different patterns.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        boolean isLifetime = false;
        Date expiryDate, purchaseDate;
        try {
            expiryDate = format.parse(expiryDateTime);
            purchaseDate = format1.parse(purchaseDateTime);

            long diff = expiryDate.getTime() - purchaseDate.getTime();
            // Integer division truncates partial days. Example: purchase at 10:00 and expiry at
            // midnight 10000 calendar days later give 9999 days and 14 hours, which truncates to
            // 9999 and counts as lifetime.
            long days = diff / (24 * 60 * 60 * 1000);

            if (days == 9999) {
                isLifetime = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isLifetime;
    }

    /**
     * Shows a non-cancellable dialog, asks the server for chat info for this registration id and,
     * on code "200", starts the chat through startChat with the returned chat category, the case
     * id and the serial number. Any other code shows an agent-unavailable toast.
     */
    private void openChat(final String caseId) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.chat_please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            final ChatInfoTask chatInfoTask = new ChatInfoTask(registrationId);
            chatInfoTask.setListener(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // A null result or a destroyed view skips everything except the dialog
                    // dismissal above, so nothing is started on a gone screen.
                    if (result != null && getView() != null) {
                        final BaseModel baseModel = (BaseModel) result;

                        if (baseModel.getMeta() != null &&
                                baseModel.getMeta().getCode().
                                        equalsIgnoreCase("200")) {
                            final ChatInfoModel data = (ChatInfoModel) baseModel.getData();
                            startChat(data.getChat_category(), caseId, serialNumber);
                        } else {
                            AppUtils.showToast(context,
                                    context.getString(R.string.agent_unavailable),
                                    Toast.LENGTH_SHORT);
                        }
                    }

                    chatInfoTask.setListener(null);
                }
            });

            chatInfoTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        try
        {
            // Bundles that arrive while the fragment is not attached are ignored, because
            // getString needs the fragment to be added.
            if (isAdded()) {
                serialNumber = bundle.getString(getString(R.string.key_serial_number));
                product = (CustomerGetProductModel) bundle
                        .getSerializable("ProductModel");
                if (product != null) {
                    registrationId = product.getRegistration_ID();
                }
                // Unlike onViewCreated, this does not wait for the visibility hint; it rewires and
                // redraws straight away.
                setupClickListeners();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   /**
    * Reformats a "yyyy-MM-dd" date into the given pattern. Blank input returns an empty string,
    * while a parse failure is logged and returns null.
    */
   private String convertDate(String input, String format) {
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(dateFormat, Locale.getDefault());
        SimpleDateFormat dateFormatOutput = new SimpleDateFormat(format, Locale.getDefault());

        String updatedDate = null;

        if (input.trim().length() == 0) {
            updatedDate = "";
        } else {
            try {
                Date d;
                d = dateFormat2.parse(input);
                updatedDate = dateFormatOutput.format(d);
                Log.d("Convert Date---", updatedDate);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return updatedDate;
    }

    // The flag is "1" (available), "0" (not available) or an expiry date
    private boolean isSupportAvailable(String input, String format) {
        try {
            if (input != null && input.length() != 0) {
                if (input.equalsIgnoreCase("1")) {
                    return true;
                } else if (input.equalsIgnoreCase("0")) {
                    return false;
                }

                // A trailing AM or PM marker is removed together with the character before it, for
                // example " PM"; SimpleDateFormat.parse(String) reads only a leading match, so
                // with "yyyy-MM-dd" any time part left after the date is ignored.
                if (input.contains("PM") || input.contains("AM")) {
                    input = input.substring(0, input.length() - 3);
                }

                SimpleDateFormat dateFormat2 = new SimpleDateFormat(format, Locale.getDefault());
                Date date = dateFormat2.parse(input);
                // A future or current date, or any other string that parses, is treated as
                // available.
                if (date.getTime() < Calendar.getInstance().getTimeInMillis()) {
                    return false;
                }
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Fills four rows in a fixed pattern: a text, a green or red colour, a status icon and, for
     * the three support rows, a button state. Null or blank hardware expiry shows "N/A"; otherwise
     * lifetime is checked before expiry, so a lifetime date is never shown as expired.
     */
    private void bindEntitlement(CustomerGetProductModel data) {
        try {
            if (data != null) {
                if (product.getHwExpiry() != null) {
                    if (product.getHwExpiry().trim().length() == 0) {
                        hwWarrantyView.setText("N/A");
                        hwWarrantyView.setTextColor(ContextCompat.getColor(context, R.color.error_color));
                        setExpiryStatus(hwWarrantyView, false);
                    } else {

                        if (isLifetimeDate(product.getHwExpiry(), product.getPurchase_Date())) {
                            hwWarrantyView.setText(getString(R.string.life_time));
                            setExpiryStatus(hwWarrantyView, true);
                            hwWarrantyView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                        } else if (isExpired(product.getHwExpiry())) {
                            hwWarrantyView.setText(getString(R.string.expired));
                            hwWarrantyView.setTextColor(ContextCompat.getColor(context, R.color.error_color));
                            setExpiryStatus(hwWarrantyView, false);
                        } else {
                            // A hardware date that is neither lifetime nor past is shown
                            // reformatted with the product date pattern.
                            hwWarrantyView.setText(convertDate(product.getHwExpiry(), getString(R.string.product_date_format)));
                            setExpiryStatus(hwWarrantyView, true);
                            hwWarrantyView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                        }
                    }
                } else {
                    hwWarrantyView.setText("N/A");
                    hwWarrantyView.setTextColor(ContextCompat.getColor(context, R.color.error_color));
                    setExpiryStatus(hwWarrantyView, false);
                }

                // Phone, chat and online-ticket rows share this logic: when available, lifetime
                // flag "0" with no expiry shows the plain "available" text, flag "1" shows
                // lifetime, and otherwise the formatted expiry date is shown.
                if (isSupportAvailable(data.getSupportPhoneAvailable().trim(), dateFormat)) {
                    if (data.getSWPhoneLifetime().equalsIgnoreCase("0") && (data.getSWPhoneExpiry() == null || data.getSWPhoneExpiry().trim().length() == 0)) {
                        phoneExpiryView.setText(getString(R.string.available));
                        phoneExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                    } else {
                        if (data.getSWPhoneLifetime().equalsIgnoreCase("1")) {
                            phoneExpiryView.setText(getString(R.string.life_time));
                            phoneExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));

                        } else {
                            phoneExpiryView.setText(AppUtils.formatDate(data.getSWPhoneExpiry(),
                                    getString(R.string.product_date_format)));
                            phoneExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                        }
                    }
                    // Enabled is set explicitly because setButtonState mode 1 does not undo the
                    // disabling done by mode 2 for an earlier product.
                    tollFreeButton.setEnabled(true);
                    setExpiryStatus(phoneExpiryView, true);
                    setButtonState(tollFreeButton, 1);
                } else {
                    tollFreeButton.setEnabled(false);

                    setExpiryStatus(phoneExpiryView, false);
                    setButtonState(tollFreeButton, 2);
                    phoneExpiryView.setTextColor(ContextCompat.getColor(context, R.color.error_color));
                    if (data.getSWPhoneExpiry() == null || data.getSWPhoneExpiry().length() == 0) {
                        phoneExpiryView.setText("N/A");
                    } else {
                        phoneExpiryView.setText(AppUtils.formatDate(data.getSWPhoneExpiry(),
                                getString(R.string.product_date_format)));
                    }
                }

                // The chat row drives chatButton with the same available, lifetime and expiry
                // rules as the phone row.
                if (isSupportAvailable(data.getSupportChatAvailable().trim(), dateFormat)) {
                    if (data.getSWChatLifetime().equalsIgnoreCase("0") && (data.getSWChatExpiry() == null || data.getSWChatExpiry().trim().length() == 0)) {
                        chatExpiryView.setText(getString(R.string.available));
                        chatExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                    } else {
                        if (data.getSWChatLifetime().equalsIgnoreCase("1")) {
                            chatExpiryView.setText(getString(R.string.life_time));
                            chatExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                        } else {
                            chatExpiryView.setText(AppUtils.formatDate(data.getSWChatExpiry(),
                                    getString(R.string.product_date_format)));
                            chatExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                        }
                    }
                    chatButton.setEnabled(true);
                    setExpiryStatus(chatExpiryView, true);
                    setButtonState(chatButton, 1);
                } else {
                    chatButton.setEnabled(false);
                    setExpiryStatus(chatExpiryView, false);
                    setButtonState(chatButton, 2);
                    chatExpiryView.setTextColor(ContextCompat.getColor(context, R.color.error_color));
                    if (data.getSWChatExpiry() == null || data.getSWChatExpiry().length() == 0) {
                        chatExpiryView.setText("N/A");
                    } else {
                        chatExpiryView.setText(AppUtils.formatDate(data.getSWChatExpiry(),
                                getString(R.string.product_date_format)));
                    }
                }

                // The online-ticket row follows the same rules and controls the ticket button, so
                // an expired online-ticket entitlement disables new tickets from this screen.
                if (isSupportAvailable(data.getSupportOTSAvailable().trim(), dateFormat)) {
                    if (data.getSWOTSLifetime().equalsIgnoreCase("0") && (data.getSWOTSExpiry() == null || data.getSWOTSExpiry().trim().length() == 0)) {
                        onlineTicketExpiryView.setText(getString(R.string.available));
                        onlineTicketExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                    } else {
                        if (data.getSWOTSLifetime().equalsIgnoreCase("1")) {
                            onlineTicketExpiryView.setText(getString(R.string.life_time));
                            onlineTicketExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                        } else {
                            onlineTicketExpiryView.setText(AppUtils.formatDate(data.getSWOTSExpiry(), getString(R.string.product_date_format)));
                            onlineTicketExpiryView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                        }
                    }
                    ticketButton.setEnabled(true);
                    setExpiryStatus(onlineTicketExpiryView, true);
                    setButtonState(ticketButton, 1);
                } else {
                    ticketButton.setEnabled(false);
                    setExpiryStatus(onlineTicketExpiryView, false);
                    setButtonState(ticketButton, 2);
                    onlineTicketExpiryView.setTextColor(ContextCompat.getColor(context, R.color.error_color));

                    if (data.getSWOTSExpiry() == null || data.getSWOTSExpiry().length() == 0) {
                        onlineTicketExpiryView.setText("N/A");
                    } else {
                        onlineTicketExpiryView.setText(AppUtils.formatDate(data.getSWOTSExpiry(),
                                getString(R.string.product_date_format)));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
