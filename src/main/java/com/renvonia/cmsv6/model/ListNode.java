/*
 * A mutable tree node holding a parent link fixed at construction, a lazily created list of
 * children, a name, an optional value, icon numbers and an expanded flag that picks which of two
 * icons to show. A tree is built by constructing a child with its parent and then passing it to
 * the parent's addChildNode. The constructor does not register the child with the parent, and
 * addChildNode does not set the child's parent, so both steps are needed for getLevel and
 * getChildren to agree.
 */
package com.renvonia.cmsv6.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 树结构节点
 *
 */
public class ListNode{
	/**
	 * parent is assigned only in the constructor and has no setter, so a node cannot be moved
	 * under another parent after creation.
	 */
	private ListNode parent=null;
	/**
	 * Stays null until the first addChildNode, so a node that was never given children returns
	 * null from getChildren, not an empty list.
	 */
	private List<ListNode> children=null;
	private String oid=null;
	private String value=null;
	private String name ;
	private boolean isLeaf=false;
	private boolean isExpanded=false;
	/**
	 * Icon fields default to -1. The constructor overwrites icon, iconForExpanding and
	 * iconForFolding, so -1 remains in those three only if the caller passes it.
	 */
	private int icon =-1;
	private int iconForExpandedOrFolded = -1;
	private int iconForExpanding = -1;
	private int iconForFolding=-1;
	private String pinYinFirst;
	private String letter ;
	private boolean tableItemOrNot=false;
	public ListNode(ListNode parent, String name, String oid,  boolean isLeaf, int icon, int iconForExpanding, int iconForFolding){
		this.parent = parent;
		this.oid = oid;
		this.name = name;
		this.isLeaf = isLeaf;
		this.icon = icon;
		this.iconForExpanding = iconForExpanding;
		this.iconForFolding = iconForFolding;
	}
	/**
	 * Duplicates are not filtered, so adding the same node twice lists it twice.
	 */
	public void addChildNode(ListNode child){
		if(children==null)
		{
			children=new ArrayList<>();	
		}
		children.add(child);
	}
	/**
	 * Empties the list but keeps it, so after clearing, getChildren returns an empty list rather
	 * than null. On a node with no list, it does nothing.
	 */
	public void clearChildren(){
		if(children != null){
			children.clear();
		}
	}
	/**
	 * Returns the live internal list, so changes the caller makes to it change this node's
	 * children.
	 */
	public List<ListNode> getChildren(){
		return children;
	}
	public String getDescription(){
		return this.name;
	}
	/**
	 * Chooses by the current expanded flag: true gives iconForExpanding and false gives
	 * iconForFolding. A new node is not expanded, so it returns the folding icon until
	 * setExpanded(true) is called.
	 */
	public int getExpandOrFoldIcon(){
		if(this.isExpanded){
			return this.iconForExpanding;
		}else{
			return this.iconForFolding;
		}
	}
	public boolean getExpanded(){
		return this.isExpanded;
	}
	public int getIcon(){
		return this.icon;
	}
	public String getLetter(){
		return letter;
	}
	/**
	 * Counts parent links recursively: a root gives 0, its child 1, and that child's child 2. Each
	 * call walks all the way up to the root, so its cost grows with depth.
	 */
	public int getLevel(){
		if(this.parent==null){
			return 0;
		}else{
			return parent.getLevel()+1;
		}
	}
	public String getName(){
		return this.name;
	}
	public String getOid() {
		return oid;
	}
	public String getPinYinFirst(){
		return pinYinFirst;
	}
	public boolean getTableItemOrNot(){
		return tableItemOrNot;
	}
	/**
	 * value is not set by the constructor, so it is null until setValue is called.
	 */
	public String getValue() {
		return value;
	}
	public boolean isLeafOrNot(){
		return this.isLeaf;
	}
	public boolean isRoot(){
		return this.parent == null;
	}
	public void setExpandIcon(int iconForExpanding){
		this.iconForExpanding = iconForExpanding;
	}
	public void setExpanded(boolean isExpanded){
		this.isExpanded = isExpanded;
	}
	public void setFoldIcon(int iconForFolding){
		this.iconForFolding = iconForFolding;
	}
	public void setIcon(int icon){
		this.icon = icon;
	}
	public void setLetter(String letter){
		this.letter = letter;
	}
	public void setName(String name){
		this.name = name;
	}
	public void setPinYinFirst(String pinYinFirst){
		this.pinYinFirst = pinYinFirst;
	}
	public void setTableItemOrNot(boolean tableItemOrNot){
		this.tableItemOrNot = tableItemOrNot;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
