package com.lansosdk.aex.engine.layer;

/** Stand-in for a pre-composition layer of the AE template's render graph; its composition prepares nothing. */
public class PreCompLayer {
    /** The pre-composition drawn by this layer. */
    public static class Composition {
        public void prepare() {
        }
    }

    public final Composition composition = new Composition();
}
