/*
 * Base fragment with a horizontal strip of groups above an expandable list of the selected group's
 * elements. Code extending it fills groups in the strip's order, fills data as a map from group to
 * elements, and assigns both adapters before onCreateView binds them. Clicking a strip item copies
 * that group's elements into groupElements and notifies listAdapter. onResume clicks the first
 * item, so the first group is selected whenever the strip has items. When data is empty,
 * checkNoData shows a message in place of the list.
 */
package com.gi.cloud2do.fragments.homeTabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.HorizontalGroupingAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.customview.TwoWayAbsListView;
import com.gi.cloud2do.customview.TwoWayAdapterView;
import com.gi.cloud2do.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HorizontalGroupingExpandableBaseFragment extends BaseFragment implements OnButtonClickLinstener,TwoWayAdapterView.OnItemClickListener {

    protected ExpandableListView list;
    protected TwoWayAbsListView twoWayAbsListView;
    protected String noDataMsg;

    private TextView noDataTextView;


    HorizontalGroupingAdapter groupsAdapter;
    BaseExpandableListAdapter listAdapter;

    /**
     * Maps each group object to its elements. checkNoData looks at the size of this map, not at
     * groups.
     */
    HashMap<Object,List<? >> data = new HashMap<>();
    List groups =new ArrayList<>();
    /**
     * Holds only the selected group's elements; it is cleared and refilled on every strip click.
     */
    List groupElements=new ArrayList();

    /**
     * Does nothing until onCreateView has found the text view. With an empty map the message shows
     * and the list is hidden.
     */
    protected void checkNoData(){
        if (noDataTextView!=null){
            noDataTextView.setText(noDataMsg);
            if (data.size()==0){
                noDataTextView.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }else {
                noDataTextView.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        // On an error the progress dialog is closed, and checkNoData runs again so that an empty
        // data map shows the message.
        if(noDataTextView!=null)
            noDataTextView.setText(noDataMsg);
        dismissProgressDialog();
        checkNoData();
    }

    @Override
    protected void onErrorOccured(String msg, int errorCodeInt, int requestCode) {
        super.onErrorOccured(msg, errorCodeInt, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_horizontal_expandable_grouping, container, false);
        // noDataMsg is set before initializeViews, so checkNoData has text to display.
        noDataMsg=getResources().getString(R.string.NoData);

        initializeViews(view);
        return view;
    }

    public void initializeViews(View layoutView) {

        noDataTextView=(TextView) layoutView.findViewById(R.id.noDataTextView);
        list=(ExpandableListView) layoutView.findViewById(R.id.list);
        twoWayAbsListView = (TwoWayAbsListView) layoutView.findViewById(R.id.groups);
        // Binds whatever adapters are assigned at this moment, so they must exist before
        // onCreateView runs.
        twoWayAbsListView.setAdapter(groupsAdapter);
        twoWayAbsListView.setOnItemClickListener(this);

        list.setAdapter(listAdapter);
        // A null indicator removes the default expand arrow from group rows.
        list.setGroupIndicator(null);
    }

    public void initialize(){
        // Selects the first group by simulating a click on position 0, when the strip's adapter
        // has at least one item.
        if(twoWayAbsListView!=null && twoWayAbsListView.getAdapter()!=null
                && twoWayAbsListView.getAdapter().getCount()>0 && !groups.isEmpty())
            twoWayAbsListView.performItemClick(twoWayAbsListView.getAdapter().getView(0,null,null), 0, twoWayAbsListView.getAdapter().getItemId(0));
    }

    @Override
    public void onResume() {
        super.onResume();
        initialize();
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // position indexes groups, so groups must match the strip adapter's order. The groupName
        // label is set only if the layout has one. A group with no entry in data leaves the list
        // empty.
        Object group = groups.get(position);
        if(((TextView)getView().findViewById(R.id.groupName))!=null)
            ((TextView)getView().findViewById(R.id.groupName)).setText(group.toString());

        groupElements.clear();
        if(data.get(group)!=null)
            groupElements.addAll(data.get(group));

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onButtonClicked(int position,Object object) {

    }

    @Override
    public void onButtonClicked(Object object) {

    }

    @Override
    public void onCellClicked(View v) {

    }
}
