// Stand-in for the multi-level list view library (pl.melraro.multilevellistview): a ListView showing the
// tree its MultiLevelListAdapter describes; tapping a row whose item is expandable expands or collapses it.
// Layout attributes are not read.
package pl.melraro.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MultiLevelListView extends ListView {

    private MultiLevelListAdapter adapter;

    public MultiLevelListView(Context context) {
        super(context);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter.getRowAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MultiLevelListView.this.adapter.toggle(position - getHeaderViewsCount());
            }
        });
    }
}
