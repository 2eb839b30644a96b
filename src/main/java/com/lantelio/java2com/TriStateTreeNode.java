package com.lantelio.java2com;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is a tri-state DefaultMutableTreeNode which can have one of three
 * different states: checked, unchecked and dirty. All nodes in the tree
 * initially have an unchecked state. A parent node's state depends on the
 * state of its children. If all children are checked then the parent gets
 * checked. If all children are unchecked then the parent becomes unchecked.
 * Otherwise a mixture of checked and unchecked children causes the parent's 
 * state to be dirty.
 */

class TriStateTreeNode extends DefaultMutableTreeNode {
    
    public static final int NODE_SELECTED = 0;
    public static final int NODE_UNSELECTED = 1;
    public static final int NODE_DIRTY = 2;
    
    public boolean isSelected() {
        return selectionState == NODE_SELECTED;
    }
    
    public boolean isDirty() {
        return selectionState == NODE_DIRTY;
    }
    
    private int selectionState = NODE_UNSELECTED;
    
    /**
     * Whether state changes of the children are propagated into this node.
     */

    boolean propagates = true; 
    
    /**
     * Number of currently selected children.
     */
    
    int selectedChildCount = 0;
    
    /**
     * Creates a tri-state tree node with a userobject
     * @param userObject an Object provided by the user that constitutes the node's data
     */
    
    public TriStateTreeNode (Object userObject) {
        super(userObject, true);
    }
    
    private void propagateSelection(boolean selected) {
        if (children != null)
            for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
                TriStateTreeNode child = (TriStateTreeNode)e.nextElement();
                child.propagateSelection(selected);
                child.selectionState = selected ? NODE_SELECTED 
                    : NODE_UNSELECTED;
                child.selectedChildCount = selected ? child.getChildCount()
		    : 0;
            }
    }
    
    private void updateParentState(int newState, int oldState) {
        TriStateTreeNode parent = (TriStateTreeNode)getParent();
        if (parent != null && parent.propagates) {
            /* if child node checked, increment parent's selected children count */
            if (newState == NODE_SELECTED && oldState != NODE_SELECTED)	 // check
                parent.selectedChildCount ++;
            else if (newState != NODE_SELECTED && oldState == NODE_SELECTED)
                parent.selectedChildCount --;
            int oldParentState = parent.selectionState;
            
            if ((parent.selectedChildCount != parent.getChildCount()) &&
                (parent.selectedChildCount != 0 || newState == NODE_DIRTY))
                parent.selectionState = NODE_DIRTY;
            if (parent.selectedChildCount == parent.getChildCount())
                parent.selectionState = NODE_SELECTED;
            else if (parent.selectedChildCount == 0 && newState != NODE_DIRTY)
                parent.selectionState = NODE_UNSELECTED;
            else
                parent.selectionState = NODE_DIRTY;
            parent.updateParentState(parent.selectionState, oldParentState);
        }
    }

    public void setSelected(boolean selected) {
        int oldState = selectionState;
        selectionState = selected ? NODE_SELECTED : NODE_UNSELECTED;
        propagateSelection(selected);
        selectedChildCount = selected ? getChildCount() : 0;
        updateParentState(selectionState, oldState);
    }

}
