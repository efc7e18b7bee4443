package com.lansosdk.box;

// Stand-in for the live-stream pusher the camera live runnable holds (a network streaming part):
// nothing is ever pushed, so it reports not pushing and stopping does nothing.
public class LivePusher {
    public boolean isPushing() { return false; }
    public void stopPush() {}
    public void stopLive() {}
}
