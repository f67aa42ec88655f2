/*
 * Displays an agreement page, whose URL comes from the EXTRA_AGREEMENT extra, in a data-bound
 * WebView. The request carries the same client-type string as both the User-Agent and X-Platform
 * headers. Without extras no content view is set and the window stays empty.
 */
package com.lorveto.ui.activities;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.ActivityAgreementBinding;

import java.util.HashMap;
import java.util.Map;

public class AgreementActivity extends AppCompatActivity {
    private static final String AGREEMENT_USER_AGENT = "User-Agent";
    private static final String AGREEMENT_HEADER_KEY = "X-Platform";
    private static final String AGREEMENT_CLIENT_TYPE = "Android-4.13.4";
    public static final String EXTRA_AGREEMENT = "EXTRA_AGREEMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle lExtras = getIntent().getExtras();
        if (lExtras != null) {
            String lAgreementUrl = lExtras.getString(EXTRA_AGREEMENT);
            ActivityAgreementBinding activityAgreementBinding = DataBindingUtil.setContentView(this, R.layout.activity_agreement);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            activityAgreementBinding.wvAgreement.setWebViewClient(new WebViewClient());
            Map<String, String> lHeaders = new HashMap<>();
            lHeaders.put(AGREEMENT_USER_AGENT, AGREEMENT_CLIENT_TYPE);
            lHeaders.put(AGREEMENT_HEADER_KEY, AGREEMENT_CLIENT_TYPE);
            // The extra headers apply to this initial load only; pages reached by navigating
            // inside the WebView do not carry them.
            activityAgreementBinding.wvAgreement.loadUrl(lAgreementUrl, lHeaders);
        }
    }

}
