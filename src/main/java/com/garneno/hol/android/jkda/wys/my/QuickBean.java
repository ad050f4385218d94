/*
 * Holds one quick reply with its id, text and type, and the id and name of its group. All values
 * are strings. The fixed serialVersionUID keeps serialized copies readable when the class changes.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.io.Serializable;

/**
 * One quick reply.
 */
public class QuickBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String quickId;
    private String quickContent;
    /** 0 = system reply */
    private String quickType;
    private String groupId;
    private String groupName;

    public String getQuickId() {
        return quickId;
    }

    public String getQuickContent() {
        return quickContent;
    }

    public String getQuickType() {
        return quickType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
