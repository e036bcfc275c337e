package com.renvonia.cmsv6.model;

import com.renvonia.cmsv6.R;

/**
 * One recording found by a playback search: the raw record (handed back unchanged to the player),
 * its decoded fields and whether it is the file being played.
 */
public class SearchFile {
    private byte[] orginalFile;
    private int orginalLen;
    /**
     * The decoded record text.
     */
    private String fileInfo;
    private String name;
    private int year;
    private int month;
    private int day;
    /**
     * Begin and end in seconds since midnight.
     */
    private int beginTime;
    private int endTime;
    private String devIdno;
    private Integer chn;
    private int fileLength;
    /**
     * 0 normal, 1 alarm.
     */
    private int fileType;
    /**
     * 1 device, 2 storage server, 4 download server.
     */
    private int location;
    private int svrId;
    /**
     * Channels of a multi-channel file, one bit each; 0 for a one-channel file.
     */
    private Integer chnMask;
    private int alarmInfo;
    private int fileOffset;
    private boolean recording;
    private boolean stream;
    private Boolean isPlaying;

    /**
     * The string of a file type: -1 all, 0 normal, 1 alarm.
     */
    public static Integer sGetFileTypeRsID(int fileType) {
        if (fileType == 0) {
            return R.string.normal_file;
        } else if (fileType == 1) {
            return R.string.event_file;
        }
        return R.string.all;
    }

    /**
     * Keeps the raw record and its length.
     */
    public void setOrginalFileInfo(byte[] file, int len) {
        this.orginalFile = file;
        this.orginalLen = len;
    }

    public byte[] getOrginalFile() {
        return orginalFile;
    }

    public int getOrginalLen() {
        return orginalLen;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getDevIdno() {
        return devIdno;
    }

    public void setDevIdno(String devIdno) {
        this.devIdno = devIdno;
    }

    public Integer getChn() {
        return chn;
    }

    public void setChn(Integer chn) {
        this.chn = chn;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setSvrId(int svrId) {
        this.svrId = svrId;
    }

    public Integer getChnMask() {
        return chnMask;
    }

    public void setChnMask(Integer chnMask) {
        this.chnMask = chnMask;
    }

    public void setAlarmInfo(int alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public Boolean getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(Boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * The time range for display, "HH:mm:ss - HH:mm:ss".
     */
    public String getFileTime() {
        return util.DateFormatter.formatTime(beginTime) + " - " + util.DateFormatter.formatTime(endTime);
    }
}
