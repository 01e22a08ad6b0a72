/*
 * Holds attendance figures as Strings: a DataDay, Total, AttendanceTotal and AbsenceTotal,
 * separate sick, thing and vacation absence totals, AttendanceRate and ClassSize, plus a list of
 * Classes. Unlike ParkAttendanceOnTimebean, it does not extend BaseEntity and instead declares its
 * own RspCode and RspInfo. Fields are spread among the accessors, and each getter simply returns
 * its field.
 */
package com.rallevik.schoolmaster.bean;

import java.util.List;

public class ParkAttendanbean {
    /**
     * RspCode and RspInfo are plain text; nothing here interprets the code, so any success check
     * belongs to the caller.
     */
    private String RspCode;
    private String RspInfo;
    private String DataDay;
    private String Total;
    /**
     * The totals and the rate are Strings that are never summed or checked against each other
     * here, so AttendanceTotal plus AbsenceTotal need not equal Total in this object.
     */
    private String AttendanceTotal;


    public String getRspCode() {
        return RspCode;
    }

    public void setRspCode(String rspCode) {
        RspCode = rspCode;
    }

    public String getRspInfo() {
        return RspInfo;
    }
    private String ThingAbsenceTotal;

    public String getThingAbsenceTotal() {
        return ThingAbsenceTotal;
    }

    public void setThingAbsenceTotal(String thingAbsenceTotal) {
        ThingAbsenceTotal = thingAbsenceTotal;
    }

    public String getSickAbsenceTotal() {
        return SickAbsenceTotal;
    }

    public void setSickAbsenceTotal(String sickAbsenceTotal) {
        SickAbsenceTotal = sickAbsenceTotal;
    }

    public String getVacationTotal() {
        return VacationTotal;
    }

    public void setVacationTotal(String vacationTotal) {
        VacationTotal = vacationTotal;
    }

    public String getAttendanceRate() {
        return AttendanceRate;
    }

    public void setAttendanceRate(String attendanceRate) {
        AttendanceRate = attendanceRate;
    }

    private String SickAbsenceTotal;
    private String VacationTotal;
    private String AttendanceRate;

    public void setRspInfo(String rspInfo) {
        RspInfo = rspInfo;
    }


    public String getDataDay() {
        return DataDay;
    }

    public void setDataDay(String dataDay) {
        DataDay = dataDay;
    }


    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }


    public String getAttendanceTotal() {
        return AttendanceTotal;
    }

    public void setAttendanceTotal(String attendanceTotal) {
        AttendanceTotal = attendanceTotal;
    }

    private String AbsenceTotal;
    public String getAbsenceTotal() {
        return AbsenceTotal;
    }

    public void setAbsenceTotal(String absenceTotal) {
        AbsenceTotal = absenceTotal;
    }

    /**
     * The getter returns the stored list object itself, and it is null until setClasseList runs.
     */
    private List<Classes> ClasseList;

    public List<Classes> getClasseList() {
        return ClasseList;
    }

    public void setClasseList(List<Classes> classeList) {
        ClasseList = classeList;
    }
    private String ClassSize;

    public String getClassSize() {
        return ClassSize;
    }

    public void setClassSize(String classSize) {
        ClassSize = classSize;
    }

    @Override
    public String toString() {
        // The text covers RspCode, RspInfo, DataDay, Total, AttendanceTotal, AbsenceTotal and
        // ClasseList. ClassSize, the rate and the absence breakdown do not appear, and the list
        // prints through each element's toString, or as null if unset.
        return "ParkAttendanbean [RspCode=" + RspCode + ", RspInfo=" + RspInfo
                + ", DataDay=" + DataDay
                + ", Total=" + Total
                + ", AttendanceTotal=" + AttendanceTotal
                + ", AbsenceTotal=" + AbsenceTotal
                + ", ClasseList=" + ClasseList
                + "]";
    }

}
