/*
 * Holds one quick-reply group, with every field a string, groupCount included. newGroupName is set
 * only in the app, while the other fields come from the data or from the two-argument constructor.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.io.Serializable;

/**
 * A group of quick replies.
 */
public class QuickGroupBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String groupId;
    private String groupName;
    private String groupCount;
    /** 0 = system group */
    private String groupType;
    /** the name typed for a rename; client only */
    private String newGroupName;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getNewGroupName() {
        return newGroupName;
    }

    public void setNewGroupName(String newGroupName) {
        this.newGroupName = newGroupName;
    }

    /**
     * Needed alongside the two-argument constructor so the class can still be built with no
     * arguments.
     */
    public QuickGroupBean() {
    }

    /**
     * Fills only the name and count, so groupId, groupType and newGroupName stay null.
     */
    public QuickGroupBean(String groupName, String groupCount) {
        this.groupName = groupName;
        this.groupCount = groupCount;
    }
}
