/*
 * Provider lookup key: data detected as SVG is VECTOR_IMAGE, anything else RASTER_IMAGE.
 */
package com.dorlera.core.ui.util;

public enum ImageType {
    RASTER_IMAGE,
    VECTOR_IMAGE
}
