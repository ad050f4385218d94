/*
 * Package-private holder for a list of QuickGroupBean, read and replaced only through its getter
 * and setter.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.util.ArrayList;

class AddModifyGroupData {

    private ArrayList<QuickGroupBean> allGroupLists;

    public ArrayList<QuickGroupBean> getAllGroupLists() {
        return allGroupLists;
    }

    public void setAllGroupLists(ArrayList<QuickGroupBean> allGroupLists) {
        this.allGroupLists = allGroupLists;
    }
}
