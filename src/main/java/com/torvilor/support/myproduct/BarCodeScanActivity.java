/*
 * Scans a barcode for AddProductActivity using zxing. onCreate both launches an IntentIntegrator
 * scan with a 90-second timeout and starts continuous decoding in the embedded
 * DecoratedBarcodeView. The integrator's answer arrives in onActivityResult, which finishes with
 * the text under Scan_Result, forwards timeout data, or finishes without setting a new result when
 * nothing was read. The embedded view's callback only records a result and gives feedback; it
 * never finishes the activity itself.
 */
package com.torvilor.support.myproduct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.torvilor.support.R;

import java.util.List;

public class BarCodeScanActivity extends AppCompatActivity {
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * For each decoded barcode with text, this sets result code 123 with Scan_Result, shows the
     * text as status, and beeps and vibrates. The activity stays open, so a later decode replaces
     * the result, and it reaches the caller only when the activity finishes some other way.
     */
    private BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            try {
                if (result.getText() != null){
                    Intent intent = new Intent();
                    intent.putExtra("Scan_Result",result.getText());
                    setResult(123,intent);
                    barcodeView.setStatusText(result.getText());
                    beepManager.playBeepSoundAndVibrate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bar_code_scan);
            IntentIntegrator integrator = new IntentIntegrator(this);
            // Timeout in milliseconds: 90,000 ms is 90 seconds.
            integrator.setTimeout(90000L);
            integrator.initiateScan();
            barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
            barcodeView.decodeContinuous(scanCallback);
            beepManager = new BeepManager(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The embedded view's camera follows the activity lifecycle, resuming here and pausing in
        // onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the barcode view first; the activity handles only the ones the view
        // does not consume.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (data != null && data.hasExtra("TIMEOUT") && data.getBooleanExtra("TIMEOUT", false)) {
                // Timeout data is forwarded unchanged under REQUEST_CODE. finish() does not end
                // this method, so the parsing below still runs on the same data.
                setResult(IntentIntegrator.REQUEST_CODE,data);
                finish();
            }
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // No contents, as after a cancel, finishes without setting a new result here, so
                // the caller gets whatever result was set before, possibly none.
                if (result.getContents() == null) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Scan_Result", result.getContents());
                    setResult(IntentIntegrator.REQUEST_CODE, intent);
                    finish();
                }
            } else {
                // Results that did not come from the integrator go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
