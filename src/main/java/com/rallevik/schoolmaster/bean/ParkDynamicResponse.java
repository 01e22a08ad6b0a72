/*
 * Extends BaseEntity with attendance summary strings (DataDay, Total, AttendanceTotal,
 * AbsenceTotal, SickAbsenceTotal, ThingAbsenceTotal, VacationTotal and AttendanceRate) plus a
 * Response string. Each field is declared just above its getter and setter. Unlike the other two
 * attendance beans, it has no ClassSize or class list.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class ParkDynamicResponse extends BaseEntity{
    /**
     * The rate is held as text exactly as set; no range or percentage format is checked, and it is
     * not derived from Total and AttendanceTotal.
     */
    private String AttendanceRate;

    public String getAttendanceRate() {
        return AttendanceRate;
    }

    public void setAttendanceRate(String attendanceRate) {
        AttendanceRate = attendanceRate;
    }

    private String VacationTotal;

    public String getVacationTotal() {
        return VacationTotal;
    }

    public void setVacationTotal(String vacationTotal) {
        VacationTotal = vacationTotal;
    }

    private String DataDay;

    public String getDataDay() {
        return DataDay;
    }

    public void setDataDay(String dataDay) {
        DataDay = dataDay;
    }

    /**
     * Response is an extra text field alongside whatever BaseEntity defines; nothing here reads or
     * parses it.
     */
    private String Response;

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    private String Total;
    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }


    private String AttendanceTotal;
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


    private String SickAbsenceTotal;


    public String getSickAbsenceTotal() {
        return SickAbsenceTotal;
    }

    public void setSickAbsenceTotal(String sickAbsenceTotal) {
        SickAbsenceTotal = sickAbsenceTotal;
    }

    private String ThingAbsenceTotal;
    public String getThingAbsenceTotal() {
        return ThingAbsenceTotal;
    }

    public void setThingAbsenceTotal(String thingAbsenceTotal) {
        ThingAbsenceTotal = thingAbsenceTotal;
    }

}
