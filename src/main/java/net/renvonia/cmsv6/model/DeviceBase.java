/*
 * Extends DeviceObject with an owning user account, a status object, an online test on that
 * status, and channel labels looked up in the inherited comma-separated chnName.
 */
package net.renvonia.cmsv6.model;

import com.renvonia.cmsv6.model.UserAccountEx;

public class DeviceBase extends DeviceObject {

    protected UserAccountEx userAccount;

    public UserAccountEx getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(UserAccountEx userAccount) {
        this.userAccount = userAccount;
    }

    private DeviceStatus status;

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    /**
     * A missing status or a missing online value counts as offline; only a positive online value
     * counts as online.
     */
    public boolean isOnline() {
        return getStatus() != null
                && getStatus().getOnline() != null
                && getStatus().getOnline() > 0;
    }

    public String getChannelName(int index) {
        // Labels are 1-based: index 0 gives "CH 1" unless chnName supplies a name at that
        // position.
        String channelName = "CH " + (index + 1);
        if (chnName != null){
            // split drops trailing empty entries, so for "A,," index 1 gets no name and falls back
            // to "CH 2".
            String[] name = chnName.split(",");
            if (index < name.length){
                channelName = name[index];
            }
        }
        return channelName;
    }

    public boolean hasVideo() {
        return true;
    }
}
