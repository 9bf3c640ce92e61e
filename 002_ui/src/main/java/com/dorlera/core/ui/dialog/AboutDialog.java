/*
 * Builds a modal, fixed-size about box for a product. The constructor checks its three arguments
 * and sets the title from the product name and version. It then lays out a bundled logo image, a
 * wrapped legal notice that names the product, and an OK button in a two-column grid. The OK
 * listener only hides the dialog, and the close box also hides it, so the owner can show the same
 * instance again.
 */
package com.dorlera.core.ui.dialog;

import com.dorlera.core.ui.util.UserInterfaceUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Every component is created inside the constructor and nothing is kept in fields, so the content
 * cannot be changed after construction.
 */
public final class AboutDialog extends JDialog
{

    //#########################################################################
    //# Static Constants
    //#########################################################################

    private static final String COPYRIGHT_MESSAGE =
            "Acme Testing\u00AE; %s Software:\n\n" +
                    "Confidential, Trade Secret, and Unpublished Copyright Materials of Acme Holdings, Inc. or its affiliate(s). Created 1997-2012. All rights reserved.\n\n" +
                    "Use permitted only under license. For further information, contact Acme Testing or visit acme-testing.example.";

    //#########################################################################
    //# Constructors
    //#########################################################################

    public AboutDialog(final JFrame applicationFrame, final String productName, final String productVersion)
    {
        // Java requires the superclass call to come first, so the frame is handed to JDialog
        // before the guard below can reject a null.
        super(applicationFrame);

        //##Guard Parameters
        if (applicationFrame == null)
        {
            throw new IllegalArgumentException("Null: applicationFrame");
        }
        if (productName == null)
        {
            throw new IllegalArgumentException("Null: productName");
        }
        if (productVersion == null)
        {
            throw new IllegalArgumentException("Null: productVersion");
        }

        //##Set Properties
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.setResizable(false);
        // Being modal, setVisible(true) blocks the caller until OK or the close box hides the
        // dialog.
        this.setModal(true);

        //##Set Title
        setTitle("About Acme Testing " + productName + " v." + productVersion);

        //##Create the OK Button
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(new OKListener());

        //##Create the Logo Label
        final URL aboutDialogURL = AboutDialog.class.getResource("AboutDialog.png");
        // getResource resolves the name relative to this class's package, so the image must sit
        // beside the class on the classpath. A missing image fails construction instead of leaving
        // an empty label.
        if (aboutDialogURL == null)
            throw new IllegalStateException("Unable to locate 'AboutDialog.png'");
        final JLabel vueLogo = new JLabel(new ImageIcon(aboutDialogURL));

        //##Create the Legal Message label
        final JTextArea legalMessage = new JTextArea();
        // Disabling makes the notice read-only and unfocusable. The disabled text colour is then
        // forced to black so the text is not greyed out.
        legalMessage.setEnabled(false);
        legalMessage.setDisabledTextColor(Color.BLACK);
        legalMessage.setFont(new Font("Arial", Font.PLAIN, 12));
        legalMessage.setLineWrap(true);
        legalMessage.setWrapStyleWord(true);
        // The inner format puts the product name into the single %s. For example, a name of
        // "Studio" makes the first line end "; Studio Software:".
        legalMessage.setText(String.format(
                String.format(
                        AboutDialog.COPYRIGHT_MESSAGE,
                        productName)
        )
        );
        // Transparency lets the dialog background show through, so the text area reads like a
        // plain label.
        legalMessage.setOpaque(false);

        //##Lay Out Components
        this.setLayout(new GridBagLayout());
        this.getContentPane().add(vueLogo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        // A weightx of 1.0 with horizontal fill gives this column all spare width, so the notice
        // wraps to the dialog's width while the logo keeps its natural size.
        this.getContentPane().add(legalMessage, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
        // Spanning both columns centres the button under the logo and the notice, with 25 pixels
        // of space above it.
        this.getContentPane().add(okButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(25, 0, 5, 0), 0, 0));

        //##Size the Window
        setSize(650, 225);

        //##Center Component
        UserInterfaceUtilities.centerComponent(getOwner(), this);
    }

    //#########################################################################
    //# Inner Classes
    //#########################################################################

    private final class OKListener implements ActionListener
    {

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            final AboutDialog dialog = AboutDialog.this;
            // Hiding instead of disposing keeps the dialog for reuse and releases a caller blocked
            // in the modal setVisible(true).
            dialog.setVisible(false);
        }
    }

}
