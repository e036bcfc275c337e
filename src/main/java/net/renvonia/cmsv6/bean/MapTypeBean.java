/*
 * Plain holder for one map option: an integer map type, a display name and an integer nBit, each
 * read and written through its own getter and setter.
 */
package net.renvonia.cmsv6.bean;

public class MapTypeBean {
	private int    mapType;//地图类型
	private int     nBit;
	private String mapStr;//显示名称

	public String getMapStr() {
		return mapStr;
	}
	public int getnBit() {
		return nBit;
	}

	public void setnBit(int nBit) {
		this.nBit = nBit;
	}
	public void setMapStr(String mapStr) {
		this.mapStr = mapStr;
	}
	public int getMapType() {
		return mapType;
	}
	public void setMapType(int mapType) {
		this.mapType = mapType;
	}
}
