/*
 * Empty interface: it declares no methods, so it only marks types.
 */
package com.lansosdk.box;

public interface EncodeProgressListener {
}
