/*
 * Looks up product information for a serial number through the support API on a background thread
 * and passes the wrapped result to a callback. The serial is sent as a JSON body whose key comes
 * from string resources. The response flows from loadProductInfo through onPostExecute to
 * notifyResult.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ProductInfoModel;

import org.json.JSONObject;

public class GetProductInfoTask extends AsyncTask {
    private AsyncCallbacks.Callback callback;
    /**
     * Request body whose single field is filled in loadProductInfo just before the call.
     */
    private JSONObject requestBody = new JSONObject();
    /**
     * This initial empty model is what gets returned when building the body or the request throws.
     */
    private BaseModel<ProductInfoModel> productInfo = new BaseModel<>();
    private String serialNumber;

    public GetProductInfoTask(String serial) {
        this.serialNumber = serial;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadProductInfo();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((BaseModel) o);
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    protected BaseModel<ProductInfoModel> loadProductInfo(String... params) {
        try {
            // JSONObject.put can throw JSONException, which the surrounding catch absorbs along
            // with request errors.
            requestBody.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_serial_prefix), serialNumber);
            productInfo = SupportApiClient.getInstance().getProductInfo(requestBody.toString(), "POST", "https://ocapi.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocDetectSerialPrefix_SAPP), SupportDatabase.getInstance().getLogin().getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productInfo;
    }

    protected void notifyResult(BaseModel<ProductInfoModel> productInfoModelBaseModel) {
        super.onPostExecute(productInfoModelBaseModel);
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            callback.onResult(productInfoModelBaseModel);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
