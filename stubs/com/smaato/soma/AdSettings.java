// Stand-in for the Smaato SDK (obfuscated members): the ids an ad request is made for; a = publisher id, b = ad space id.
package com.smaato.soma;

public class AdSettings {

    private long publisherId;
    private long adSpaceId;

    public void a(long publisherId) {
        this.publisherId = publisherId;
    }

    public void b(long adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public long getAdSpaceId() {
        return adSpaceId;
    }
}
