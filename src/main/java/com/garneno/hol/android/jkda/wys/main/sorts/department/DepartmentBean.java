/*
 * Forms a tree, since each department holds its sub-departments as DepartmentBeans. childrenList
 * stays null unless it is filled, so check it before recursing into it.
 */
package com.garneno.hol.android.jkda.wys.main.sorts.department;

import java.io.Serializable;
import java.util.List;

/**
 * A department with its sub-departments.
 */
public class DepartmentBean implements Serializable {
    private int departId;
    private String departName;
    private List<DepartmentBean> childrenList;

    public int getDepartId() {
        return departId;
    }

    public String getDepartName() {
        return departName;
    }

    public List<DepartmentBean> getChildrenList() {
        return childrenList;
    }
}
