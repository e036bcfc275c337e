/*
 * A serializable bean that holds one status record as a flat set of nullable fields, most of them
 * Integer and a few String. A caller creates it with the no-argument constructor and then fills it
 * through the setters. The matching getters read the values back. There is no logic linking
 * fields, so each getter returns exactly what its setter last stored, or null if that setter was
 * never called. No field is final, so an instance can be refilled and reused, and nothing here
 * coordinates concurrent writes.
 */
package com.renvonia.cmsv6.model;

import java.io.Serializable;

/**
 * 设备状态
 */
public class DeviceStatusLite implements Serializable {

    /**
     * Fixes the stream version of this class for Java serialization. Changing it makes streams
     * written with the old value fail to deserialize with InvalidClassException, so it should
     * change only when the field layout changes incompatibly.
     */
    private static final long serialVersionUID = 0x000000030L;
    /**
     * Every field is a boxed Integer or a String rather than a primitive, so an absent value stays
     * null instead of collapsing to 0. A caller that unboxes a getter result must check for null
     * first or get a NullPointerException. Because Integer and String are both Serializable, the
     * whole object serializes; adding a field of a non-serializable type would break that.
     */
    private Integer ac;
    private Integer adas1;
    private Integer adas2;
    private Integer aq;
    private Integer bsd1;
    private Integer bsd2;

    /**
     * Fields are declared in character order of their names, not numeric order. For example, p10
     * sits between p1 and p2 because '1' then '0' sorts before '2'. The getters and setters below
     * follow the same order.
     */
    private Integer cet;
    private Integer ct;
    private Integer dsm1;
    private Integer dsm2;
    private Integer dst;
    private Integer dt;
    private Integer dvt;
    private Integer ef;
    private Integer es;
    private Integer fdt;
    private Integer fl;
    private Integer ft;
    private Integer fvs;
    /**
     * gt and gw are the first String fields in the list. Unlike the Integer fields, their content
     * has no fixed type, and nothing here parses or checks it, so any format rule is left to
     * whoever fills or reads them.
     */
    private String gt;
    private String gw;
    private Integer hx;

    /**
     * Being a String, id keeps leading zeros and non-digit characters unchanged. Nothing in this
     * class requires it to be set or unique.
     */
    private String id;
    private Integer ios;
    /**
     * lat and lng are Integer while mlat and mlng further down are String. Each of the four is
     * stored on its own, and setting one never updates another.
     */
    private Integer lat;
    private Integer lc;
    private Integer lg;
    private Integer lng;
    private Integer ls;
    private String mlat;
    private String mlng;
    private Integer net;
    private Integer ol;
    /**
     * p1 to p10 are ten separate Integer fields rather than an array. Each is reached only through
     * its own accessor, and there is no indexed or looped access.
     */
    private Integer p1;
    private Integer p10;
    private Integer p2;
    private Integer p3;
    private Integer p4;
    private Integer p5;
    private Integer p6;
    private Integer p7;
    private Integer p8;
    private Integer p9;
    private Integer pk;
    private String pss;
    private Integer pt;
    private Integer rfd;
    private Integer rft;
    private String rt;

    /**
     * s1 to s4, and t1 to t4 below, follow the same pattern: numbered but independent Integer
     * fields, each with its own getter and setter.
     */
    private Integer s1;
    private Integer s2;
    private Integer s3;
    private Integer s4;
    private Integer sn;
    private Integer sp;
    private Integer t1;
    private Integer t2;
    private Integer t3;
    private Integer t4;
    private String tp;
    private Integer wc;
    private Integer yl;
    private Integer yn;


    /**
     * Calls only Object's constructor, leaving every field null. Keeping a public no-argument
     * constructor is what bean-style frameworks and reflection need to create an instance before
     * calling the setters.
     */
    public    DeviceStatusLite(){
        super() ;
    }


    /**
     * Getters hand back the stored reference directly. Integer and String are immutable, so a
     * caller cannot change this object's state through a returned value.
     */
    public Integer getAc() {
        return ac;
    }

    public Integer getAdas1() {
        return adas1;
    }

    public Integer getAdas2() {
        return adas2;
    }

    public Integer getAq() {
        return aq;
    }

    public Integer getBsd1() {
        return bsd1;
    }

    public Integer getBsd2() {
        return bsd2;
    }

    public Integer getCet() {
        return cet;
    }

    public Integer getCt() {
        return ct;
    }

    public Integer getDsm1() {
        return dsm1;
    }

    public Integer getDsm2() {
        return dsm2;
    }

    public Integer getDst() {
        return dst;
    }

    public Integer getDt() {
        return dt;
    }

    public Integer getDvt() {
        return dvt;
    }

    public Integer getEf() {
        return ef;
    }

    public Integer getEs() {
        return es;
    }

    public Integer getFdt() {
        return fdt;
    }

    public Integer getFl() {
        return fl;
    }

    public Integer getFt() {
        return ft;
    }

    public Integer getFvs() {
        return fvs;
    }

    public String getGt() {
        return gt;
    }

    public String getGw() {
        return gw;
    }

    public Integer getHx() {
        return hx;
    }

    public String getId() {
        return id;
    }

    public Integer getIos() {
        return ios;
    }

    public Integer getLat() {
        return lat;
    }

    public Integer getLc() {
        return lc;
    }

    public Integer getLg() {
        return lg;
    }

    public Integer getLng() {
        return lng;
    }

    public Integer getLs() {
        return ls;
    }

    public String getMlat() {
        return mlat;
    }

    public String getMlng() {
        return mlng;
    }

    public Integer getNet() {
        return net;
    }

