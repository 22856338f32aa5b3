/*
 * Acts as a middle step between the caller and an external scanner: onCreate launches the scanner
 * once, and onActivityResult turns its reply into result extras and finishes. Scanner replies lead
 * to one of three results: a success, a failure (both with RESULT_OK) or RESULT_CANCELED with no
 * data.
 */
package com.telteza.soundbox.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Scans a speaker's QR code and returns it to the caller: extras "result_type" (RESULT_SUCCESS 1
 * or RESULT_FAILED 2) and "result_string" (the code's text). The scanning itself is done by an
 * installed barcode scanner app through its SCAN intent.
 */
public class ActivityScanQrCode extends BaseActivity {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, since the scan started by the first instance is
        // still pending and its result still comes back to onActivityResult.
        if (savedInstanceState == null) {
            Intent scan = new Intent(ACTION_SCAN);
            scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
            try {
                startActivityForResult(scan, REQUEST_SCAN);
            } catch (ActivityNotFoundException e) {
                // With no scanner app installed, the caller gets RESULT_OK carrying RESULT_FAILED.
                finishWith(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                finishWith(data != null ? data.getStringExtra(EXTRA_SCAN_RESULT) : null);
            } else {
                // Scanning cancelled: no result for the caller.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    private void finishWith(String code) {
        Bundle bundle = new Bundle();
        // A null or empty text counts as a failure.
        if (TextUtils.isEmpty(code)) {
            bundle.putInt(RESULT_TYPE, RESULT_FAILED);
            bundle.putString(RESULT_STRING, "");
        } else {
            bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
            bundle.putString(RESULT_STRING, code);
        }
        Intent result = new Intent();
        result.putExtras(bundle);
        // Success and failure both use RESULT_OK, so callers must check result_type rather than
        // only the result code.
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
