package model;

import net.renvonia.cmsv6.bean.MapTypeBean;

/**
 * A map type the user can choose: its type number (map type of the server), its label, and its
 * position in the list of choices. It is the MapTypeBean of the net.renvonia.cmsv6 screens too,
 * whose accessors read and write these fields.
 */
public class AlarmItem extends MapTypeBean {
    public int type;
    public String title;
    public int index;

    @Override
    public int getMapType() {
        return type;
    }

    @Override
    public void setMapType(int mapType) {
        type = mapType;
    }

    @Override
    public String getMapStr() {
        return title;
    }

    @Override
    public void setMapStr(String mapStr) {
        title = mapStr;
    }

    @Override
    public int getnBit() {
        return index;
    }

    @Override
    public void setnBit(int nBit) {
        index = nBit;
    }
}
