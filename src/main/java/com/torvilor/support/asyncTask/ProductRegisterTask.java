/*
 * Registers a product for the logged-in customer on a background thread. It posts the serial
 * number, purchase country, the stored login's xcloud ID and the purchase date to the product
 * registration endpoint, then passes the parsed response to the callback. It extends the raw
 * AsyncTask type, so results travel as Object and are cast back in onPostExecute. The client call
 * takes no session ID argument.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ProductRegisterModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a product for the logged-in customer.
 */
public class ProductRegisterTask extends AsyncTask {
    private JSONObject params;
    private BaseModel<ProductRegisterModel> response;
    private AsyncCallbacks.Callback callback;
    private String serialNumber, purchaseDate, country;
    public ProductRegisterTask(String serialNumber, String purchaseDate, String country) {
        params = new JSONObject();
        response= new BaseModel<>();
        this.serialNumber = serialNumber;
        this.purchaseDate = purchaseDate;
        this.country = country;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Execution arguments are ignored, and all input comes from the constructor.
        return registerProduct();
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because doInBackground returns only registerProduct's BaseModel.
        notifyResult((BaseModel<ProductRegisterModel>) o);
    }

    protected BaseModel<ProductRegisterModel> registerProduct(String... strings) {
        try {

            params.put("serialNumber", this.serialNumber);
            params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_purchase_country), this.country);
            params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_xCloudId), SupportDatabase.getInstance().getLogin().getXcloud_id());
            // The date sent is the constructor value followed by the text of the DEFAULT_TIME
            // resource.
            params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_purchase_date), this.purchaseDate+ NetGearApp.getInstance().getAppContext().getString(R.string.DEFAULT_TIME));
            this.response = SupportApiClient.getInstance().getProductRegistration(params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudProductRegister));

        } catch (JSONException e) {
           e.printStackTrace();
        }
        return response;
    }

    protected void notifyResult(BaseModel<ProductRegisterModel> result) {
        super.onPostExecute(result);
        // The callback is invoked without a null check, so it must be set before execute.
        callback.onResult(result);
    }
}
