/*
 * Enumerates a single texture type, TEXTURE_EXT.
 */
package com.lansosdk.box.render;

import com.lansosdk.box.*;

public enum TextureType {
    TEXTURE_EXT;
}
