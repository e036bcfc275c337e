package com.renvonia.cmsv6.model.bd808;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle (808) or a CMSV6 device: its names and groups, its channels, sensors and IO, and its
 * devices (StandardDeviceInfo), whose statuses give its online, position and video state.
 */
public class VehicleInfo {
    private String vehiIDNO;
    private String vehiName;
    private String vehiType;
    private Integer devType;
    private String pname;
    private String phone;
    private String driverName;
    private String driverPhone;
    private Integer companyId;
    private Integer icon;
    private Integer chnCount;
    private String chnName;
    private Integer tempCount;
    private String tempName;
    private Integer ioCount;
    private String ioName;
    /**
     * Factory device type of its device; 3 enables the extended recording search.
     */
    private Integer factoryDevType;
    /**
     * The vehicle status value of the server (808 "st"); above 0 blocks video, playback and track.
     */
    private Integer statusVel;
    /**
     * Last reverse-geocoded address, null until looked up.
     */
    private String address;
    /**
     * The service of the vehicle has expired.
     */
    private boolean devAdt;
    /**
     * The latest pushed alarm of the vehicle: its text, time and whether it has a file.
     */
    private String armTypeStr;
    private String armTime;
    private boolean pushAlarmAttachFile;
    private List<StandardDeviceInfo> lstDevice = new ArrayList<StandardDeviceInfo>();

    public String getVehiIDNO() {
        return vehiIDNO;
    }

    public void setVehiIDNO(String vehiIDNO) {
        this.vehiIDNO = vehiIDNO;
    }

    public String getVehiName() {
        return vehiName;
    }

    public void setVehiName(String vehiName) {
        this.vehiName = vehiName;
    }

    public void setVehiType(String vehiType) {
        this.vehiType = vehiType;
    }

    public Integer getDevType() {
        return devType;
    }

    public void setDevType(Integer devType) {
        this.devType = devType;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public Integer getChnCount() {
        return chnCount;
    }

    public void setChnCount(Integer chnCount) {
        this.chnCount = chnCount;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public Integer getTempCount() {
        return tempCount;
    }

    public void setTempCount(Integer tempCount) {
        this.tempCount = tempCount;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public Integer getIoCount() {
        return ioCount;
    }

    public void setIoCount(Integer ioCount) {
        this.ioCount = ioCount;
    }

    public void setIoName(String ioName) {
        this.ioName = ioName;
    }

    public Integer getFactoryDevType() {
        return factoryDevType;
    }

    public void setFactoryDevType(Integer factoryDevType) {
        this.factoryDevType = factoryDevType;
    }

    public Integer getStatusVel() {
        return statusVel;
    }

    public void setStatusVel(Integer statusVel) {
        this.statusVel = statusVel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean getDevAdt() {
        return devAdt;
    }

    public void setDevAdt(boolean devAdt) {
        this.devAdt = devAdt;
    }

    public String getArmTypeStr() {
        return armTypeStr;
    }

    public String getArmTime() {
        return armTime;
    }

    public boolean isPushAlarmAttachFile() {
        return pushAlarmAttachFile;
    }

    public void addDeviceInfo(StandardDeviceInfo device) {
        lstDevice.add(device);
    }

    public boolean hasDevice(String devIdno) {
        return findDevice(devIdno) != null;
    }

    private StandardDeviceInfo findDevice(String devIdno) {
        for (StandardDeviceInfo device : lstDevice) {
            if (device.getDevIDNO() != null && device.getDevIDNO().equals(devIdno)) {
                return device;
            }
        }
        return null;
    }

    /**
     * The first device with the module bits, or null.
     */
    private StandardDeviceInfo findModule(int bits) {
        for (StandardDeviceInfo device : lstDevice) {
            if (device.hasModule(bits)) {
                return device;
            }
        }
        return null;
    }

    /**
     * The IDNOs of its devices, comma-separated.
     */
    public String getDevIdnos() {
        StringBuilder sb = new StringBuilder();
        for (StandardDeviceInfo device : lstDevice) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(device.getDevIDNO());
        }
        return sb.toString();
    }

    /**
     * The status of its main device: the first one that has a status; null if none has.
     */
    public DeviceStatusInfo getStatus() {
        for (StandardDeviceInfo device : lstDevice) {
            if (device.getStatus() != null) {
                return device.getStatus();
            }
        }
        return null;
    }

    /**
     * Stores a new status on the device it belongs to (by its devIdno).
     */
    public void setDeviceStatus(DeviceStatusInfo status) {
        StandardDeviceInfo device = findDevice(status.getDevIdno());
        if (device != null) {
            device.setStatus(status);
        }
    }

    /**
     * Online when one of its devices is online.
     */
    public boolean isOnline() {
        for (StandardDeviceInfo device : lstDevice) {
            DeviceStatusInfo status = device.getStatus();
            if (status != null && status.getOnline() != null && status.getOnline() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isGpsValid() {
        DeviceStatusInfo status = getStatus();
        return status != null && status.isGpsValid();
    }

    /**
     * devType 2: a personnel terminal.
     */
    public boolean isPerson() {
        return devType != null && devType == 2;
    }

    public boolean isVideoDev() {
        return findModule(StandardDeviceInfo.MODULE_VIDEO) != null;
    }

    public boolean hasTpms() {
        return findModule(StandardDeviceInfo.MODULE_TPMS) != null;
    }

    public boolean hasOilSensor() {
        return findModule(StandardDeviceInfo.MODULE_OIL) != null;
    }

    public boolean hasWaterSensor() {
        return findModule(StandardDeviceInfo.MODULE_WATER) != null;
    }

    /**
     * The IDNO of its video device, or null.
     */
    public String getVideoDevIdno() {
        StandardDeviceInfo device = findModule(StandardDeviceInfo.MODULE_VIDEO);
        return device != null ? device.getDevIDNO() : null;
    }

    public String getVideoLanIp() {
        StandardDeviceInfo device = findModule(StandardDeviceInfo.MODULE_VIDEO);
        return device != null ? device.getLanIp() : null;
    }

    public Integer getVideoLanPort() {
        StandardDeviceInfo device = findModule(StandardDeviceInfo.MODULE_VIDEO);
        return device != null ? device.getLanPort() : null;
    }

    /**
     * Falls back to a one-based label, so index 2 gives "CH 3" unless chnName has a
     * comma-separated entry at that index.
     */
    public String getChannelName(int index) {
        String channelName = "CH " + (index + 1);
        if (chnName != null) {
            String[] name = chnName.split(",");
            if (index < name.length) {
                channelName = name[index];
            }
        }
        return channelName;
    }

    /**
     * The channels of a vehicle are those of its video device, so the device does not change the
     * name.
     */
    public String getChannelName(String devIdno, int index) {
        return getChannelName(index);
    }

    /**
     * The name of temperature sensor index from tempName, or its one-based number.
     */
    public String getTemperatureName(int index) {
        if (tempName != null) {
            String[] name = tempName.split(",");
            if (index < name.length) {
                return name[index];
            }
        }
        return String.valueOf(index + 1);
    }

    /**
     * Whether the name, the IDNO or a device IDNO contains key (ignoring case).
     */
    public boolean matchKey(String key) {
        String lower = key.toLowerCase();
        return (vehiName != null && vehiName.toLowerCase().contains(lower))
                || (vehiIDNO != null && vehiIDNO.toLowerCase().contains(lower))
                || getDevIdnos().toLowerCase().contains(lower);
    }
}
