// Stand-in for the Millennial Media SDK: the app's identity with Millennial.
package com.millennialmedia;

public class AppInfo {

    private String mediator;
    private String siteId;

    public AppInfo setMediator(String mediator) {
        this.mediator = mediator;
        return this;
    }

    public AppInfo setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }

    @Override
    public String toString() {
        return "AppInfo{mediator=" + mediator + ", siteId=" + siteId + '}';
    }
}
