/*
 * Launches a pre-filled support chat for one product and decides when to show a review popup.
 * onCreate opens the app's shared preferences and one editor that shouldShowReviewPopup reuses, so
 * that method needs onCreate to have run first. startChat reads the stored profile and the product
 * matching a serial number and turns them into required pre-chat fields. It builds the chat
 * configuration from SecureConfig and, once the chat UI client is ready, attaches a
 * ChatStateListener, logs an analytics event and starts the chat. A failure before that callback
 * is reported with an error toast through the context saved in onAttach.
 */
package com.torvilor.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.SecureConfig;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.models.RMAModel;
import com.salesforce.android.chat.core.model.PreChatField;
import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.ui.ChatUiConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatFragment extends Fragment {
    private Context context;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for the error toast in startChat's catch block; nothing here clears it again.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getActivity().getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
        // One editor is created here and reused by every shouldShowReviewPopup call.
        prefsEditor = preferences.edit();
    }


    /**
     * chatCategory is used twice: as the second argument to the chat configuration builder and as
     * the ChatCategory pre-chat value. If the product lookup or any later step throws before the
     * client callback, the catch shows the error toast and no chat starts.
     */
    protected void startChat(String chatCategory, final String caseNumber, final String serialNumber) {

        SecureConfig secureConfig = new SecureConfig(getContext());
        try {
            CustomerGetProductModel product = SupportDatabase.getInstance().getProductByRegistrationOrSerial(serialNumber, false);
            CustomerProfile customer = SupportDatabase.getInstance().getProfile();
            // Maps the customer's country name to the chat language code
            Map<String, String> mPicks;
            mPicks = new LinkedHashMap<>();
            mPicks.put("China", "SCN");
            mPicks.put("Japan", "JPN");
            mPicks.put("Korea", "KOR");
            mPicks.put("Taiwan", "SCN");
            mPicks.put("Austria", "GER");
            mPicks.put("Denmark", "DAN");
            mPicks.put("France", "FRE");
            mPicks.put("Germany", "GER");
            mPicks.put("Italy", "ITA");
            mPicks.put("Poland", "POL");
            mPicks.put("Portugal", "POR");
            mPicks.put("Russia", "RUS");
            mPicks.put("Spain", "ESP");
            mPicks.put("Sweden", "SWE");
            mPicks.put("Switzerland", "GER");
            // ENG is kept for an empty country or one whose English name is not a key; for example
            // "US" gives "United States", which is not in the map.
            String language = "ENG";

            // Everything below, the chat launch included, runs only for a non-empty country; a
            // null country throws into the catch and shows the error toast.
            if (SupportDatabase.getInstance().getProfile().getCountry().length() != 0) {

                // The country is used as a region code. Its name is taken in English, as the keys
                // are, whatever the device's language: "DE" gives "Germany", which maps to GER.
                Locale locale = new Locale("", SupportDatabase.getInstance().getProfile().getCountry());
                if (mPicks.containsKey(locale.getDisplayCountry(Locale.ENGLISH))) {
                    language = mPicks.get(locale.getDisplayCountry(Locale.ENGLISH));
                }
                // Each key becomes both the name and the label of a pre-chat field; a HashMap
                // gives those fields no fixed order.
                Map<String, Object> hMap = new HashMap<>();
                hMap.put("Name", customer.getFirst_Name());
                hMap.put("FirstName", customer.getFirst_Name());
                hMap.put("LastName", customer.getLast_Name());
                hMap.put("Email", customer.getEmail());
                hMap.put("CustomerId", customer.getCustomer_ID());
                hMap.put("Language", language);
                hMap.put("ChatCategory", chatCategory);
                hMap.put("Product", product.getProduct());
                hMap.put("PurchaseDate", product.getPurchase_Date());
                hMap.put("SerialNumber", serialNumber);
                hMap.put("RegistrationId", product.getRegistration_ID());
                hMap.put("CtsCaseId", caseNumber);
                hMap.put("Phone", "");
                final String model = product.getProduct();

                LinkedList<PreChatField> prechatFields = new LinkedList<>();
                for (Map.Entry<String, Object> entry : hMap.entrySet()) {
                    Log.d("Chat Data ", entry.getKey() + "/" + entry.getValue());
                    // Every field is marked required and prefilled with its value as text; a null
                    // value, such as a null caseNumber, makes toString throw, so the catch shows
                    // the error toast instead of starting the chat.
                    prechatFields.add(new PreChatField.Builder().required(true).initialValue(entry.getValue().toString()).build(entry.getKey(), entry.getKey(), "string"));
                }

                final ChatConfiguration chatConfig = new ChatConfiguration.Builder(secureConfig.getOrgId(), chatCategory,
                        secureConfig.getDeploymentId(), secureConfig.getAgentPod()).preChatFields(prechatFields).build();
                // With the pre-chat view disabled, the user never sees a form for the fields
                // above. createClient delivers the client later through onResult, not on this
                // call.
                com.salesforce.android.chat.ui.ChatUi.configure(new ChatUiConfig.Builder().chatConfiguration(chatConfig).disablePreChatView(true).build()).createClient(this.getActivity())
                        .onResult(new com.salesforce.android.service.common.utilities.control.Task.ResultHandler<com.salesforce.android.chat.ui.ChatUiClient>() {
                    @Override
                    public void handleResult(com.salesforce.android.service.common.utilities.control.Task<?> promise, @NonNull com.salesforce.android.chat.ui.ChatUiClient chatUI) {
                        // The callback calls getActivity and getString, which need the fragment
                        // still attached when it fires. After the user has left, no chat starts.
                        if (!isAdded()) {
                            return;
                        }
                        // The listener gets the activity and the serial so it can record the open
                        // chat and its product in preferences.
                        chatUI.addSessionStateListener(new ChatStateListener(getActivity(), serialNumber));
                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put(getString(R.string.ac_products_details_support_case_id), caseNumber);
                        prop.put(getString(R.string.ac_products_details_support_model_number), model);
                        AppUtils.trackEvent(getString(R.string.ac_products_details_chat_event), prop);
                        chatUI.startChat(getActivity());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(context, context.getString(R.string.chat_initiate_error), Toast.LENGTH_LONG);
        }
    }

    /**
     * Reverses the given list in place and returns that same list, so the caller's list is changed
     * too.
     */
    public List<RMAModel> reverseRmaList(List<RMAModel> rmaModels) {
        Collections.reverse(rmaModels);
        return rmaModels;
    }

    // Records the first check time; afterwards shows the popup once the stored time has expired and resets it
    public boolean shouldShowReviewPopup() {
        boolean showPoup = false;
        try {
            // An empty stored time, including a missing key, marks the first check: it records the
            // current time and returns false.
            if (preferences.getString("REVIEW_POPUP_SHOW_TIME", "").isEmpty()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                String showTime = simpleDateFormat.format(cal.getTime());
                prefsEditor.putString("REVIEW_POPUP_SHOW_TIME", showTime);
                // commit writes synchronously, so a call made right after already sees the stored
                // time.
                prefsEditor.commit();
                showPoup = false;
            } else {
                // When AppUtils.isTimeElapsed reports the stored time as elapsed for the argument
                // 1, the popup is due and the stored time restarts from now, so the next true
                // needs another full interval.
                if (AppUtils.isTimeElapsed(preferences.getString("REVIEW_POPUP_SHOW_TIME", ""), 1)) {
                    showPoup = true;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    String showTime = simpleDateFormat.format(cal.getTime());
                    prefsEditor.putString("REVIEW_POPUP_SHOW_TIME", showTime);
                    prefsEditor.commit();
                }
            }
        } catch (Exception e) {
            // Any failure leaves the result false.
            e.printStackTrace();
        }
        return showPoup;
    }
}
