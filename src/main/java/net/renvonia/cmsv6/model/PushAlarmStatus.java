/*
 * Holds one pushed alarm status record: vehicle and device ids, alarm type, guid, flag, info and
 * four numeric parameters. Description, status, time, type text and position are kept as strings.
 * It is a plain bean with no logic, and each setter stores its argument unchanged.
 */
package net.renvonia.cmsv6.model;

public class PushAlarmStatus {

    /**
     * Field names start with a capital letter while the accessors follow bean naming, so a
     * property such as armType is backed by the field ArmType, and field-based reflection sees the
     * capitalized names.
     */
    private String VehiIDNO;
    /**
     * Integer fields stay null until set, so unboxing a getter result into an int can throw
     * NullPointerException.
     */
    private Integer ArmType;
    private String ArmGuid;
    private Integer ArmFlag;
    private Integer ArmInfo;
    private Integer p1;
    private Integer p2;
    private Integer p3;
    private Integer p4;
    private String ArmDesc;
    private String ArmStatus;
    /**
     * Time and position are kept as strings, and nothing here parses them.
     */
    private String ArmTime;
    private String ArmTypeStr;
    private String DevIDNO;
    private String ArmPos;

    public Integer getP1() {
        return p1;
    }

    public void setP1(Integer p1) {
        this.p1 = p1;
    }

    public Integer getP2() {
        return p2;
    }

    public void setP2(Integer p2) {
        this.p2 = p2;
    }

    public Integer getP3() {
        return p3;
    }

    public void setP3(Integer p3) {
        this.p3 = p3;
    }

    public Integer getP4() {
        return p4;
    }

    public void setP4(Integer p4) {
        this.p4 = p4;
    }

    public Integer getArmInfo() {
        return ArmInfo;
    }

    public void setArmInfo(Integer armInfo) {
        // No "this." is needed here because the parameter armInfo differs in case from the field
        // ArmInfo.
        ArmInfo = armInfo;
    }



    public Integer getArmType() {
        return ArmType;
    }

    public Integer getArmFlag() {
        return ArmFlag;
    }

    public void setArmFlag(Integer armFlag) {
        ArmFlag = armFlag;
    }

    public String getArmDesc() {
        return ArmDesc;
    }

    public void setArmDesc(String armDesc) {
        ArmDesc = armDesc;
    }

    public String getArmGuid() {
        return ArmGuid;
    }

    public void setArmGuid(String armGuid) {
        ArmGuid = armGuid;
    }

    public String getArmStatus() {
        return ArmStatus;
    }

    public void setArmStatus(String armStatus) {
        ArmStatus = armStatus;
    }

    public String getArmTime() {
        return ArmTime;
    }

    public void setArmTime(String armTime) {
        ArmTime = armTime;
    }

    public String getArmTypeStr() {
        return ArmTypeStr;
    }

    public void setArmTypeStr(String armTypeStr) {
        ArmTypeStr = armTypeStr;
    }

    public String getDevIDNO() {
        return DevIDNO;
    }

    public void setDevIDNO(String devIDNO) {
        DevIDNO = devIDNO;
    }

    public String getVehiIDNO() {
        return VehiIDNO;
    }

    public void setVehiIDNO(String vehiIDNO) {
        VehiIDNO = vehiIDNO;
    }

    public String getArmPos() {
        return ArmPos;
    }

    public void setArmPos(String armPos) {
        ArmPos = armPos;
    }

    public void setArmType(Integer armType) {
        ArmType = armType;
    }
}
