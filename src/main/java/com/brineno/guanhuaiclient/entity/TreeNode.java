/*
 * Holds one node of a column tree, with sub-columns nested in children; toString returns only
 * name, so any widget that shows items through toString displays the column's name.
 */
package com.brineno.guanhuaiclient.entity;

import java.util.List;

/** A column the user may publish to, with its sub-columns. */
public class TreeNode {
    private String id;
    private String name;
    private String type;
    private List<TreeNode> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return name;
    }
}
