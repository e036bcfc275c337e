package net.renvonia.cmsv6.model;

/**
 * The live state of a device that GpsUtil reads: online flag, status word 1 and the four
 * temperatures. The full record is bd808.DeviceStatusInfo, which extends it.
 */
public class DeviceStatus {
    /**
     * Above 0 means online; null counts as offline.
     */
    private Integer online;
    /**
     * Bit 0 set = the position fix is valid.
     */
    private Integer status1;
    /**
     * Temperatures in tenths of a degree.
     */
    private Integer tempSensor1;
    private Integer tempSensor2;
    private Integer tempSensor3;
    private Integer tempSensor4;

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Integer getStatus1() {
        return status1;
    }

    public void setStatus1(Integer status1) {
        this.status1 = status1;
    }

    public Integer getTempSensor1() {
        return tempSensor1;
    }

    public void setTempSensor1(Integer tempSensor1) {
        this.tempSensor1 = tempSensor1;
    }

    public Integer getTempSensor2() {
        return tempSensor2;
    }

    public void setTempSensor2(Integer tempSensor2) {
        this.tempSensor2 = tempSensor2;
    }

    public Integer getTempSensor3() {
        return tempSensor3;
    }

    public void setTempSensor3(Integer tempSensor3) {
        this.tempSensor3 = tempSensor3;
    }

    public Integer getTempSensor4() {
        return tempSensor4;
    }

    public void setTempSensor4(Integer tempSensor4) {
        this.tempSensor4 = tempSensor4;
    }
}
