/*
 * Extends BaseEntity with RspList, a list of Fans objects that the getter returns as the same list
 * object that was set.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.ArrayList;

public class PowderedSugarRecordBean extends BaseEntity {
        private ArrayList<Fans> RspList;

    public ArrayList<Fans> getRspList() {
        return RspList;
    }

    public void setRspList(ArrayList<Fans> rspList) {
        RspList = rspList;
    }
}
