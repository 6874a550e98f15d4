/*
 * IntentService that downloads the full product list on its worker thread. When the reply has
 * status 200 and at least one product, it stores the list in the local database.
 * AppUtils.syncInProgress is true while it runs and is reset at the end, even after a failure, so
 * other code can tell whether a product sync is under way; the application class also resets it on
 * start.
 */
package com.torvilor.support.asyncTask;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.GetAllProductModel;

import java.util.List;

/**
 * Downloads the full product list and stores it in the local database.
 */
public class GetAllProductService extends IntentService {

    public GetAllProductService() {
        super("GetAllProductService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
        Log.i("AllProductJobService---","Running");
        AppUtils.syncInProgress=true;
        BaseModel<List<GetAllProductModel>> response = null;
        response = SupportApiClient.getInstance().getAllProducts("",
                "GET", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocGetCTSProductList));
        if (response.getMeta() != null && response.getMeta().getCode().equalsIgnoreCase("200") && response.getData() != null && response.getData().size() > 0) {

            // The save runs between setProductIndexes(false) and setProductIndexes(true); if
            // saving throws, the second call is skipped.
            SupportDatabase.getInstance().setProductIndexes(false);
            SupportDatabase.getInstance().saveAllProducts(response.getData());
            SupportDatabase.getInstance().setProductIndexes(true);
            Log.i("AllProductJobService---","Finish");
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        AppUtils.syncInProgress=false;
    }

}
