// Stand-in for Tencent IM (old API) com.tencent.TIMUser: the account to sign in with. The stand-in
// signs in by identifier; account type and app id are kept as given.
package com.tencent;

public class TIMUser {

    private String accountType = "";
    private String appIdAt3rd = "";
    private String identifier = "";

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }

    public String getAppIdAt3rd() {
        return appIdAt3rd;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
