package com.lansosdk.aex;

/** Stand-in for the AE template's GPU render graph (layers, frame buffers): none is built on the JVM. */
public class AexRenderContent {
}
