// Stand-in for the Amazon Mobile Ads SDK: an ad the SDK reports on.
package com.amazon.device.ads;

public interface Ad {
}
