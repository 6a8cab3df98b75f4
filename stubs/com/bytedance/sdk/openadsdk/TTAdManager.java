// Stand-in for the Pangle (TT) ad SDK manager: there is no ad service here, so it offers no ad.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
}
