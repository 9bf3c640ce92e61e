package com.dorlera.core.ui.dialog;

import com.dorlera.core.ui.factory.UIComponentFactory;
import com.dorlera.core.ui.util.UserInterfaceUtilities;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Modal, fixed-size dialog with a message above a scrollable list. Nothing here removes items, so
 * entries build up across showings of the same instance.
 */
public final class ListDialog extends JDialog
{
    //########################################
    //# Instance Fields
    //########################################

    private final DefaultListModel listModel;
    private final JLabel messageLabel;

    //########################################
    //# Constructors
    //########################################

    public ListDialog(final Frame frame)
    {
        super(frame);

        //##Set Properties
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.setModal(true);

        //#Initialize Message Label
        this.messageLabel = UIComponentFactory.buildLabel("", null, "");

        //##Initialize List
        this.listModel = new DefaultListModel();
        final JList messagesList = new JList(this.listModel);
        messagesList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        messagesList.setVisibleRowCount(-1);

        //##Prepare Button
        final JButton okButton = UIComponentFactory.buildButton("OK", "", null, new OKListener());

        //##Lay Out Components
        this.setLayout(new GridBagLayout());
        final Container visibleComponent = this.getContentPane();
        visibleComponent.add(this.messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
        // The list row carries the only vertical weight, so it absorbs all spare height of the
        // 700x300 window.
        visibleComponent.add(new JScrollPane(messagesList), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
        visibleComponent.add(okButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(25, 0, 5, 0), 0, 0));

        //##Size and Center Window
        this.setSize(700, 300);
        UserInterfaceUtilities.centerComponent(this.getOwner(), this);
    }

    //########################################
    //# Utilities
    //########################################

    /**
     * Adds an item to the list.
     * 
     * @param itemText text to add to the list
     */
    public void addListItem(final Object itemText)
    {
        // Items are appended in call order and appear at the end of the list.
        this.listModel.addElement(itemText);
    }

    /**
     * Sets the contents of the message label.
     * 
     * @param message message to set
     */
    public void setMessage(final String message)
    {
        this.messageLabel.setText(message);
    }

    //########################################
    //# Inner Class - OKListener
    //########################################

    /** Listener on the OK button. */
    private final class OKListener
            implements ActionListener
    {
        /**
         * Responds to user actions on the dialog.
         * 
         * @param event the event that triggered the action.
         */
        @Override
        public void actionPerformed(final ActionEvent event)
        {
            // Only hides the dialog; the list contents and message are kept.
            ListDialog.this.setVisible(false);
        }
    }
}
