/*
 * Keeps the rendered image in memory instead of writing it out: the transcoder's createImage
 * allocates an ARGB buffer, writeImage stores the result, and getImage returns it after transcode.
 * setDimensions sets the width and height hints.
 */
package com.dorlera.core.ui.util.batik;

import java.awt.image.BufferedImage;

import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

public final class SVGTranscoderBatik extends ImageTranscoder {

    private BufferedImage image = null;

    public BufferedImage createImage(int width, int height) {
        image = new BufferedImage(width,
                height,
                BufferedImage.TYPE_INT_ARGB);
        return image;
    }
    public void writeImage(BufferedImage img, TranscoderOutput output) {
        // The output is ignored, so transcode may be given a null output.
        image = img;
    }
    public BufferedImage getImage() {
        return image;
    }

    public void setDimensions(Float width, Float height) {
        hints.put(KEY_WIDTH, width);
        hints.put(KEY_HEIGHT, height);
    }
}
