/*
 * Builds one pager page per entry in a list of groups, where a type code picked at construction
 * decides which fragment kind each page uses: an expandable list, a flat list or a tree. Every
 * created fragment gets the same click listener, and page titles come from the group itself. As a
 * FragmentStatePagerAdapter, it creates pages on demand through getItem.
 */
package com.gi.cloud2do.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.PagerExpandableFragment;
import com.gi.cloud2do.fragments.PagerListFragment;
import com.gi.cloud2do.fragments.PagerTreeFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Group;

import java.util.List;

/**
 * A {@link FragmentStatePagerAdapter} that returns a fragment
 * representing an object in the collection.
 */
public class CollectionPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Values for the type argument; 0 and 3 build the same expandable page, and 1 and 2 build the
     * same list page, so each pair differs only in name.
     */
    public static final int ExpandedObjectiveList = 0;
    public static final int DepartmentIndicatorList = 1;
    public static final int TeamIndicatorList = 2;
    public static final int ExpandedList = 3;
    public static final int TreeIndicatorList = 4;
    public static final String TAG = CollectionPagerAdapter.class.getName();
    public Activity activity;
    int type;
    List<?> groups;
    private OnButtonClickLinstener onButtonClickLinstener;
    /**
     * Only the six-argument constructor sets this; the five-argument one leaves it false, so no
     * page then gets the share option.
     */
    private boolean showDepartmentShare = false;

    public CollectionPagerAdapter(Activity activity, FragmentManager fm, List<?> groups, int type,
                                  OnButtonClickLinstener onButtonClickLinstener) {
        super(fm);
        this.groups = groups;
        this.activity = activity;
        this.type = type;
        this.onButtonClickLinstener = onButtonClickLinstener;
    }

    public CollectionPagerAdapter(Activity activity, FragmentManager fm, List<?> groups, int type,
                                  OnButtonClickLinstener onButtonClickLinstener, boolean showDepartmentShare) {
        super(fm);
        this.groups = groups;
        this.activity = activity;
        this.type = type;
        this.onButtonClickLinstener = onButtonClickLinstener;
        this.showDepartmentShare = showDepartmentShare;
        System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkjjjjjjjjjkkkkkkkkkkkk : " + showDepartmentShare);
    }

    @Override
    public Fragment getItem(int i) {
        BaseFragment fragment = null;
        Log.d(TAG, "getItem :" + groups.get(i) + " -- type : " + type + String.valueOf(groups.get(i).getClass()));
        // Every branch casts the element to Group, so for all five types the list must hold Group
        // objects.
        switch (type) {
            case ExpandedObjectiveList:
                // The flag passed on is true only when sharing is enabled and this is not the
                // first page: with showDepartmentShare true, page 0 gets false and page 2 gets
                // true.
                fragment = PagerExpandableFragment.createInstance((Group) groups.get(i)
                        , showDepartmentShare && i != 0 ? true : false);
                ((PagerExpandableFragment) fragment).setOnButtonClickLinstener(onButtonClickLinstener);
                break;
            case DepartmentIndicatorList:
                fragment = PagerListFragment.createInstance((Group) groups.get(i));
                ((PagerListFragment) fragment).setOnButtonClickLinstener(onButtonClickLinstener);
                break;
            case TeamIndicatorList:
                fragment = PagerListFragment.createInstance((Group) groups.get(i));
                ((PagerListFragment) fragment).setOnButtonClickLinstener(onButtonClickLinstener);
                break;
            case ExpandedList:
                fragment = PagerExpandableFragment.createInstance((Group) groups.get(i)
                        , showDepartmentShare && i != 0 ? true : false);
                ((PagerExpandableFragment) fragment).setOnButtonClickLinstener(onButtonClickLinstener);
                break;
            case TreeIndicatorList:
                fragment = PagerTreeFragment.createInstance((Group) groups.get(i)
                        , showDepartmentShare && i != 0 ? true : false);
                ((PagerTreeFragment) fragment).setOnButtonClickLinstener(onButtonClickLinstener);
                break;
            // Any other type leaves fragment null, and that null is returned.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count reads groups directly, so the list must be non-null before the pager asks for
        // pages.
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (groups != null && groups.get(position) != null && groups.get(position) instanceof Group)
            if (((Group) groups.get(position)).isAllGroup() != null && ((Group) groups.get(position)).isAllGroup()) {
                return activity.getResources().getString(R.string.All);
            } else {
                // Other groups get their toString text with one leading space.
                return " " + ((Group) groups.get(position)).toString();
            }
        else {
            // Elements that are null or not a Group are converted by string concatenation, so a
            // null element gives the text null.
            return "" + groups.get(position);
        }
    }
}
