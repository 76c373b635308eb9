// Stand-in for the multi-level list view library (pl.melraro.multilevellistview): what a row knows about
// its place in the tree.
package pl.melraro.multilevellistview;

public interface ItemInfo {

    /** Depth in the tree, 0 for a top-level item. */
    int getLevel();

    boolean isExpandable();

    boolean isExpanded();
}
