/*
 * Holds one static AtomicBoolean, which is null until it is assigned.
 */
package com.lansosdk.box;

public class SharedFlags {
    public static java.util.concurrent.atomic.AtomicBoolean ready;
}
