/*
 * Carries one pushed alarm as plain properties: vehicle id, alarm guid, numeric and text type,
 * four numeric parameters, description, time, status text, list type and handling status. It has
 * no logic beyond its getters and setters.
 */
package net.renvonia.cmsv6.model;

public class PushAlarmMsg {

    /**
     * These fields have package access, so classes in this package can read or write them without
     * going through the accessors.
     */
    String vehiIDNO;
    String alarmGuid;
    /**
     * The numeric fields are boxed Integers that stay null until set, so unboxing an unset getter
     * result into an int throws NullPointerException.
     */
    Integer alarmType;
    Integer p1;
    Integer p2;
    Integer p3;
    Integer p4;
    String alarmDesc;
    /**
     * time is kept as a string and is never parsed here.
     */
    String time;
    String alarmTypeStr;
    String alarmStatus;
    Integer listType;
    Integer handelStatus;

    public Integer getHandelStatus() {
        return handelStatus;
    }

    public void setHandelStatus(Integer handelStatus) {
        this.handelStatus = handelStatus;
    }

    public String getVehiIDNO() {
        return vehiIDNO;
    }

    public void setVehiIDNO(String vehiIDNO) {
        this.vehiIDNO = vehiIDNO;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public Integer getListType() {
        return listType;
    }

    public void setListType(Integer listType) {
        this.listType = listType;
    }

    public String getAlarmGuid() {
        return alarmGuid;
    }

    public void setAlarmGuid(String alarmGuid) {
        this.alarmGuid = alarmGuid;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }


    public Integer getP1() {
        return p1;
    }

    /**
     * The four parameter setters share the argument name p and store it unchanged.
     */
    public void setP1(Integer p) {
        this.p1 = p;
    }

    public Integer getP2() {
        return p2;
    }

    public void setP2(Integer p) {
        this.p2 = p;
    }

    public Integer getP3() {
        return p3;
    }

    public void setP3(Integer p) {
        this.p3 = p;
    }

    public Integer getP4() {
        return p4;
    }

    public void setP4(Integer p) {
        this.p4 = p;
    }

    public String getAlarmDesc() {
        return alarmDesc;
    }

    public void setAlarmDesc(String alarmDesc) {
        this.alarmDesc = alarmDesc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }
}
