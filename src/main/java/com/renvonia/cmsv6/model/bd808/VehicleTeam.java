package com.renvonia.cmsv6.model.bd808;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle group (team or company): a node of the group tree. The field names are the keys of
 * the server's group record (h_2.fillFromJson fills them by name).
 */
public class VehicleTeam {
    private Integer id;
    private Integer parentId;
    private String name;
    private Integer level;
    /**
     * Vehicles directly in this group.
     */
    private int vehiCount;
    private List<VehicleTeam> lstChildTeam = new ArrayList<VehicleTeam>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void addVehiCount() {
        vehiCount++;
    }

    public int getVehiCount() {
        return vehiCount;
    }

    public void addChildTeam(VehicleTeam team) {
        lstChildTeam.add(team);
    }

    /**
     * The child groups; never null.
     */
    public List<VehicleTeam> getLstChildTeam() {
        return lstChildTeam;
    }
}