    public Integer getOl() {
        return ol;
    }

    public Integer getP1() {
        return p1;
    }

    public Integer getP10() {
        return p10;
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

    public Integer getP5() {
        return p5;
    }

    public Integer getP6() {
        return p6;
    }

    public Integer getP7() {
        return p7;
    }

    public Integer getP8() {
        return p8;
    }

    public Integer getP9() {
        return p9;
    }

    public Integer getPk() {
        return pk;
    }

    public String getPss() {
        return pss;
    }

    public Integer getPt() {
        return pt;
    }

    public Integer getRfd() {
        return rfd;
    }

    public Integer getRft() {
        return rft;
    }

    public String getRt() {
        return rt;
    }

    public Integer getS1() {
        return s1;
    }

    public Integer getS2() {
        return s2;
    }

    public Integer getS3() {
        return s3;
    }

    public Integer getS4() {
        return s4;
    }

    public Integer getSn() {
        return sn;
    }

    public Integer getSp() {
        return sp;
    }

    public Integer getT1() {
        return t1;
    }

    public Integer getT2() {
        return t2;
    }

    public Integer getT3() {
        return t3;
    }

    public Integer getT4() {
        return t4;
    }

    public String getTp() {
        return tp;
    }

    public Integer getWc() {
        return wc;
    }

    public Integer getYl() {
        return yl;
    }

    public Integer getYn() {
        return yn;
    }

    /**
     * Setters store the argument as given, with no range check or null check. Passing null clears
     * a field back to its unset state.
     */
    public void setAc(Integer ac) {
        this.ac = ac;
    }

    public void setAdas1(Integer adas1) {
        this.adas1 = adas1;
    }

    public void setAdas2(Integer adas2) {
        this.adas2 = adas2;
    }

    public void setAq(Integer aq) {
        this.aq = aq;
    }

    public void setBsd1(Integer bsd1) {
        this.bsd1 = bsd1;
    }

    public void setBsd2(Integer bsd2) {
        this.bsd2 = bsd2;
    }

    public void setCet(Integer cet) {
        this.cet = cet;
    }

    public void setCt(Integer ct) {
        this.ct = ct;
    }

    public void setDsm1(Integer dsm1) {
        this.dsm1 = dsm1;
    }

    public void setDsm2(Integer dsm2) {
        this.dsm2 = dsm2;
    }

    public void setDst(Integer dst) {
        this.dst = dst;
    }

    public void setDt(Integer dt) {
        this.dt = dt;
    }

    public void setDvt(Integer dvt) {
        this.dvt = dvt;
    }

    public void setEf(Integer ef) {
        this.ef = ef;
    }

    public void setEs(Integer es) {
        this.es = es;
    }

    public void setFdt(Integer fdt) {
        this.fdt = fdt;
    }

    public void setFl(Integer fl) {
        this.fl = fl;
    }

    public void setFt(Integer ft) {
        this.ft = ft;
    }

    public void setFvs(Integer fvs) {
        this.fvs = fvs;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public void setGw(String gw) {
        this.gw = gw;
    }

    public void setHx(Integer hx) {
        this.hx = hx;
    }

    /**
     * Any string is accepted, including an empty one, and no trimming is applied.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIos(Integer ios) {
        this.ios = ios;
    }

    public void setLat(Integer lat) {
        this.lat = lat;
    }

    public void setLc(Integer lc) {
        this.lc = lc;
    }

    public void setLg(Integer lg) {
        this.lg = lg;
    }

    public void setLng(Integer lng) {
        this.lng = lng;
    }

    public void setLs(Integer ls) {
        this.ls = ls;
    }

    public void setMlat(String mlat) {
        this.mlat = mlat;
    }

    public void setMlng(String mlng) {
        this.mlng = mlng;
    }

    public void setNet(Integer net) {
        this.net = net;
    }

    public void setOl(Integer ol) {
        this.ol = ol;
    }

    public void setP1(Integer p1) {
        this.p1 = p1;
    }

    public void setP10(Integer p10) {
        this.p10 = p10;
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

    public void setP5(Integer p5) {
        this.p5 = p5;
    }

    public void setP6(Integer p6) {
        this.p6 = p6;
    }

    public void setP7(Integer p7) {
        this.p7 = p7;
    }

    public void setP8(Integer p8) {
        this.p8 = p8;
    }

    public void setP9(Integer p9) {
        this.p9 = p9;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public void setPss(String pss) {
        this.pss = pss;
    }

    public void setPt(Integer pt) {
        this.pt = pt;
    }

    public void setRfd(Integer rfd) {
        this.rfd = rfd;
    }

    public void setRft(Integer rft) {
        this.rft = rft;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public void setS1(Integer s1) {
        this.s1 = s1;
    }

    public void setS2(Integer s2) {
        this.s2 = s2;
    }

    public void setS3(Integer s3) {
        this.s3 = s3;
    }

    public void setS4(Integer s4) {
        this.s4 = s4;
    }

    public void setSn(Integer sn) {
        this.sn = sn;
    }

    public void setSp(Integer sp) {
        this.sp = sp;
    }

    public void setT1(Integer t1) {
        this.t1 = t1;
    }

    public void setT2(Integer t2) {
        this.t2 = t2;
    }

    public void setT3(Integer t3) {
        this.t3 = t3;
    }

    public void setT4(Integer t4) {
        this.t4 = t4;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setWc(Integer wc) {
        this.wc = wc;
    }

    public void setYl(Integer yl) {
        this.yl = yl;
    }

    public void setYn(Integer yn) {
        this.yn = yn;
    }
}
