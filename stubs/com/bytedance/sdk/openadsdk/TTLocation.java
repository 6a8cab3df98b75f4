// Stand-in for the Pangle (TT) ad SDK: a location the app may hand to the SDK.
package com.bytedance.sdk.openadsdk;

public class TTLocation {
}
