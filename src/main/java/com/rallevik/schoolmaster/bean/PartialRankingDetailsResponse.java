/*
 * Extends BaseEntity with one list of VTypeVitality objects; the setter keeps the caller's list
 * object, and the getter returns it unchanged, or null until set.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.List;

public class PartialRankingDetailsResponse extends BaseEntity{
    private List<VTypeVitality> VTypeVitalityList;

    public List<VTypeVitality> getVTypeVitalityList() {
        return VTypeVitalityList;
    }

    public void setVTypeVitalityList(List<VTypeVitality> VTypeVitalityList) {
        this.VTypeVitalityList = VTypeVitalityList;
    }
}
