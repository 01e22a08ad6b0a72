/*
 * Extends BaseEntity with one page of Mail items plus the paging values CurrentPage, PageCount,
 * PageSize and Total.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class MailBoxListBean extends BaseEntity {
    /**
     * The fields are package-private, so classes in this package can bypass the accessors. The
     * paging values are Strings that are never converted here, so callers parse them.
     */
    String CurrentPage;
    /**
     * The getter hands back this same list, so a caller that changes it changes the bean.
     */
    ArrayList<Mail> MailList;
    String PageCount;
    String PageSize;
    String Total;

    public ArrayList<Mail> getMailList() {
        return MailList;
    }

    public void setMailList(ArrayList<Mail> mailList) {
        MailList = mailList;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(String currentPage) {
        CurrentPage = currentPage;
    }
}
