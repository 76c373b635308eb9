// Stand-in for the multi-level list view library (pl.melraro.multilevellistview): describes a tree to a
// MultiLevelListView. Subclasses say which objects expand, give their children and make their rows;
// this class keeps the tree (top-level items from setDataItems, children fetched on expanding) and the
// visible rows.
package pl.melraro.multilevellistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiLevelListAdapter {

    private final List<Node> roots = new ArrayList<Node>();
    private final List<Node> visible = new ArrayList<Node>();
    private final RowAdapter rowAdapter = new RowAdapter();

    protected abstract boolean isExpandable(Object object);

    protected abstract List<?> getSubObjects(Object object);

    protected abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    /**
     * Shows items as the top level of the tree (null shows an empty tree). The list is read afresh on
     * every call; expanded nodes are collapsed.
     */
    public void setDataItems(List<?> items) {
        roots.clear();
        if (items != null) {
            for (Object item : items) {
                roots.add(new Node(item, 0));
            }
        }
        refresh();
    }

    BaseAdapter getRowAdapter() {
        return rowAdapter;
    }

    /** Expands or collapses the node of a visible row; expanding a node collapses its expanded siblings. */
    void toggle(int position) {
        if (position < 0 || position >= visible.size()) {
            return;
        }
        Node node = visible.get(position);
        if (!node.expandable) {
            return;
        }
        if (node.expanded) {
            node.collapse();
        } else {
            List<Node> siblings = node.parent != null ? node.parent.children : roots;
            for (Node sibling : siblings) {
                if (sibling != node && sibling.expanded) {
                    sibling.collapse();
                }
            }
            node.expand();
        }
        refresh();
    }

    private void refresh() {
        visible.clear();
        addVisible(roots);
        rowAdapter.notifyDataSetChanged();
    }

    private void addVisible(List<Node> nodes) {
        for (Node node : nodes) {
            visible.add(node);
            if (node.expanded) {
                addVisible(node.children);
            }
        }
    }

    private class Node implements ItemInfo {
        final Object object;
        final int level;
        final boolean expandable;
        boolean expanded;
        Node parent;
        final List<Node> children = new ArrayList<Node>();

        Node(Object object, int level) {
            this.object = object;
            this.level = level;
            this.expandable = MultiLevelListAdapter.this.isExpandable(object);
        }

        void expand() {
            children.clear();
            List<?> subObjects = getSubObjects(object);
            if (subObjects != null) {
                for (Object subObject : subObjects) {
                    Node child = new Node(subObject, level + 1);
                    child.parent = this;
                    children.add(child);
                }
            }
            expanded = true;
        }

        void collapse() {
            children.clear();
            expanded = false;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public boolean isExpandable() {
            return expandable;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visible.size();
        }

        @Override
        public Object getItem(int position) {
            return visible.get(position).object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Node node = visible.get(position);
            return getViewForObject(node.object, convertView, node);
        }
    }
}
