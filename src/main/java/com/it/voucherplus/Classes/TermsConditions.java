/*
 * Shows the page at AppUtils.TERMS_URL in a WebView with JavaScript enabled, under a header titled
 * Terms and Conditions whose back button returns to the previous screen. A transparent, title-less
 * progress dialog is built and then shown around the loadUrl call.
 */
package com.it.voucherplus.Classes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.R;

import java.util.Objects;

public class TermsConditions extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    ImageView searchIcon;
    TextView titleText;
    private WebView webView;
    private WebSettings webSettings;
    private Context context = this;
    private Dialog loadingDialog;
    String termsUrl = AppUtils.TERMS_URL;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            // Runs the default back handling, which finishes this activity.
            super.onBackPressed();

        }

    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        backButton = (ImageView) findViewById(R.id.back_button);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        titleText = (TextView) findViewById(R.id.textView);
        titleText.setText("Terms and Conditions");

        searchIcon.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        // The title also goes to onClick, but onClick acts only on the back_button id, so tapping
        // the title does nothing.
        titleText.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The dialog cannot be dismissed by touching outside it; only the dismiss call below
        // closes it.
        loadingDialog = new Dialog(Objects.requireNonNull(context));
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.progress);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.show();
        webView.loadUrl(termsUrl);

        // loadUrl starts loading and returns at once, so the dialog closes right after it is
        // shown, not when the page finishes.
        loadingDialog.dismiss();
    }
}
