package com.renvonia.cmsv6.model;

/**
 * A device of an 808 vehicle ("dl"); the field names are its keys: id device IDNO, md module
 * bits, cn/cc channel names and count, io/ic IO names and count, tn/tc temperature sensor names
 * and count. Names are comma-separated.
 */
public class DeviceLiteEx {
    private String id;
    private Integer md;
    private String cn;
    private Integer cc;
    private String io;
    private Integer ic;
    private String tn;
    private Integer tc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getMd() {
        return md;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public Integer getCc() {
        return cc;
    }

    public String getIo() {
        return io;
    }

    public Integer getIc() {
        return ic;
    }

    public void setIc(Integer ic) {
        this.ic = ic;
    }

    public String getTn() {
        return tn;
    }

    public Integer getTc() {
        return tc;
    }
}
