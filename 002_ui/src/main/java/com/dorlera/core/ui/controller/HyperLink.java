package com.dorlera.core.ui.controller;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.Locale;

/** This class provides a basic utility for allowing users to follow external
 * information such as web sites and files.
 * <PRE>
 * <B>Usage:</B>
 *      HyperLink link = new HyperLink ("http://www.vendor.example");
 *      link.follow();
 * </PRE>
 * This utility does not support advanced operations such as user cancellation,
 * monitoring of progress, bandwidth management, etc.  Please refrain
 * from overextending the capabilities of this class.  Such functionality belongs
 * in an external download component rather than this simple class.
 *
 */
public class HyperLink {
    private static final String WIN_ID = "Windows";
	private static final String WIN_PATH = "rundll32";
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
	private static final String UNIX_PATH = "netscape";
	private static final String UNIX_FLAG = "-remote openURL";

	/** The web URL same format as used in a browser. */
	private final String url;

    /**
     * Public contructor.
     * @param url The url address to open.
     */
    public HyperLink (String url) {
		this.url = url;
	}

    /** Launch the default browser and initialize the specified URL.
     * @throws Exception If an error occurs opening the URL.
     */
    public void follow() throws Exception {
        // Try to open the default browser if possible
        URI uri;

        // The scheme test ignores case and uses a fixed locale, so the result does not depend on
        // the user's default locale.
        if (url.toLowerCase (Locale.ENGLISH).startsWith ("http:") || url.toLowerCase (Locale.ENGLISH).startsWith ("https:")) {
            try {
                // URI.create rejects malformed syntax. That error is rethrown with the offending
                // address in the message.
                uri = URI.create (url);
            } catch (Exception ex) {
                throw new RuntimeException (
                            String.format ("Invalid web address: %s", url), ex);
            }
        } else {
            File htmlFile = new File (url);
            if (!htmlFile.exists()) {
                throw new RuntimeException (
                            String.format ("Invalid file path: %s", url));
            }

            // The canonical form resolves relative paths and ".." segments before the path is
            // handed to the browser.
            uri = htmlFile.getCanonicalFile().toURI();
        }

        try {
            // Fails when the platform does not support Desktop browsing. That failure is wrapped
            // with the address as well.
            Desktop.getDesktop().browse (uri);
        } catch (Exception e) {
            throw new RuntimeException (
                        String.format ("Unable to open web browser at %s", url), e);
        }
    }

    private static boolean isWindowsPlatform() {
        String os = System.getProperty ("os.name");
        return (os != null && os.startsWith (WIN_ID));
    }
}
