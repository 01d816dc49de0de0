/*
 * Supplies the pages of a three-tab pager, mapping tab positions 0, 1 and 2 to a new
 * FirstFragment, SecondFragment or ThirdFragment built by their newInstance methods.
 */
package com.it.voucherplus.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.it.voucherplus.home.FirstFragment;
import com.it.voucherplus.home.SecondFragment;
import com.it.voucherplus.home.ThirdFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    // tab count
    public  static int pageCount = 3;
    private Context context;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context=context;
    }

    // fragment shown at the given tab position
    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 falls through the switch and returns this blank Fragment; if
        // pageCount were raised to 4, position 3 would show an empty page.
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = FirstFragment.newInstance();
                break;

            case 1:
                fragment = SecondFragment.newInstance();
                break;

            case 2:
                fragment = ThirdFragment.newInstance();
                break;
        }
        return fragment ;
    }

    // number of tabs
    @Override
    public int getCount() {
        // pageCount is static and not final, so changing it changes the count reported by every
        // instance of this adapter.
        return pageCount;
    }

}
