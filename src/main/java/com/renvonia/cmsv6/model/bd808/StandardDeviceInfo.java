package com.renvonia.cmsv6.model.bd808;

/**
 * One device (terminal) of a vehicle, with its capability bits and its latest status.
 */
public class StandardDeviceInfo {
    /**
     * Bits of module: the device records video (the server's default module 0x61 has it).
     */
    public static final int MODULE_VIDEO = 0x01;
    /**
     * Bits of module: a fuel sensor; with MODULE_WATER the reading is a water level.
     */
    public static final int MODULE_OIL = 0x02;
    public static final int MODULE_WATER = 0x04;
    /**
     * Bits of module: tyre-pressure monitoring.
     */
    public static final int MODULE_TPMS = 0x08;

    private String devIDNO;
    private Integer module;
    private Integer tempCount;
    private String tempName;
    private DeviceStatusInfo status;
    /**
     * LAN address and port of the device's video server, when the server reports them.
     */
    private String lanIp;
    private Integer lanPort;

    public String getDevIDNO() {
        return devIDNO;
    }

    public void setDevIDNO(String devIDNO) {
        this.devIDNO = devIDNO;
    }

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public Integer getTempCount() {
        return tempCount;
    }

    public void setTempCount(Integer tempCount) {
        this.tempCount = tempCount;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public DeviceStatusInfo getStatus() {
        return status;
    }

    /**
     * Also tells the status whether it comes from a GPS-only device (no video module).
     */
    public void setStatus(DeviceStatusInfo status) {
        this.status = status;
        if (status != null) {
            status.gpsDevice = !hasModule(MODULE_VIDEO);
        }
    }

    public String getLanIp() {
        return lanIp;
    }

    public Integer getLanPort() {
        return lanPort;
    }

    public boolean hasModule(int bits) {
        return module != null && (module & bits) != 0;
    }
}
