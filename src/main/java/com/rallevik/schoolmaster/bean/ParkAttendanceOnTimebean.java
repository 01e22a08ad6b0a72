/*
 * Extends BaseEntity with the same attendance figures as ParkAttendanbean: DataDay, Total,
 * AttendanceTotal, AbsenceTotal, ClassSize, the sick, thing and vacation absence totals,
 * AttendanceRate and a list of Classes. It has no response-code fields of its own and no toString.
 * All figures are Strings with plain getters and setters, and nothing relates them to one another.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.util.List;

public class ParkAttendanceOnTimebean extends BaseEntity{
    private String DataDay;
    private String Total;
    private String AttendanceTotal;
    private String AbsenceTotal;

    public String getClassSize() {
        return ClassSize;
    }

    public void setClassSize(String classSize) {
        ClassSize = classSize;
    }

    /**
     * Declared after its accessors; the placement does not affect how they read or write it.
     */
    private String ClassSize;
    /**
     * getClasseList returns this exact list, so changes made through it alter the bean.
     */
    private List<Classes> ClasseList;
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
    /**
     * AttendanceRate is stored as given and is never computed from the totals in this class.
     */
    private String AttendanceRate;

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

    public String getAbsenceTotal() {
        return AbsenceTotal;
    }

    public void setAbsenceTotal(String absenceTotal) {
        AbsenceTotal = absenceTotal;
    }


    public List<Classes> getClasseList() {
        return ClasseList;
    }

    public void setClasseList(List<Classes> classeList) {
        ClasseList = classeList;
    }
}
