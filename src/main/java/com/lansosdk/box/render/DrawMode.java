/*
 * Enumerates two draw modes, DEFAULT and NORMAL.
 */
package com.lansosdk.box.render;

import com.lansosdk.box.*;

public enum DrawMode {
    DEFAULT, NORMAL;
}
