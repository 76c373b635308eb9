// Stand-in for the Millennial Media ads SDK (com.millennialmedia): the app's site id holder.
package com.millennialmedia;

public class AppInfo {

    private String siteId;

    public AppInfo setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }

    public String getSiteId() {
        return siteId;
    }
}
