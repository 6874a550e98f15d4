/*
 * Creates a new customer account on a background thread from the values in a Bundle, builds a JSON
 * request from them, and passes the server's registration response to the callback on the main
 * thread. Both the Bundle keys and the JSON field names are string resources, so the caller must
 * fill the Bundle using the same resource keys the task reads. The country arrives as a display
 * name and is turned into a code before it is sent. The request is posted with an empty session
 * ID.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;
import android.os.Bundle;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerRegistration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new customer account.
 */
public class RegisterCustomerTask extends AsyncTask<String, Void, BaseModel<CustomerRegistration>> {
    private JSONObject params;
    private BaseModel<CustomerRegistration> response;
    private AsyncCallbacks.Callback callback;

    /**
     * Holds the caller's form values, which are read only in register on the background thread.
     */
    private Bundle registrationData;

    /**
     *  Constructor for RegisterCustomerTask
     * @param params Corresponding user details
     */
    public RegisterCustomerTask(Bundle params) {
        this.params = new JSONObject();
        response= new BaseModel<>();
        this.registrationData = params;
    }

    /**
     *  Callback for the transaction response.
     * @param callback Callback handler
     */
    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected BaseModel<CustomerRegistration> doInBackground(String... strings) {
        return register(strings);
    }

    @Override
    protected void onPostExecute(BaseModel<CustomerRegistration> result) {
        notifyResult(result);
    }

    /**
     *  For registration
     * @param params  unused
     * @return the registration response
     */
    protected BaseModel<CustomerRegistration> register(String... params) {
        try {

            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_email), registrationData.getString(NetGearApp.getInstance().getAppContext().getString(R.string.key_email)));
            // The password is read from the Bundle under key_userpassword but sent under
            // key_password.
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_password), registrationData.getString(NetGearApp.getInstance().getAppContext().getString(R.string.key_userpassword)));
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_firstname), registrationData.getString(NetGearApp.getInstance().getAppContext().getString(R.string.key_firstname)));
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_lastname), registrationData.getString(NetGearApp.getInstance().getAppContext().getString(R.string.key_lastname)));
            String isoCounty;
            // If the Bundle has no country entry, this is null and the comparison below throws a
            // NullPointerException, which the JSONException handler does not catch.
            final String countryName = registrationData.getString(NetGearApp.getInstance().getAppContext().getString(R.string.key_iso_country));
            // "United States" maps straight to "US"; every other name goes through
            // AppUtils.convertCountry(name, true). For example, a localized match of the united_states string
            // yields "US" without a lookup.
            if (countryName.equalsIgnoreCase(NetGearApp.getInstance().getAppContext().getString(R.string.united_states))) {
                isoCounty = "US";
            } else {
                // The value passed here equals countryName, read again from the Bundle under the
                // same key.
                isoCounty = AppUtils.convertCountry(registrationData.getString(NetGearApp.getInstance().getAppContext().getString(R.string.key_iso_country)), true);
            }
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_country), isoCounty);
            // The communication opt-in is forwarded unchanged as the Bundle's string value.
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_receive_communication), registrationData.getString(NetGearApp.getInstance().getAppContext().getString(R.string.key_receive_communication)));
            this.response = SupportApiClient.getInstance().createCustomer(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudRegister),"");

        } catch (JSONException e) {
           // On a JSON error, the empty model created in the constructor is returned.
           e.printStackTrace();
        }
        return response;
    }

    /**
     * Notify result to the handler
     * @param result Response object
     */
    protected void notifyResult(BaseModel<CustomerRegistration> result) {
        super.onPostExecute(result);
        // The callback is called without a null check, so it must be set before execute.
        callback.onResult(result);
    }
}
