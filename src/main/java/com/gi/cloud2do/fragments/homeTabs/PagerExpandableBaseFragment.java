/*
 * Shows a list of groups as pages in a ViewPager, with a tab strip and a message text that
 * replaces the pager when there is nothing to show. Subclasses fill the shared `groups` list,
 * create `mDemoCollectionPagerAdapter` before the view is built so that `initilaizeView` can hand
 * it to the pager, and set `tabLayout` themselves. The base class sorts each group's items when a
 * sort is requested and puts a team member's name and avatar on the tabs. It also switches between
 * the pager and the message depending on whether `groups` is empty.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.interfaces.OnScreenSortFired;
import com.gi.cloud2do.model.Group;

import java.util.ArrayList;
import java.util.List;

public class PagerExpandableBaseFragment extends BaseFragment implements OnScreenSortFired {

    /**
     * Raw list shared with the subclass's pager adapter; entries are checked with instanceof Group
     * before any group-specific handling.
     */
    protected List groups = new ArrayList<>();
    ViewPager mViewPager;
    TabLayout tabLayout;
    protected FragmentStatePagerAdapter mDemoCollectionPagerAdapter;
    protected String noDataMsg = "Loading Data ...";
    private TextView noDataTextView;


    @Override
    public void onScreenSortFired( int sortBy ,  int sortDirection ) {
        // The element type is judged from the first entry only; if it is a Group, every entry is
        // then cast as Group, and an empty list skips sorting.
        Object type = null;
        if (groups.size()>0){
            type = groups.get(0);
        }

        if (type instanceof Group){
            for(Group group: (List<Group>)groups){
                // A group with indicators sorts only those; its objectives are sorted only when it
                // has no indicators.
                if(group.getIndicators()!=null&&group.getIndicators().size()>0){
                    C2doUtilities.sortData(group.getIndicators(),sortBy,sortDirection);
                }else if(group.getObjectives()!=null&&group.getObjectives().size()>0){
                    C2doUtilities.sortData(group.getObjectives(),sortBy,sortDirection);
                }
            }
        }

        // Sorting happens in place, so notifying the existing adapter is enough for it to redraw
        // with the new order.
        if(mDemoCollectionPagerAdapter!=null){
            mDemoCollectionPagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Needs a tab for every group index, so it must run after tabLayout is bound to a pager whose
     * adapter holds these groups.
     */
    protected void createTabIcons() {
        int counter = 0;
        for(Object group: groups){
            View v = LayoutInflater.from(activity).inflate(R.layout.pager_tab, null);
            // Tab 0 keeps its default view; from index 1 on, only a Group with a team member gets
            // the name and avatar view, with the placeholder shown while Glide loads.
            if(counter!=0){
                if(group instanceof Group&&((Group)group).getTeamMember()!=null){
                    ImageView image = (ImageView) v.findViewById(R.id.image);
                    TextView name = (TextView) v.findViewById(R.id.name);
                    name.setText(((Group)group).getTeamMember().toString());
                    Glide.with(activity)
                            .load(((Group)group).getTeamMember().getImage())
                            .placeholder(R.drawable.avatar_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                    image.setVisibility(View.VISIBLE);
                    tabLayout.getTabAt(counter).setCustomView(v);
                }
            }
            counter++;
        }
    }

    @Override
    protected  void onErrorOccured(){
        // The message is set to the current noDataMsg first, and then checkNoData decides whether
        // it is shown at all.
        super.onErrorOccured();
        if(noDataTextView!=null){
            noDataTextView.setText(noDataMsg);
        }
        dismissProgressDialog();
        checkNoData();
    }

    protected void checkNoData(){
        // Example: with 3 groups the message is hidden and the pager shown; with none the pager is
        // hidden and noDataMsg is shown. Both views come from initilaizeView, so a null message
        // view means neither branch runs.
        if(noDataTextView!=null&&groups!=null&&groups.size()!=0){
            noDataTextView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        }else if(noDataTextView!=null){
            noDataTextView.setText(noDataMsg);
            noDataTextView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_pager_expandable, container, false);
        // Views must be bound before checkNoData reads them.
        initilaizeView(v);
        checkNoData();
        return v;
    }

    public void initilaizeView(View v) {
        noDataTextView = (TextView)v.findViewById(R.id.noDataTextView);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        // The adapter must already exist at this point, or the pager starts with none.
        mViewPager.setAdapter(mDemoCollectionPagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a message set by a subclass after an error is reset to the
        // loading text.
        noDataMsg = activity.getResources().getString(R.string.LoadingData);
    }
}
