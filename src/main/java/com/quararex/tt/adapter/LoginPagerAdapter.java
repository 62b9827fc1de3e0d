/*
 * Feeds the login screen pager one ViewFragment per image. The image list is fixed in the
 * constructor: one picture when TPPackageUtil reports a TP package, and three otherwise. getCount
 * returns the length of that list.
 */
package com.quararex.tt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ViewFragment;
import com.quararex.tt.tp.TPPackageUtil;

public class LoginPagerAdapter extends FragmentPagerAdapter {
    
    protected int[] imageResIds;

    public LoginPagerAdapter(FragmentManager fm) {
        super(fm);
        if (TPPackageUtil.isTpPackage()) {
            imageResIds = new int[] {
                    R.drawable.pic_login_1,
            };
        } else {
            imageResIds = new int[] {
                    R.drawable.pic_login_1,
                    R.drawable.pic_login_2,
                    R.drawable.pic_login_3,
            };
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo keeps the index inside the array; with three images, position 4 gives the
        // image at index 1.
        return ViewFragment.newInstance(imageResIds[position % imageResIds.length]);
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

}
