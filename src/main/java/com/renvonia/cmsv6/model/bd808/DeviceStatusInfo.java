/*
 * Holds one device's live status in boxed fields, so a value the server left out stays null rather
 * than reading as 0. The only logic here is formatGpsTime, which trims the timestamp, and
 * isGpsValid, which reads bit 0 of the inherited status1. gpsDevice has no setter: it is
 * package-visible so that StandardDeviceInfo.setStatus can set it from the device's module bits
 * when the status is attached. A status built on its own therefore reports false until it is
 * attached. VehicleInfo routes new statuses to their device by devIdno and treats the first
 * attached status as the vehicle's status.
 */
package com.renvonia.cmsv6.model.bd808;

import net.renvonia.cmsv6.model.DeviceStatus;

/**
 * The full live status of one device. The field names are the keys of the server's status
 * record (h_2.fillFromJson fills them by name); the compact 808 record DeviceStatusLite is copied into it by
 * SplashActivity.toDeviceStatusInfo. Units: speed 0.1 km/h, huangXiang degrees, jingDu/weiDu
 * 1e-6 degrees, liCheng metres, youLiang 0.01, parkTime seconds, gpsTime "yyyy-MM-dd HH:mm:ss".
 */
public class DeviceStatusInfo extends DeviceStatus {
    /**
     * This is the key VehicleInfo.setDeviceStatus matches against the devices' IDNOs. If it is
     * left null, no device's equals check succeeds, so the status is silently not stored.
     */
    private String devIdno;
    private Integer status2;
    private Integer status3;
    private Integer status4;
    /**
     * Tenths of km/h, so 605 means 60.5 km/h; null means no reading was given, which is distinct
     * from 0 (stationary).
     */
    private Integer speed;
    private Integer huangXiang;
    /**
     * Millionths of a degree: 113264500 is 113.2645 degrees; weiDu below uses the same scale.
     */
    private Integer jingDu;
    private Integer weiDu;
    /**
     * Seconds parked: 3725 is 1 h 2 min 5 s.
     */
    private Integer parkTime;
    /**
     * Metres: 12345 is 12.345 km.
     */
    private Integer liCheng;
    private Integer protocol;
    private Integer factoryType;
    /**
     * Hundredths: 4520 is 45.20.
     */
    private Integer youLiang;
    private Integer extraFlag;
    private Integer sensor1;
    private Integer sensor2;
    private Integer sensor3;
    private Integer sensor4;
    private Integer sensor5;
    private Integer sensor6;
    private Integer sensor7;
    private Integer sensor8;
    private Integer sensor9;
    private Integer sensor10;
    private Integer factoryDevType;
    private Integer lGps;
    private String recvGps;
    private Integer longGps;
    private Integer carTemp;
    private Integer ioStatus;
    private Integer expandStatus;
    private Integer analogQuantity;
    private Integer adas1;
    private Integer adas2;
    private Integer dsm1;
    private Integer dsm2;
    private Integer bsd1;
    private Integer bsd2;
    private Integer frontSpeed;
    private Integer frontDistance;
    private Integer roadSign;
    private Integer discernType;
    private Integer roadSignType;
    private Integer fatigueLevel;
    private Integer yawnNum;
    private Integer closedEyesTime;
    private Integer continuousBlik;
    private String tirePressure;
    private String geographicLocation;
    private Integer satellite;
    /**
     * Kept as text exactly as received; it may carry fractions of a second until formatGpsTime
     * runs.
     */
    private String gpsTime;
    private String mapJingDu;
    private String mapWeiDu;
    private Integer status;
    /**
     * The status of a vehicle whose service has expired.
     */
    private boolean isMaturity;
    /**
     * Whether the device is a GPS-only terminal (no video module), as its StandardDeviceInfo says.
     */
    boolean gpsDevice;

    public String getDevIdno() {
        return devIdno;
    }

    /**
     * Set this before passing the status to VehicleInfo.setDeviceStatus, which looks up the owning
     * device by this value at that moment.
     */
    public void setDevIdno(String devIdno) {
        this.devIdno = devIdno;
    }

    public Integer getStatus2() {
        return status2;
    }

    public void setStatus2(Integer status2) {
        this.status2 = status2;
    }

    public Integer getStatus3() {
        return status3;
    }

    public void setStatus3(Integer status3) {
        this.status3 = status3;
    }

    public Integer getStatus4() {
        return status4;
    }

