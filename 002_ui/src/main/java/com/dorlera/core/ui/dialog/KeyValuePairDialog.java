package com.dorlera.core.ui.dialog;

import com.dorlera.core.ui.controller.UserInterfaceController.DialogResponse;
import com.dorlera.core.ui.factory.UIComponentFactory;
import com.dorlera.core.ui.util.UserInterfaceUtilities;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

/**
 * Modal dialog that collects a key and a value. Callers show it, then read getSelectedResponse()
 * and the trimmed fields once it returns. Call reset() before showing it again, or the previous
 * texts and response remain.
 */
public final class KeyValuePairDialog extends JDialog
{
    //########################################
    //# Instance Variables
    //########################################

    private JTextComponent keyField;
    /**
     * Stays null until OK or Cancel is chosen. Closing with the window's close box hides the
     * dialog without setting it, so callers must treat null as "no answer".
     */
    private DialogResponse selectedResponse;
    private JTextComponent valueField;

    //########################################
    //# Constructors
    //########################################

    public KeyValuePairDialog(final Frame owner, final String title, final String keyLabel, final String valueLabel)
    {
        // Both owner kinds, Frame and Dialog, share the same initialization.
        super(owner);

        //##Prepare Object
        this.initialize(title, keyLabel, valueLabel);
    }

    public KeyValuePairDialog(final Dialog owner, final String title, final String keyLabel, final String valueLabel)
    {
        super(owner);

        //##Prepare Object
        this.initialize(title, keyLabel, valueLabel);
    }

    //########################################
    //# Initialization
    //########################################

    private void initialize(final String title, final String keyLabel, final String valueLabel)
    {
        //##Set Properties
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.setLayout(new GridBagLayout());
        this.setModal(true);
        this.setResizable(false);
        this.setTitle(title);

        //##Configure Fields
        final Dimension minDimension = new Dimension(200, 20);

        //###Token Key
        final JComponent keyLabelComponent = UIComponentFactory.buildLabel(keyLabel, null, null);
        // Minimum, maximum and preferred sizes are all pinned to 200x20, so pack() gives both
        // fields the same size whatever text they start with.
        this.keyField = UIComponentFactory.buildTextField(null, true);
        this.keyField.setMinimumSize(minDimension);
        this.keyField.setMaximumSize(minDimension);
        this.keyField.setPreferredSize(minDimension);

        //###Token Value
        final JComponent valueLabelComponent = UIComponentFactory.buildLabel(valueLabel, null, null);
        this.valueField = UIComponentFactory.buildTextField(null, true);
        this.valueField.setMinimumSize(minDimension);
        this.valueField.setMaximumSize(minDimension);
        this.valueField.setPreferredSize(minDimension);

        //##Prepare Button listeners
        final ActionListener okListener = new OKListener();
        final ActionListener cancelListener = new CancelListener();

        //##Add Key Bindings
        this.getRootPane().registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.getRootPane().registerKeyboardAction(okListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        //##Prepare Buttons
        final JComponent okButton = UIComponentFactory.buildButton("OK", null, null, okListener);
        final JComponent cancelButton = UIComponentFactory.buildButton("Cancel", null, null, cancelListener);

        //##Place Buttons in a Panel
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        //##Add Components to Main Panel
        this.getContentPane().add(keyLabelComponent, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 8, 2, 8), 0, 0));
        this.getContentPane().add(this.keyField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 2, 8), 0, 0));
        this.getContentPane().add(valueLabelComponent, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 8, 2, 8), 0, 0));
        this.getContentPane().add(this.valueField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 2, 8), 0, 0));
        this.getContentPane().add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 2, 8), 0, 0));

        //##Pack Window
        this.pack();

        //##Center Dialog
        final Window owner = this.getOwner();
        // Centring happens only when the owner is away from the screen origin. An owner still at
        // (0,0) leaves the dialog at the position pack() gave it.
        if ((owner.getX() != 0) || (owner.getY() != 0))
        {
            UserInterfaceUtilities.centerComponent(owner, this);
        }
    }

    //########################################
    //# Accessors
    //########################################

    /**
     * Returns the dialog response that was selected by the user before the dialog was dismissed.
     *
     * @return a dialog response that was selected by the user before the dialog was dismissed.
     */
    public DialogResponse getSelectedResponse()
    {
        return this.selectedResponse;
    }

    /**
     * Returns the new token key.
     *
     * @return the new token key.
     */
    public String getTokenKey()
    {
        // Leading and trailing whitespace is dropped, so a field holding only spaces returns "".
        return this.keyField.getText().trim();
    }

    /**
     * Returns the new token value.
     *
     * @return the new token value.
     */
    public String getTokenValue()
    {
        return this.valueField.getText().trim();
    }

    //########################################
    //# Utilities
    //########################################

    /** Clears all fields on this dialog. */
    public void reset()
    {
        this.keyField.setText("");
        this.valueField.setText("");
        // Clearing the response stops an answer from an earlier showing being read as the next
        // one.
        this.selectedResponse = null;
    }

    /**
     * Sets the key value.
     * 
     * @param key the key value to set.
     */
    public void setKey(final String key)
    {
        //##Guard Parameters
        if (key == null)
        {
            throw new IllegalArgumentException("Null: key");
        }

        // The empty string is accepted and clears the field; only null is rejected.
        this.keyField.setText(key);
    }

    /**
     * Sets the value.
     * 
     * @param value the value to set.
     */
    public void setValue(final String value)
    {
        //##Guard Parameters
        if (value == null)
        {
            throw new IllegalArgumentException("Null: value");
        }

        this.valueField.setText(value);
    }
    //########################################
    //# Inner Class - CancelListener
    //########################################

    /** Listener assigned to the Cancel button. */
    private final class CancelListener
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
            // The response is recorded before hiding, because hiding a modal dialog lets the
            // caller's show() return and read it.
            KeyValuePairDialog.this.selectedResponse = DialogResponse.CANCEL;
            KeyValuePairDialog.this.setVisible(false);
        }
    }

    //########################################
    //# Inner Class - OKListener
    //########################################

    /** Listener assigned to the OK button. */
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
            // The response is set before hiding so the caller sees ACCEPT once the modal show()
            // returns.
            KeyValuePairDialog.this.selectedResponse = DialogResponse.ACCEPT;
            KeyValuePairDialog.this.setVisible(false);
        }
    }
}
