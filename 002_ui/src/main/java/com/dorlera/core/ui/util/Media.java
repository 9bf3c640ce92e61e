package com.dorlera.core.ui.util;

import java.awt.RenderingHints;
import java.awt.Toolkit;

public enum Media {
	/**
	 * Reads the screen resolution when the enum first loads. In a headless environment this throws
	 * HeadlessException, and Media cannot be initialized.
	 */
	TARGET_SCREEN(Toolkit.getDefaultToolkit().getScreenResolution(), 
			java.awt.Image.SCALE_DEFAULT,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR),

	
	/**
	 * Default screen resolution for building widgets.
	 */
	DEFAULT_SCREEN(UserInterfaceUtilities.SCREEN_DPI, 
			java.awt.Image.SCALE_DEFAULT,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR),

	/**
	 * Printer media.
	 */
	PRINT(UserInterfaceUtilities.STANDARD_DPI, 
			java.awt.Image.SCALE_SMOOTH,
			RenderingHints.VALUE_INTERPOLATION_BICUBIC);

	
	
	/**
	 * The DPI (dots per inch - used to calculate pixels per inch) for
	 * this rendering media.
	 */
	private final int dpi;

	/**
	 * Hint used to scale the image for this media.
	 * The value must be one of Image.SCALE_xxxxxxx
	 */
	private final int imageScalingHint;

	/**
	 * Hint used to achieve anti-aliasing for images displayed on this media.
	 * This value must be a supported RenderingHints.VALUE_INTERPOLATION_xxxxx value.
	 */
	private final Object interpolationRenderingHint;



	/**
	 * DPI values are divided by the DEFAULT_SCREEN DPI to get scale factors, so PRINT at 72 DPI
	 * scales images by 72 / 96 = 0.75.
	 */
	private Media(int dpi, int imageScalingHint, Object interpolationRenderingHint) {
		this.dpi = dpi;
		this.imageScalingHint = imageScalingHint;
		this.interpolationRenderingHint = interpolationRenderingHint;
	}

	/**
	 * Gets the DPI (dots per inch) for this media.
	 * @return The dpi for this media.
	 */
	public int getDPI() {
		return dpi;
	}

	/**
	 * Gets the image scaling hint for this media.
	 * @return The image scaling hint for this media.
	 */
	public int getImageScalingHint() {
		return imageScalingHint;
	}

	/**
	 * Gets the interpolation rendering hint for this media.
	 * @return The interpolation rendering hint for this media.
	 */
	public Object getInterpolationRenderingHint() {
		return interpolationRenderingHint;
	}
}
