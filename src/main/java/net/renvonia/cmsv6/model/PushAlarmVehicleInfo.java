/*
 * Summarizes alarms for one vehicle: the id, guid, type, info, time and type text of an alarm,
 * plus two boolean flags that default to false. A count starts at 0 and grows by one with each
 * addAlarmNum call.
 */
package net.renvonia.cmsv6.model;

public class PushAlarmVehicleInfo {
    /**
     * Fields without a modifier have package access, while armInfo and the flags are private.
     */
    String vehiIDNO;
    String alarmGuid;
    Integer alarmType;
    private Integer armInfo;
    String time;
    String alarmTypeStr;

    private boolean bIsVehi;

    private boolean bIsAlarmFile;
    /**
     * The accessor names keep the field's b prefix, which gives names such as isbIsAlarmFile.
     */
    public boolean isbIsAlarmFile() {
        return bIsAlarmFile;
    }

    public void setbIsAlarmFile(boolean bIsAlarmFile) {
        this.bIsAlarmFile = bIsAlarmFile;
    }

    public boolean isbIsVehi() {
        return bIsVehi;
    }

    public void setbIsVehi(boolean bIsVehi) {
        this.bIsVehi = bIsVehi;
    }

    public String getVehiIDNO() {
        return vehiIDNO;
    }

    public void setVehiIDNO(String vehiIDNO) {
        this.vehiIDNO = vehiIDNO;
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

    public Integer getArmInfo() {
        return armInfo;
    }

    public void setArmInfo(Integer armInfo) {
        this.armInfo = armInfo;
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

    /**
     * The count has no setter and is changed only by addAlarmNum, so it is never null: after two
     * addAlarmNum calls, getAlarmNum returns 2.
     */
    private Integer armNum=0;
    public void addAlarmNum(){
        armNum = armNum +1;
    }
    public Integer getAlarmNum(){
        return  armNum;
    }
}
