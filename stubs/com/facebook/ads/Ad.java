// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): any ad of the SDK.
package com.facebook.ads;

public interface Ad {
}
