/*
 * Shows the fixed second_layout screen as a fragment. It is created through newInstance and keeps
 * no state of its own.
 */
package com.it.voucherplus.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.it.voucherplus.R;

public final class SecondFragment extends Fragment {
    // Creating Fragment a new instance
    public static Fragment newInstance() {
        return new SecondFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means the container's layout parameters are not applied to this root
        // view.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.second_layout, null);

        return rootView;
    }
}