    public void setStatus4(Integer status4) {
        this.status4 = status4;
    }

    public Integer getSpeed() {
        return speed;
    }

    /**
     * Boxed so that a missing speed can stay null; callers must check for null before unboxing.
     */
    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Integer getHuangXiang() {
        return huangXiang;
    }

    public void setHuangXiang(Integer huangXiang) {
        this.huangXiang = huangXiang;
    }

    public Integer getJingDu() {
        return jingDu;
    }

    public void setJingDu(Integer jingDu) {
        this.jingDu = jingDu;
    }

    public Integer getWeiDu() {
        return weiDu;
    }

    public void setWeiDu(Integer weiDu) {
        this.weiDu = weiDu;
    }

    public Integer getParkTime() {
        return parkTime;
    }

    public void setParkTime(Integer parkTime) {
        this.parkTime = parkTime;
    }

    public Integer getLiCheng() {
        return liCheng;
    }

    public void setLiCheng(Integer liCheng) {
        this.liCheng = liCheng;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    public void setFactoryType(Integer factoryType) {
        this.factoryType = factoryType;
    }

    public Integer getYouLiang() {
        return youLiang;
    }

    public void setYouLiang(Integer youLiang) {
        this.youLiang = youLiang;
    }

    public Integer getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(Integer extraFlag) {
        this.extraFlag = extraFlag;
    }

    public Integer getSensor1() {
        return sensor1;
    }

    public void setSensor1(Integer sensor1) {
        this.sensor1 = sensor1;
    }

    public Integer getSensor2() {
        return sensor2;
    }

    public void setSensor2(Integer sensor2) {
        this.sensor2 = sensor2;
    }

    public Integer getSensor3() {
        return sensor3;
    }

    public void setSensor3(Integer sensor3) {
        this.sensor3 = sensor3;
    }

    public Integer getSensor4() {
        return sensor4;
    }

    public void setSensor4(Integer sensor4) {
        this.sensor4 = sensor4;
    }

    public void setSensor5(Integer sensor5) {
        this.sensor5 = sensor5;
    }

    public void setSensor6(Integer sensor6) {
        this.sensor6 = sensor6;
    }

    public void setSensor7(Integer sensor7) {
        this.sensor7 = sensor7;
    }

    public void setSensor8(Integer sensor8) {
        this.sensor8 = sensor8;
    }

    public void setSensor9(Integer sensor9) {
        this.sensor9 = sensor9;
    }

    public void setSensor10(Integer sensor10) {
        this.sensor10 = sensor10;
    }

    public Integer getFactoryDevType() {
        return factoryDevType;
    }

    public void setFactoryDevType(Integer factoryDevType) {
        this.factoryDevType = factoryDevType;
    }

    public Integer getlGps() {
        return lGps;
    }

    public void setlGps(Integer lGps) {
        this.lGps = lGps;
    }

    public void setRecvGps(String recvGps) {
        this.recvGps = recvGps;
    }

    public Integer getLongGps() {
        return longGps;
    }

    public void setLongGps(Integer longGps) {
        this.longGps = longGps;
    }

    public Integer getCarTemp() {
        return carTemp;
    }

    public void setCarTemp(Integer carTemp) {
        this.carTemp = carTemp;
    }

    public Integer getIoStatus() {
        return ioStatus;
    }

    public void setIoStatus(Integer ioStatus) {
        this.ioStatus = ioStatus;
    }

    public Integer getExpandStatus() {
        return expandStatus;
    }

    public void setExpandStatus(Integer expandStatus) {
        this.expandStatus = expandStatus;
    }

    public Integer getAnalogQuantity() {
        return analogQuantity;
    }

    public void setAnalogQuantity(Integer analogQuantity) {
        this.analogQuantity = analogQuantity;
    }

    public Integer getAdas1() {
        return adas1;
    }

    public void setAdas1(Integer adas1) {
        this.adas1 = adas1;
    }

    public Integer getAdas2() {
        return adas2;
    }

    public void setAdas2(Integer adas2) {
        this.adas2 = adas2;
    }

    public Integer getDsm1() {
        return dsm1;
    }

    public void setDsm1(Integer dsm1) {
        this.dsm1 = dsm1;
    }

    public Integer getDsm2() {
        return dsm2;
    }

    public void setDsm2(Integer dsm2) {
        this.dsm2 = dsm2;
    }

    public Integer getBsd1() {
        return bsd1;
    }

    public void setBsd1(Integer bsd1) {
        this.bsd1 = bsd1;
    }

    public Integer getBsd2() {
        return bsd2;
    }

    public void setBsd2(Integer bsd2) {
        this.bsd2 = bsd2;
    }

    public Integer getFrontSpeed() {
        return frontSpeed;
    }

    public void setFrontSpeed(Integer frontSpeed) {
        this.frontSpeed = frontSpeed;
    }

    public Integer getFrontDistance() {
        return frontDistance;
    }

    public void setFrontDistance(Integer frontDistance) {
        this.frontDistance = frontDistance;
    }

    public Integer getRoadSign() {
        return roadSign;
    }

    public void setRoadSign(Integer roadSign) {
        this.roadSign = roadSign;
    }

    public Integer getDiscernType() {
        return discernType;
    }

    public void setDiscernType(Integer discernType) {
        this.discernType = discernType;
    }

    public Integer getRoadSignType() {
        return roadSignType;
    }

    public void setRoadSignType(Integer roadSignType) {
        this.roadSignType = roadSignType;
    }

    public Integer getFatigueLevel() {
        return fatigueLevel;
    }

    public void setFatigueLevel(Integer fatigueLevel) {
        this.fatigueLevel = fatigueLevel;
    }

    public Integer getYawnNum() {
        return yawnNum;
    }

    public void setYawnNum(Integer yawnNum) {
        this.yawnNum = yawnNum;
    }

    public Integer getClosedEyesTime() {
        return closedEyesTime;
    }

    public void setClosedEyesTime(Integer closedEyesTime) {
        this.closedEyesTime = closedEyesTime;
    }

    public Integer getContinuousBlik() {
        return continuousBlik;
    }

    public void setContinuousBlik(Integer continuousBlik) {
        this.continuousBlik = continuousBlik;
    }

    public String getTirePressure() {
        return tirePressure;
    }

    public void setTirePressure(String tirePressure) {
        this.tirePressure = tirePressure;
    }

    public void setGeographicLocation(String geographicLocation) {
        this.geographicLocation = geographicLocation;
    }

    public Integer getSatellite() {
        return satellite;
    }

    public void setSatellite(Integer satellite) {
        this.satellite = satellite;
    }

    /**
     * The untrimmed text is returned unless formatGpsTime has already run on this object, so the
     * order of calls decides the format the caller sees.
     */
    public String getGpsTime() {
        return gpsTime;
    }

    /**
     * Replacing the value undoes an earlier trim, so formatGpsTime has to be called again if the
     * new text may carry fractions.
     */
    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getMapJingDu() {
        return mapJingDu;
    }

    public void setMapJingDu(String mapJingDu) {
        this.mapJingDu = mapJingDu;
    }

    public String getMapWeiDu() {
        return mapWeiDu;
    }

    public void setMapWeiDu(String mapWeiDu) {
        this.mapWeiDu = mapWeiDu;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setIsMaturity(boolean isMaturity) {
        this.isMaturity = isMaturity;
    }

    /**
     * Cuts a gpsTime with fractions of a second ("yyyy-MM-dd HH:mm:ss.S") to its 19 characters.
     */
    public void formatGpsTime() {
        // The null check avoids a NullPointerException, and strings of 19 characters or fewer are
        // left as they are (not padded). A 21-character "yyyy-MM-dd HH:mm:ss.S" becomes 19
        // characters, and a second call changes nothing.
        if (gpsTime != null && gpsTime.length() > 19) {
            gpsTime = gpsTime.substring(0, 19);
        }
    }

    /**
     * Bit 0 of status1 set: the position fix is valid.
     */
    public boolean isGpsValid() {
        // The null check must come first, because unboxing a null status1 would throw. The & 1
        // keeps only bit 0: status1 3 (binary 11) gives true, 2 (binary 10) gives false, and null
        // gives false.
        return getStatus1() != null && (getStatus1() & 1) == 1;
    }

    /**
     * Defaults to false and becomes true only when StandardDeviceInfo.setStatus attaches this
     * status to a device without the MODULE_VIDEO bit. Module 0x61 contains 0x01, so it gives
     * false; module 0x08 lacks 0x01, so it gives true; a null module also gives true, because
     * hasModule returns false. A device built with only MODULE_VIDEO, as the direct-connection
     * screen builds one, gives false.
     */
    public boolean isGpsDevice() {
        return gpsDevice;
    }
}
