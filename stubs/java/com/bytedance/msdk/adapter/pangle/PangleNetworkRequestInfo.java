// Stand-in for GroMore's Pangle fallback request (com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo).
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    public final String appId;
    public final String rit;

    public PangleNetworkRequestInfo(String appId, String rit) {
        this.appId = appId;
        this.rit = rit;
    }
}
