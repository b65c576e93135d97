/*
 * Holds one node of the topic tree that SubjectResponse returns in rows, with further nodes nested
 * in children to any depth.
 */
package com.brineno.guanhuaiclient.entity;

import java.util.List;

/** A topic, with its sub-topics. */
public class SubjectTreeNode {
    private String id;
    private String subjectName;
    private List<SubjectTreeNode> children;

    public String getId() {
        return id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public List<SubjectTreeNode> getChildren() {
        return children;
    }
}
