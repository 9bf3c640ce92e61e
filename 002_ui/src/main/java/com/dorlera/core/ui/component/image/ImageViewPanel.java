package com.dorlera.core.ui.component.image;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** This class provides a simple image view jpanel. It allows an image to be
 * displayed in one of several ways.  Multiple instances of this panel should
 * be released and not reused.  To use: Create a new instance of {@code ImageViewPanel},
 * call the {@link ImageViewPanel#setImage(java.awt.Image)}
 * method to supply the image and the {@link ImageViewPanel#setFitOption(ImageViewPanel.FitOption)}
 * method to indicate how the image should be displayed. Set the image view panel
 * visible and use.  When finished use, call the {@link ImageViewPanel#release()} method.
 */
public final class ImageViewPanel extends JPanel implements ComponentListener {

    /**
     * Scroll distance in pixels for one arrow click.
     */
    private static final int INCREMENT_UNIT = 10;
    /**
     * Scroll distance in pixels for one click in the scroll bar track.
     */
    private static final int INCREMENT_BLOCK = 50;
    private javax.swing.JPanel center;

    private Image image;
    private JLabel imageLabel;
    private javax.swing.JScrollPane scrollPanel;

    private FitOption fitOption = FitOption.FIT_WINDOW;

    /**
     * Constructor.
     */
    public ImageViewPanel() {
        setLayout (new FlowLayout (FlowLayout.CENTER, 0, 0));
        buildUI();
    }

    private void buildUI() {
        // Holds the image label, so the image stays centred inside the scroll pane.
        center = new javax.swing.JPanel (new FlowLayout (FlowLayout.CENTER, 0, 0));
        addComponentListener (this);
        scrollPanel = new javax.swing.JScrollPane (center);
        scrollPanel.getVerticalScrollBar().setUnitIncrement (INCREMENT_UNIT);
        scrollPanel.getHorizontalScrollBar().setUnitIncrement (INCREMENT_UNIT);
        scrollPanel.getVerticalScrollBar().setBlockIncrement (INCREMENT_BLOCK);
        scrollPanel.getHorizontalScrollBar().setBlockIncrement (INCREMENT_BLOCK);

        imageLabel = new JLabel();
        center.add (imageLabel);
        add (scrollPanel);
    }

    @Override
    public void componentHidden (ComponentEvent e) {
    }

    @Override
    public void componentMoved (ComponentEvent e) {
    }

    @Override
    public void componentResized (ComponentEvent e) {
        // Gives the scroll pane the panel's full current size so the outer FlowLayout does not
        // shrink it to its content. The fit is then redone against this new size.
        scrollPanel.setPreferredSize (getSize());
        updateView();
    }

    @Override
    public void componentShown (ComponentEvent e) {
    }

    private void fitActualSize()  {
        if (image != null) {
            imageLabel.setIcon (new ImageIcon (image));
            scrollPanel.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPanel.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
    }

    /**
     * Scales the image to the scroll pane's preferred height and keeps its aspect ratio. Example:
     * a 400x200 icon in a 300 pixel high pane gives a scale of 2.0 and a 600x300 image.
     */
    private void fitWindow() {
        double panelHeight = scrollPanel.getPreferredSize().getHeight();

        // Does nothing until setImage has installed an icon.
        if (imageLabel.getIcon() != null && image != null) {
            // The ratio is read from the current icon. After an earlier fit, that icon is already
            // scaled, so integer rounding can shift the ratio slightly on each resize.
            double height = imageLabel.getIcon().getIconHeight();
            double width = imageLabel.getIcon().getIconWidth();
            double scale = width / height;
            int scaledWidth = (int) (panelHeight * scale);
            Image scaledIcon = image.getScaledInstance (
                    scaledWidth,
                    (int) panelHeight, Image.SCALE_DEFAULT);
            imageLabel.setIcon (new ImageIcon (scaledIcon));
            // Scroll bars are turned off because the image is sized to the pane height.
            scrollPanel.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            scrollPanel.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
    }

    /**
     * Call this method when a constructed instance of this class is no longer needed.
     * After calling this message, this instance cannot be reliably used.
     */
    public void release() {
        removeAll();
        image = null;
        imageLabel = null;
    }

    /**
     * Set the image to view.
     * @param image The image to use.
     */
     public void setImage (Image image) {
        // Keeps the inner panel's background in step with this panel's background each time an
        // image is set.
        updateColor();

        if(image != null) {
            this.image = image;
            // The fit option is not applied here. The image shows at actual size until the next
            // resize or setFitOption call.
            imageLabel.setIcon (new ImageIcon (image));
        } else {
            this.image = null;
            imageLabel.setIcon (null);
            imageLabel.revalidate();
        }
     }

    /**
     * Set the {@link ImageViewPanel.FitOption} to use when displaying the image.
     * @param fitOption The image fit option to use.
     */
    public void setFitOption (FitOption fitOption) {
        this.fitOption = fitOption;
        updateView();

    }

    private void updateColor() {
        center.setBackground(getBackground());
    }

    private void updateView() {
        // A null fit option throws a NullPointerException here.
        switch (fitOption) {
            case FIT_WINDOW:
                fitWindow();
                break;
            case ACTUAL_SIZE:
                fitActualSize();
                break;
        }
        // Reinstalls the look-and-feel delegate, which also makes Swing lay out and repaint the
        // panel with the new icon.
        updateUI();
    }

    /**
     * Determines how the image is displayed.
     */
    public enum FitOption {
        /**
         * Display the image at its actual size.
         */
        ACTUAL_SIZE ("FitActualSize"),
        /**
         * Display the image at the size of the parent window.
         */
        FIT_WINDOW ("FitWindow"),

        ;
        private final String fitOptionName;

        private FitOption (String fitOptionName) {
            this.fitOptionName = fitOptionName;
        }

        public String getFitOptionName() {
            return fitOptionName;
        }
    }
}
