/*
 * Holds one record's values in public fields, each paired with a getter and setter that read or
 * write that field directly, without checks or conversion.
 */
package com.renvonia.cmsv6.model;

import java.util.List;

/**
 * No constructor is declared, so the default one leaves every field null until it is assigned.
 */
public class VehicleLiteEx {
    public String adt;
    /**
     * setDl stores the caller's list itself and getDl returns that same object, so changes made
     * through either are shared; it is null until set.
     */
    public List<DeviceLiteEx> dl;
    public String dt;
    /**
     * Integer fields are boxed: unset ones read as null, and unboxing such a value into an int
     * throws NullPointerException.
     */
    public Integer ic;
    public String nm;
    public Integer pid;
    public Integer st;
    public String vtp;
    public String dn;
    public String phone;
    public String abbr;

    public String getAdt() {
        return adt;
    }

    public List<DeviceLiteEx> getDl() {
        return dl;
    }

    public String getDt() {
        return dt;
    }

    public Integer getIc() {
        return ic;
    }

    public String getNm() {
        return nm;
    }

    public Integer getPid() {
        return pid;
    }

    public Integer getSt() {
        return st;
    }

    public String getVtp() {
        return vtp;
    }

    public void setAdt(String adt) {
        this.adt = adt;
    }

    public void setDl(List<DeviceLiteEx> dl) {
        this.dl = dl;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setIc(Integer ic) {
        this.ic = ic;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setSt(Integer st) {
        this.st = st;
    }

    public void setVtp(String vtp) {
        this.vtp = vtp;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }
}
