/*
 * Export resolution choices from 360P up to 4K, listed in no particular order.
 */
package com.lansosdk.box;

public enum LSOExportType {
    TYPE_1080P, TYPE_360P, TYPE_480P, TYPE_4K, TYPE_540P, TYPE_720P;
}
