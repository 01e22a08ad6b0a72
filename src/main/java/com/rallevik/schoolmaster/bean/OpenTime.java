/*
 * Describes settings for one location: its type, id and name, an OnOff value, a WeekList, a
 * weekly-repeat flag and a start and end time. It also holds a list of OpenTimeItem entries and a
 * list of Camera objects. Every scalar is a String, so no format is enforced here. XStream uses
 * the OpenTime alias as this class's element name, and OpenTimeItem carries its own alias.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

@XStreamAlias("OpenTime")
public class OpenTime implements Serializable {
    private String LocationType;
    private String LocationId;
    private String LocationName;
    private String OnOff;
    /**
     * WeekList is a single String rather than a list, and this class defines no encoding for it,
     * so code that splits it must agree with whatever fills it.
     */
    private String WeekList;
    private String IsWeeklyRepeat;
    private String OpenTimeStart;
    private String OpenTimeEnd;
    /**
     * Both list getters return the stored list object itself; each is null until its setter is
     * called.
     */
    private ArrayList<OpenTimeItem> TimeItemList;
    private ArrayList<Camera> Cameralist;

    public String getLocationType() {
        return LocationType;
    }

    public void setLocationType(String locationType) {
        LocationType = locationType;
    }

    public String getLocationId() {
        return LocationId;
    }

    public void setLocationId(String locationId) {
        LocationId = locationId;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getOnOff() {
        return OnOff;
    }

    public void setOnOff(String onOff) {
        OnOff = onOff;
    }

    public String getWeekList() {
        return WeekList;
    }

    public void setWeekList(String weekList) {
        WeekList = weekList;
    }

    public String getIsWeeklyRepeat() {
        return IsWeeklyRepeat;
    }

    public void setIsWeeklyRepeat(String isWeeklyRepeat) {
        IsWeeklyRepeat = isWeeklyRepeat;
    }

    public String getOpenTimeStart() {
        return OpenTimeStart;
    }

    public void setOpenTimeStart(String openTimeStart) {
        OpenTimeStart = openTimeStart;
    }

    public String getOpenTimeEnd() {
        return OpenTimeEnd;
    }

    public void setOpenTimeEnd(String openTimeEnd) {
        OpenTimeEnd = openTimeEnd;
    }

    public ArrayList<OpenTimeItem> getTimeItemList() {
        return TimeItemList;
    }

    public void setTimeItemList(ArrayList<OpenTimeItem> timeItemList) {
        TimeItemList = timeItemList;
    }

    public ArrayList<Camera> getCameralist() {
        return Cameralist;
    }

    public void setCameralist(ArrayList<Camera> cameralist) {
        Cameralist = cameralist;
    }
}
