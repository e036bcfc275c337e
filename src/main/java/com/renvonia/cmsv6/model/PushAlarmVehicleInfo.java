/*
 * A per-vehicle alarm summary that holds the fields of one alarm, a counter and two boolean flags.
 * The counter armNum starts at 0; addAlarmNum raises it by one and getAlarmNum reads it. It has no
 * setter, so addAlarmNum is the only way to change it.
 */
package com.renvonia.cmsv6.model;

/**
 * 车辆推送报警信息
 */
public class PushAlarmVehicleInfo {

    /**
     * Starting at 0 rather than null lets addAlarmNum unbox and increment without a
     * NullPointerException. For example, after three calls getAlarmNum returns 3.
     */
    private Integer armNum = 0 ;
    /**
     * These five fields are public as well as having accessors, so code can change them directly
     * without going through the setters.
     */
    public  String vehiIDNO;
    public  String alarmGuid;

    public  String time;
    public  Integer alarmType;

    public  String alarmTypeStr;
    private Integer armInfo;

    /**
     * Primitive booleans default to false, so both flags read false until set.
     */
    private boolean bIsVehi;
    private boolean bIsAlarmFile;


    /**
     * The increment unboxes, adds one and stores a new Integer. It is not atomic, so an instance
     * shared between threads needs outside locking to keep counts exact. Past Integer.MAX_VALUE it
     * wraps to Integer.MIN_VALUE.
     */
    public  void addAlarmNum(){
        this.armNum ++;
    }

    public String getAlarmGuid() {
        return alarmGuid;
    }

    /**
     * Named for alarms, but returns the armNum counter.
     */
    public Integer getAlarmNum() {
        return armNum;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public Integer getArmInfo() {
        return armInfo;
    }

    public String getTime() {
        return time;
    }

    public String getVehiIDNO() {
        return vehiIDNO;
    }

    public boolean isbIsAlarmFile() {
        return bIsAlarmFile;
    }

    public boolean isbIsVehi() {
        return bIsVehi;
    }

    public void setAlarmGuid(String alarmGuid) {
        this.alarmGuid = alarmGuid;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public void setArmInfo(Integer armInfo) {
        this.armInfo = armInfo;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVehiIDNO(String vehiIDNO) {
        this.vehiIDNO = vehiIDNO;
    }

    public void setbIsAlarmFile(boolean bIsAlarmFile) {
        this.bIsAlarmFile = bIsAlarmFile;
    }

    public void setbIsVehi(boolean bIsVehi) {
        this.bIsVehi = bIsVehi;
    }
}
