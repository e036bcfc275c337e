/*
 * Holds one node of a display tree: its name, oid, optional value, leaf and expanded flags, and
 * icon ids. Depth and root status come from the parent link fixed at construction. Children go
 * into a list created on the first add, so getChildren returns null until then.
 * getExpandOrFoldIcon picks the icon that matches the current expanded flag.
 */
package net.renvonia.cmsv6.model;

import java.util.ArrayList;
import java.util.List;

public class ListNode {

    private ListNode parent = null;
    private List<ListNode> children = null;
    private String name;
    private String oid = null;
    private String value = null;
    private boolean isLeaf = false;
    private boolean isExpanded = false;
    private int icon = -1;
    private int iconForExpandedOrFolded = -1;
    private int iconForExpanding = -1;
    private int iconForFolding = -1;
    private boolean tableItemOrNot = false;
    private String letter;
    private String pinYinFirst;   //名称的首字母


    /**
     * value, letter, pinYinFirst and tableItemOrNot are not set here and keep their defaults until
     * their setters are called.
     */
    public ListNode(ListNode parent, String name, String oid,
                boolean isLeaf, int icon, int iconForExpanding, int iconForFolding) {
        this.parent = parent;
        this.oid = oid;
        this.name = name;
        this.isLeaf = isLeaf;
        this.icon = icon;
        this.iconForExpanding = iconForExpanding;
        this.iconForFolding = iconForFolding;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYinFirst() {
        return pinYinFirst;

    }

    public void setPinYinFirst(String s) {

        pinYinFirst = s;
    }

    public void setTableItemOrNot(boolean tableItemOrNot) {
        this.tableItemOrNot = tableItemOrNot;
    }

    public boolean getTableItemOrNot() {
        return tableItemOrNot;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public String getDescription() {

        return name;
    }

    public String getOid() {
        return oid;
    }

    public boolean isLeafOrNot() {

        return isLeaf;
    }

    /**
     * Counts parent links recursively: a root is 0, its child is 1 and a grandchild is 2.
     */
    public int getLevel() {

        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public void setExpanded(boolean isExpanded) {

        this.isExpanded = isExpanded;
    }

    public boolean getExpanded() {

        return isExpanded;
    }

    /**
     * Does not set the added node's parent, so that node's level and isRoot still follow the
     * parent passed to its own constructor.
     */
    public void addChildNode(ListNode node) {

        if (children == null) {
            children = new ArrayList<ListNode>();
        }

        children.add(node);

    }

    /**
     * Empties the list but keeps it, so getChildren afterwards returns an empty list rather than
     * null.
     */
    public void clearChildren() {

        if (children != null)
            children.clear();

    }

    public boolean isRoot() {

        return parent == null;
    }

    public void setExpandIcon(int icon) {

        this.iconForExpanding = icon;
    }

    public void setFoldIcon(int icon) {

        this.iconForFolding = icon;
    }

    /**
     * When expanded, returns the expanding icon; otherwise returns the folding icon. Both are
     * whatever the constructor or the setters supplied.
     */
    public int getExpandOrFoldIcon() {
        if (isExpanded)
            return iconForExpanding;
        else
            return iconForFolding;

    }

    public List<ListNode> getChildren() {
        return children;
    }
}
