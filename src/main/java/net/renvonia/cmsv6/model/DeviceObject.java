/*
 * Holds one device's list record as nullable fields with plain accessors; nothing is validated or
 * derived. idno, devGroupId, mapValid, driverTele and chnName have no setter, so only code outside
 * these accessors, or a subclass for chnName, gives them a value.
 */
package net.renvonia.cmsv6.model;

/**
 * A device of the CMSV6 vehicle list ("vehicles"); the field names are its keys. devType 1 is a
 * vehicle terminal, 3 a mobile video device (whose fix is mapValid); module holds capability
 * bits; chnName and tempName are comma-separated.
 */
public class DeviceObject {
    /**
     * Every field is a wrapper or String and starts null; a caller comparing getDevType() or
     * getModule() with an int unboxes it and throws NullPointerException when the value is absent.
     */
    private String idno;
    private Integer chnCount;
    private Integer devGroupId;
    private Integer icon;
    private Integer devType;
    private Integer module;
    private Integer mapValid;
    private String driverName;
    private String driverTele;
    private Integer tempCount;
    private String tempName;
    /**
     * The only protected field, so a subclass can assign it directly.
     */
    protected String chnName;

    public String getIdno() {
        return idno;
    }

    public Integer getChnCount() {
        return chnCount;
    }

    public void setChnCount(Integer chnCount) {
        this.chnCount = chnCount;
    }

    public Integer getDevGroupId() {
        return devGroupId;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public Integer getDevType() {
        return devType;
    }

    public void setDevType(Integer devType) {
        this.devType = devType;
    }

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public Integer getMapValid() {
        return mapValid;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverTele() {
        return driverTele;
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

    public String getChnName() {
        return chnName;
    }
}
