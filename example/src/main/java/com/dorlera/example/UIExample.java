/*
 * Reads the sample SVG from the class path on the main thread, then builds the window on the Swing
 * event thread. The controller, tied to the frame, serves the file chooser and the error display.
 * The Open button swaps the image in the shared view, and About opens a dialog over the frame.
 */
package com.dorlera.example;

import com.dorlera.core.ui.component.image.ImageViewPanel;
import com.dorlera.core.ui.controller.UserInterfaceController;
import com.dorlera.core.ui.controller.UserInterfaceControllerImpl;
import com.dorlera.core.ui.dialog.AboutDialog;
import com.dorlera.core.ui.factory.UIComponentFactory;
import com.dorlera.core.ui.filter.ImageFileFilter;
import com.dorlera.core.ui.util.ImageProviderUtility;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Plays the caller of the UI library: a frame with an image view showing an SVG loaded through the image providers,
 * a button that opens another image through the controller's file chooser, and the About dialog.
 */
public final class UIExample {

    private UIExample() {
    }

    public static void main(String[] args) throws IOException {
        // The name is resolved against this class's package; try-with-resources closes the stream
        // once the bytes are read.
        try (InputStream in = UIExample.class.getResourceAsStream("sample.svg")) {
            byte[] sample = in.readAllBytes();
            // Swing components are built and shown on the event dispatch thread; only the byte
            // array crosses over.
            SwingUtilities.invokeLater(() -> show(sample));
        }
    }

    private static void show(byte[] image) {
        JFrame frame = new JFrame("UI example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        UserInterfaceController controller = new UserInterfaceControllerImpl(frame);
        ImageViewPanel view = new ImageViewPanel();
        view.setImage(ImageProviderUtility.getImageIcon(image).getImage());
        // Set again after each new image, as in the Open action below.
        view.setFitOption(ImageViewPanel.FitOption.FIT_WINDOW);

        JPanel buttons = new JPanel();
        buttons.add(UIComponentFactory.buildButton("Open image...", "Show another image", null, e -> {
            File file = controller.selectFile(null, new ImageFileFilter(), true, "Open image", "Open", false, null);
            // A null file ends the action and leaves the view unchanged.
            if (file != null) {
                try {
                    view.setImage(ImageProviderUtility.getImageIcon(Files.readAllBytes(file.toPath())).getImage());
                    view.setFitOption(ImageViewPanel.FitOption.FIT_WINDOW);
                } catch (IOException | RuntimeException ex) {
                    controller.displayException(ex);
                }
            }
        }));
        buttons.add(UIComponentFactory.buildButton("About", "About this example", null,
                e -> new AboutDialog(frame, "UI Example", "1.0").setVisible(true)));

        frame.add(view, BorderLayout.CENTER);
        frame.add(buttons, BorderLayout.SOUTH);
        // the view fits the image to its height: wide enough for the 2:1 sample
        frame.setSize(640, 320);
        // A null component centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        // Shown last, once both panels are added and the size is set.
        frame.setVisible(true);
    }
}
