/*
 * Holds the data part of the personal information reply: the unread feedback count and a nested
 * UserBean with the profile and answer counts. Every value, counts included, is a String, so
 * countAll, countHp and unReadSuggestOption must be parsed before any arithmetic. Both classes fix
 * serialVersionUID because they are serialized along with the enclosing MyInforBean.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.io.Serializable;

/**
 * The data of MyInforBean.
 */
public class UserInfor implements Serializable {
    private static final long serialVersionUID = 1L;
    /** count of unread feedback replies */
    private String unReadSuggestOption;
    private UserBean userInfo;

    public String getUnReadSuggestOption() {
        return unReadSuggestOption;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    /**
     * The user's profile and answer counts.
     */
    public static class UserBean implements Serializable {
        /**
         * UserBean is a static nested class, so it carries no hidden reference to a UserInfor and
         * is serialized on its own fields alone.
         */
        private static final long serialVersionUID = 1L;
        private String photo;
        private String name;
        private String department;
        private String hospital;
        private String rank;
        private String brief;
        private String good;
        /** answers in all */
        private String countAll;
        /** good ratings */
        private String countHp;

        public String getPhoto() {
            return photo;
        }

        public String getName() {
            return name;
        }

        public String getDepartment() {
            return department;
        }

        public String getHospital() {
            return hospital;
        }

        public String getRank() {
            return rank;
        }

        public String getBrief() {
            return brief;
        }

        public String getGood() {
            return good;
        }

        public String getCountAll() {
            return countAll;
        }

        public String getCountHp() {
            return countHp;
        }
    }
}
