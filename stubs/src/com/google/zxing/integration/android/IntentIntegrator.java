// Stand-in for ZXing Android Embedded: builds the scan request (formats, prompt, camera, beep) for the
// capture activity and starts it for a result from the fragment.
package com.google.zxing.integration.android;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.Collection;
import java.util.Collections;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final Collection<String> QR_CODE_TYPES = Collections.singleton("QR_CODE");
    private final Fragment fragment;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");
    private Class<?> captureActivity;

    private IntentIntegrator(Fragment fragment) {
        this.fragment = fragment;
    }

    public static IntentIntegrator forSupportFragment(Fragment fragment) {
        return new IntentIntegrator(fragment);
    }

    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> formats) {
        intent.putExtra("SCAN_FORMATS", String.join(",", formats));
        return this;
    }

    public IntentIntegrator setCaptureActivity(Class<?> activity) {
        captureActivity = activity;
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
        return this;
    }

    public IntentIntegrator setCameraId(int cameraId) {
        intent.putExtra("SCAN_CAMERA_ID", cameraId);
        return this;
    }

    public IntentIntegrator setBeepEnabled(boolean enabled) {
        intent.putExtra("BEEP_ENABLED", enabled);
        return this;
    }

    public IntentIntegrator setBarcodeImageEnabled(boolean enabled) {
        intent.putExtra("BARCODE_IMAGE_ENABLED", enabled);
        return this;
    }

    public void initiateScan() {
        // If setCaptureActivity was never called, this stub hands setClass a null class, whereas
        // the ZXing library falls back to its own default CaptureActivity.
        intent.setClass(fragment.requireContext(), captureActivity);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
