/*
 * Supplies four landing-page fragments to a view pager, building each one on demand from its
 * position. The pager asks getCount for the page total and then calls getItem for each position it
 * needs to show. Only the Resources page at position 0 receives the Bundle given to the
 * two-argument constructor; the other three pages are created with no arguments.
 */
package com.torvilor.support.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.torvilor.support.landingpage.MyProductsFragment;
import com.torvilor.support.landingpage.MyProfileFragment;
import com.torvilor.support.landingpage.MyTicketsFragment;
import com.torvilor.support.landingpage.ResourcesFragment;

public class LandingPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at 4 to match cases 0 to 3 in getItem; any larger count would reach the default case
     * and return null.
     */
    private int pageCount = 4;
    private Bundle arguments;

    /**
     * Leaves arguments null, so the page at position 0 gets a null bundle.
     */
    public LandingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public LandingPagerAdapter(FragmentManager fm, Bundle arguments) {
        super(fm);

        this.arguments = arguments;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            switch (position) {
                case 0:
                    ResourcesFragment resources = new ResourcesFragment();

                    // The same Bundle instance is handed over each time page 0 is rebuilt.
                    resources.setArguments(arguments);

                    return resources;
                case 1:
                    return new MyProductsFragment();
                case 2:
                    return new MyTicketsFragment();
                case 3:
                    return new MyProfileFragment();
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
