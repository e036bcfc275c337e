/*
 * A data holder for one pushed alarm status record. Its private fields are read and written only
 * through getters and setters. No constructor is declared, so every field starts null and stays
 * null until set.
 */
package com.renvonia.cmsv6.model;

/**
 * 推送报警状态
 */
public class PushAlarmStatus  {

    /**
     * Most field names begin with a capital letter, yet the accessors use the getArmDesc form.
     * Bean tooling that derives property names from accessors therefore sees armDesc, not ArmDesc.
     */
    private String ArmDesc;
    private Integer ArmFlag;
    private String ArmGuid;
    private Integer ArmInfo;
    private String ArmPos;
    private String ArmStatus;

    private String ArmTime;
    /**
     * ArmType and ArmInfo are Integer, while ArmTime and ArmPos are String. None of them is parsed
     * or checked here.
     */
    private Integer ArmType;
    private String ArmTypeStr;
    /**
     * DevIDNO and VehiIDNO are stored separately, and nothing links or cross-checks them.
     */
    private String DevIDNO;
    private Integer p1;
    private Integer p2;

    private Integer p3;
    private Integer p4;
    private String VehiIDNO;

    public String getArmDesc() {
        return ArmDesc;
    }

    public Integer getArmFlag() {
        return ArmFlag;
    }

    public String getArmGuid() {
        return ArmGuid;
    }

    public Integer getArmInfo() {
        return ArmInfo;
    }

    public String getArmPos() {
        return ArmPos;
    }

    public String getArmStatus() {
        return ArmStatus;
    }

    public String getArmTime() {
        return ArmTime;
    }

    public Integer getArmType() {
        return ArmType;
    }

    public String getArmTypeStr() {
        return ArmTypeStr;
    }

    public String getDevIDNO() {
        return DevIDNO;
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

    public String getVehiIDNO() {
        return VehiIDNO;
    }

    /**
     * Works without this. only because the parameter armDesc differs in case from the field
     * ArmDesc. If the parameter were renamed to ArmDesc, this line would assign the parameter to
     * itself and leave the field unchanged. The other capitalised setters rely on the same case
     * difference.
     */
    public void setArmDesc(String armDesc) {
        ArmDesc = armDesc;
    }

    public void setArmFlag(Integer armFlag) {
        ArmFlag = armFlag;
    }

    public void setArmGuid(String armGuid) {
        ArmGuid = armGuid;
    }

    public void setArmInfo(Integer armInfo) {
        ArmInfo = armInfo;
    }

    public void setArmPos(String armPos) {
        ArmPos = armPos;
    }

    public void setArmStatus(String armStatus) {
        ArmStatus = armStatus;
    }

    public void setArmTime(String armTime) {
        ArmTime = armTime;
    }

    public void setArmType(Integer armType) {
        ArmType = armType;
    }

    public void setArmTypeStr(String armTypeStr) {
        ArmTypeStr = armTypeStr;
    }

    public void setDevIDNO(String devIDNO) {
        DevIDNO = devIDNO;
    }

    /**
     * p1 to p4 share the parameter's exact name, so these setters need this. to reach the field.
     */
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

    public void setVehiIDNO(String vehiIDNO) {
        VehiIDNO = vehiIDNO;
    }
}
