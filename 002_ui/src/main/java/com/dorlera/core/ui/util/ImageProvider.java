/*
 * Per-ImageType strategy, chosen by ImageProviderFactory, that builds, measures and rescales icons
 * from raw image bytes.
 */
package com.dorlera.core.ui.util;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public interface ImageProvider {
    ImageIcon getImageIcon(byte[] imageFile);

    Dimension getImageDimension(byte[] imageFile);

    ImageIcon scaleImageIcon(AdvancedImageIcon advancedImageIcon, int targetWidth, int targetHeight, Media media);
}
