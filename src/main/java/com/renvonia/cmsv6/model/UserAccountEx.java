package com.renvonia.cmsv6.model;

/**
 * The account of a CMSV6 device ("userAccount"): the vehicle's display name, and the account id
 * that status polling asks for.
 */
public class UserAccountEx {
    private String name;
    private String account;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
