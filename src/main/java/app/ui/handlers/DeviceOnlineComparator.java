/*
 * Orders device list nodes by looking up each node's vehicle: nodes with no vehicle come first,
 * then online vehicles sorted by name, then offline vehicles.
 */
package app.ui.handlers;

import com.renvonia.cmsv6.model.ListNode;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.view.DeviceListActivity;

import java.util.Comparator;

public class DeviceOnlineComparator implements Comparator<Object> {
  public final DeviceListActivity activity;

  public DeviceOnlineComparator(DeviceListActivity activity) {
    this.activity = activity;
  }

  public int compare(Object o1, Object o2) {
    ListNode node1 = (ListNode) o1;
    ListNode node2 = (ListNode) o2;
    VehicleInfo vehicle1 = this.activity.app.getVehicleByIdno(node1.getOid());
    VehicleInfo vehicle2 = this.activity.app.getVehicleByIdno(node2.getOid());
    // Two offline vehicles compare equal, so their relative order is left to the sort.
    if (vehicle1 != null && vehicle2 != null) {
      return vehicle1.isOnline() && vehicle2.isOnline() ? node1.getName()
              .compareTo(node2.getName()) : (vehicle1
              .isOnline() ? -1 : (vehicle2.isOnline() ? 1 : 0));
    } else {
      // A node without a vehicle sorts before one that has a vehicle, whether that vehicle is
      // online or not.
      return vehicle1 == null && vehicle2 == null ? 0 : (vehicle1 == null ? -1 : 1);
    }
  }
}
