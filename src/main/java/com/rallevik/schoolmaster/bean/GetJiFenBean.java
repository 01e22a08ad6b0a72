/*
 * Holds three text values, JiFen, Level and ToNextLevel, on top of whatever BaseEntity carries,
 * with a plain getter and setter for each and no checks or conversions.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.io.Serializable;

public class GetJiFenBean extends BaseEntity implements Serializable {
    /**
     * Kept as a String and never parsed here; it stays null until setJiFen is called.
     */
    private String JiFen;
    private String Level;
    private String ToNextLevel;

    public String getJiFen() {
        return JiFen;
    }

    public void setJiFen(String jiFen) {
        JiFen = jiFen;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getToNextLevel() {
        return ToNextLevel;
    }

    public void setToNextLevel(String toNextLevel) {
        ToNextLevel = toNextLevel;
    }
}
