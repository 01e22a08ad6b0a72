/*
 * Extends BaseEntity with nine String figures: CandyLong, CandyNum, SugarNum, TodayCandy,
 * TotalCandy, Totalsent, TodaySugar, RspMsg and UpperLimit. Each has a plain getter and setter,
 * and no value is parsed, compared or derived from another here.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class PowderedSugarBean extends BaseEntity {
    private String CandyLong;
    private String CandyNum;
    private String SugarNum;
    private String TodayCandy;
    private String TotalCandy;
    /**
     * The field name uses a lower-case s, so its accessors are getTotalsent and setTotalsent.
     */
    private String Totalsent;
    private String TodaySugar;
    /**
     * RspMsg is a message field declared here in addition to anything BaseEntity carries.
     */
    private String RspMsg;
    /**
     * UpperLimit is only stored; this class never checks any count against it, so enforcing the
     * limit is up to callers.
     */
    private String UpperLimit;

    public String getRspMsg() {
        return RspMsg;
    }

    public void setRspMsg(String rspMsg) {
        RspMsg = rspMsg;
    }

    public String getUpperLimit() {
        return UpperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        UpperLimit = upperLimit;
    }

    public String getCandyLong() {
        return CandyLong;
    }

    public void setCandyLong(String candyLong) {
        CandyLong = candyLong;
    }

    public String getCandyNum() {
        return CandyNum;
    }

    public void setCandyNum(String candyNum) {
        CandyNum = candyNum;
    }

    public String getTodayCandy() {
        return TodayCandy;
    }

    public void setTodayCandy(String todayCandy) {
        TodayCandy = todayCandy;
    }

    public String getTotalCandy() {
        return TotalCandy;
    }

    public void setTotalCandy(String totalCandy) {
        TotalCandy = totalCandy;
    }

    public String getTotalsent() {
        return Totalsent;
    }

    public void setTotalsent(String totalsent) {
        Totalsent = totalsent;
    }

    public String getSugarNum() {
        return SugarNum;
    }

    public void setSugarNum(String sugarNum) {
        SugarNum = sugarNum;
    }

    public String getTodaySugar() {
        return TodaySugar;
    }

    public void setTodaySugar(String todaySugar) {
        TodaySugar = todaySugar;
    }
}
