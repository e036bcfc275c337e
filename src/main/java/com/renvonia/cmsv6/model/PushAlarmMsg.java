/*
 * A plain data holder for one pushed alarm message: String and Integer fields, each with a getter
 * and a setter. There is no constructor logic and no validation, so every field starts null.
 */
package com.renvonia.cmsv6.model;

/**
 * 推送报警消息
 */
public class PushAlarmMsg {

    /**
     * The fields are public as well as having accessors, so code may read or write them directly.
     * A value set either way is seen both ways, because the accessors only read and assign the
     * same field.
     */
    public String alarmDesc;
    public String alarmGuid;
    public String alarmStatus;
    /**
     * alarmType is an Integer and alarmTypeStr is a separate String. This class never derives one
     * from the other, so they can disagree unless the caller sets both.
     */
    public Integer alarmType;
    public String alarmTypeStr;
    public Integer handelStatus;
    public Integer listType;
    /**
     * p1 to p4 are four independent nullable Integer fields with no indexed access.
     */
    public Integer p1;
    public Integer p2;
    public Integer p3;
    public Integer p4;
    /**
     * time is kept as a String, so nothing is parsed here and the sender's format passes through
     * unchanged.
     */
    public String time;
    public String vehiIDNO;

    public String getAlarmDesc() {
        return alarmDesc;
    }

    public String getAlarmGuid() {
        return alarmGuid;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public Integer getHandelStatus() {
        return handelStatus;
    }

    public Integer getListType() {
        return listType;
    }

    public Integer getP1() {
        return p1;
    }

    public Integer getP2() {
        return p2;
    }

    public Integer getP3() {
        return p3;
    }

    public Integer getP4() {
        return p4;
    }

    public String getTime() {
        return time;
    }

    public String getVehiIDNO() {
        return vehiIDNO;
    }

    /**
     * Each setter assigns its argument as given, and passing null clears the field.
     */
    public void setAlarmDesc(String alarmDesc) {
        this.alarmDesc = alarmDesc;
    }

    public void setAlarmGuid(String alarmGuid) {
        this.alarmGuid = alarmGuid;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public void setHandelStatus(Integer handelStatus) {
        this.handelStatus = handelStatus;
    }

    public void setListType(Integer listType) {
        this.listType = listType;
    }

    public void setP1(Integer p1) {
        this.p1 = p1;
    }

    public void setP2(Integer p2) {
        this.p2 = p2;
    }

    public void setP3(Integer p3) {
        this.p3 = p3;
    }

    public void setP4(Integer p4) {
        this.p4 = p4;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVehiIDNO(String vehiIDNO) {
        this.vehiIDNO = vehiIDNO;
    }
}
