/*
 * Catalogs named display resolutions, each with a width, a height and a display name, and checks
 * them against a graphics device's bounds. FULL_SCREEN is special: its size starts as the default
 * toolkit screen size, and setDefaultScreenDevice overwrites it. Those mutable fields are
 * therefore global state shared by every caller. forName looks constants up by display name.
 */
package com.dorlera.core.ui.screen;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Toolkit;

public enum ScreenDimension {

  FULL_SCREEN(getDefaultAdapterScreenSize().width, getDefaultAdapterScreenSize().height, "Full Screen"),
  VGA_640x480(640, 480, "VGA"),
  SVGA_800x600(800, 600, "SVGA"),
  XGA_1024x768(1024, 768, "XGA"),
  SXGA_1280x1024(1280, 1024, "SXGA"),
  WXGA_1366x768(1366, 768, "WXGA-1"),
  WXGA_1440x900(1440, 900, "WXGA-2"),
  HDP_1600x900(1600, 900, "HD+"),
  UXGA_1600x1200(1600, 1200, "UXGA"),
  WSXGA_1680x1050(1680, 1050, "WSXGA"),
  WUXGA_1920x1080(1920, 1080, "TRUE-HD"),
  WUXGA_1920x1200(1920, 1200, "WUXGA"),
  QXGA_2048x1536(2048, 1536, "QXGA"),
  WQHD_2560x1440(2560, 1440, "WQHD"),
  QSXGA_2560x2048(2560, 2048, "QSXGA")
  ;

  /**
   * These fields are not final so that FULL_SCREEN can be resized at run time. Only
   * setDefaultScreenDevice writes them, and only for FULL_SCREEN.
   */
  private int width;
  private int height;
  private String name;

  ScreenDimension(final int width, final int height, final String name){
    this.width = width;
    this.height = height;
    this.name = name;
  }

  public String getDescription() {
    // Example: XGA_1024x768 yields "1024x768 (XGA)".
    return this.width + "x" + this.height + " (" + this.name + ")";
  }

  public String getDescription(final GraphicsDevice displayAdaptor) {
    // For FULL_SCREEN this check is always true, so its text shows the device's current bounds
    // instead of the stored width and height.
    if( isNativeDimension(displayAdaptor) )
      return displayAdaptor.getDefaultConfiguration().getBounds().width + "x" + displayAdaptor.getDefaultConfiguration().getBounds().height + " (" + this.name + ")";
    else
      return getDescription();
  }

  public int getHeight() { return this.height; }

  public String getName() { return this.name; }

  public int getWidth() { return this.width; }

  /**
   * The comparison is against the default toolkit screen, not a given device. FULL_SCREEN can
   * therefore fail this check once setDefaultScreenDevice has given it another device's size.
   */
  public boolean isNativeDimension() {
    Dimension screenSize = getDefaultAdapterScreenSize();
    return (this.width == screenSize.width && this.height == screenSize.height);
  }

  public boolean isNativeDimension(final GraphicsDevice displayAdaptor) {
    if( FULL_SCREEN.equals(this) )
      return true;
    Dimension screenSize = getScreenSize(displayAdaptor);
    return (this.width == screenSize.width && this.height == screenSize.height);
  }

  public boolean isValid(final GraphicsDevice displayAdaptor) {
    Dimension fullScreenBounds = getScreenSize(displayAdaptor);
    // Example: on a 1920x1080 device, UXGA_1600x1200 is invalid because 1200 exceeds 1080, while
    // WUXGA_1920x1080 is valid.
    return this.width <= fullScreenBounds.width && this.height <= fullScreenBounds.height;
  }

  /**
   * Matching is on the exact, case-sensitive display name, not the constant name. "TRUE-HD" finds
   * WUXGA_1920x1080, while an unknown name or null returns null.
   */
  public static ScreenDimension forName(final String name) {
    for(ScreenDimension dim : values())
      if( dim.getName().equals(name) )
        return dim;
    return null;
  }

  private static Dimension getDefaultAdapterScreenSize() {
    return Toolkit.getDefaultToolkit().getScreenSize();
  }

  public static Dimension getScreenSize(final GraphicsDevice graphicsDevice) {
    Rectangle bounds = graphicsDevice.getDefaultConfiguration().getBounds();
    return new Dimension(bounds.width, bounds.height);
  }

  public static void setDefaultScreenDevice(final GraphicsDevice graphicsDevice) {
    // The bounds come from the device's default configuration, so FULL_SCREEN takes that monitor's
    // own size even when it differs from the toolkit screen size.
    ScreenDimension.FULL_SCREEN.width = graphicsDevice.getDefaultConfiguration().getBounds().width;
    ScreenDimension.FULL_SCREEN.height = graphicsDevice.getDefaultConfiguration().getBounds().height;
  }

}
