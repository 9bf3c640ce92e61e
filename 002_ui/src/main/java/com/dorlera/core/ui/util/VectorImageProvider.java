/*
 * Extends ImageProvider without adding any members; SVGImageProviderBatik implements it.
 */
package com.dorlera.core.ui.util;

public interface VectorImageProvider extends ImageProvider {
}
