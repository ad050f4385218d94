package com.garneno.hol.android.jkda.wys.common;

/**
 * Paging state of a list: the current page (from 1), rows per page and the total the server
 * reports.
 */
public class PageAction {

    private int currentPage = 1;
    /**
     * 10 by default, from MAX_PAGE_SIZE.
     */
    private int pageSize = CommonActivity.MAX_PAGE_SIZE;
    /**
     * 0 until a reply sets it.
     */
    private int total;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
