/*
 * Supplies the help screen's pager with up to two fragments: a cross-promo wall at position 0
 * titled help and a banner wall at position 1 titled more. pageCount is set at construction and
 * drops to 1 when CrossPromo is not ready, so only position 0 is shown.
 */
package com.brivirel.wallpapers.help;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivirel.crosspromo2.CrossPromo;
import com.brivirel.crosspromo.ad.BannerWallFragment;
import com.brivirel.crosspromo2.wall.CrossPromoWallFragment;
import com.brivirel.wallpapers.R;

class HelpPagerAdapter extends FragmentPagerAdapter {
    private int pageCount = 2;
    private Context context;

    HelpPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // Checked only once, so readiness that changes later does not alter the page count.
        if(!CrossPromo.isReady())
            pageCount--;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CrossPromoWallFragment();
            case 1:
                return new BannerWallFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
                return context.getString(R.string.more);
            default:
                return context.getString(R.string.help);
        }
    }
}
