/*
 * A static competition screen with three actions. Back returns to the previous screen. The terms
 * and enter-now buttons each start their own activity and then finish this one, so it is not kept
 * on the back stack beneath them.
 */
package com.it.voucherplus.Classes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.it.voucherplus.R;

public class Competition extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton,
            searchIcon;

    Button enterNowButton,
            termsButton;

    TextView titleText;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition);
        this.backButton = findViewById(R.id.back_button);
        this.searchIcon = findViewById(R.id.search_icon);

        this.titleText = findViewById(R.id.textView);
        this.enterNowButton = findViewById(R.id.enternow);
        this.termsButton = findViewById(R.id.terms_condition);

        this.titleText.setText("Competition");
        this.searchIcon.setVisibility(View.GONE);


        this.backButton.setOnClickListener(this);
        this.termsButton.setOnClickListener(this);
        // The title is registered as well, but its id matches no case, so its clicks fall through
        // to default and do nothing.
        this.titleText.setOnClickListener(this);
        this.enterNowButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_button:
                super.onBackPressed();
                return;

            case R.id.terms_condition:
                startActivity(new Intent(this, TermsConditions.class));
                // finish runs after startActivity, so pressing back in the new screen doesn't come
                // back here.
                finish();
                return;

            case R.id.enternow:

                startActivity(new Intent(this, EnterNow.class));
                finish();
                return;

            default:

        }

    }
}
