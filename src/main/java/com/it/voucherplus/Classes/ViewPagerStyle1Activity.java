package com.it.voucherplus.Classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.it.voucherplus.AppUtils;
import com.it.voucherplus.MainActivity;
import com.it.voucherplus.R;
import com.it.voucherplus.adapters.TabPagerAdapter;
import com.it.voucherplus.session.SessionManager;

import me.relex.circleindicator.CircleIndicator;

/**
 * Intro pager with a circle indicator. Both buttons open MainActivity, and a user already logged
 * in skips straight to HomeActivity.
 */
public class ViewPagerStyle1Activity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private CircleIndicator indicator;
    private Button getStartedButton;
    TextView loginText;
    private Context context = this;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Get started finishes this screen, while login leaves it on the back stack so back
            // returns here.
            case R.id.get_started:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.login:
                startActivity(new Intent(this, MainActivity.class));
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splase);
        //define view pager
        pager = findViewById(R.id.pager);
        //set adapter to view pager
        pagerAdapter = new TabPagerAdapter(context, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        //here getstarted button
        getStartedButton = findViewById(R.id.get_started);
        //define circular indicator
        indicator = findViewById(R.id.indicator);
        //define login text
        loginText = findViewById(R.id.login);

        getStartedButton.setOnClickListener(this);
        loginText.setOnClickListener(this);


        //connect the circular indicator with the view pager
        indicator.setViewPager(pager);
        // Always open on the first intro page.
        pager.setCurrentItem(0);

        new SessionManager(context);

        // underline the login text
        loginText.setPaintFlags(loginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // skip to the home screen if the user is already logged in

        String loggedIn = SessionManager.get(AppUtils.LOGGED_IN_PARAM);
        // Only the exact string "true" counts as logged in, and loggedIn must be non-null here. The
        // pager setup above has already run before this redirect finishes the screen.
        if (loggedIn.equals("true")) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("userID", SessionManager.get("userID"));
            intent.putExtra("tokenUpdated", SessionManager.get("tokenUpdated"));
            startActivity(intent);
            finish();

        }
    }
}
