/*
 * Shows a message, a progress bar and a Cancel button in a non-resizable window, and lets a worker
 * poll for cancellation instead of receiving a callback. Pressing Cancel disables the button and
 * raises a flag, which isCancelSelected reports until resetCancelSelected clears it and re-enables
 * the button. The setters for minimum, maximum and value each check the new number against the
 * bar's current bounds before passing it on. Because of this, the order of calls matters when both
 * bounds move.
 */
package com.dorlera.core.ui.dialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * The constructor registers this object as the listener of its own Cancel button.
 */
public class ProgressDialog extends JDialog
        implements ActionListener
{
    //#########################################################################
    //# Constants
    //#########################################################################

    private static final Insets FOUR_BY_SEVEN_INSETS = new Insets(4, 7, 4, 7);

    //#########################################################################
    //# Instance Variables
    //#########################################################################

    private final JLabel messageLabel;
    private final JProgressBar progressBar;
    private final JButton cancelButton;

    /**
     * Starts false, is set by actionPerformed and is cleared only by resetCancelSelected.
     */
    private boolean cancelSelected;

    //#########################################################################
    //# Constructors
    //#########################################################################

    public ProgressDialog()
    {
        // No owner window is given, and the dialog is never made modal here, so showing it does
        // not block the calling code.
        super();

        this.messageLabel = new JLabel("");
        this.progressBar = new JProgressBar();
        this.cancelButton = new JButton("Cancel");

        //##Prepare Object
        this.setLayout(new GridBagLayout());
        // The size is fixed rather than packed, so long messages are cut to the label's width and
        // the tooltip can carry the full text.
        this.setSize(450, 100);
        this.setResizable(false);
        this.cancelButton.addActionListener(this);

        //##Add Components to Window
        this.add(this.messageLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, ProgressDialog.FOUR_BY_SEVEN_INSETS, 0, 0));
        // The bar takes all spare width (weightx 1.0), while the button beside it keeps its
        // preferred width. The message row above spans both columns.
        this.add(this.progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, ProgressDialog.FOUR_BY_SEVEN_INSETS, 0, 0));
        this.add(this.cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, ProgressDialog.FOUR_BY_SEVEN_INSETS, 0, 0));
    }

    //#########################################################################
    //# Event Handling
    //#########################################################################

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        // Disabling the button stops repeat presses, and the flag stays true until
        // resetCancelSelected is called.
        this.cancelButton.setEnabled(false);
        this.cancelSelected = true;
    }

    //#########################################################################
    //# Accessors
    //#########################################################################

    public boolean isCancelSelected()
    {
        return this.cancelSelected;
    }

    //#########################################################################
    //# Utilities
    //#########################################################################

    public void resetCancelSelected()
    {
        // Call this before reusing the dialog for another task; otherwise the button stays
        // disabled and the flag from the earlier cancel is still set.
        this.cancelButton.setEnabled(true);
        this.cancelSelected = false;
    }

    public void setMax(final int max)
    {
        // The check uses the current minimum: with a range of 0 to 100, setMax(-5) throws.
        if (max < this.progressBar.getMinimum())
        {
            throw new IllegalArgumentException("Less Than Min: max");
        }

        this.progressBar.setMaximum(max);
    }

    public void setMessage(final String message, final String toolTips)
    {
        //##Guard Parameters
        if (message == null)
        {
            throw new IllegalArgumentException("Null: message");
        }
        if (toolTips == null)
        {
            throw new IllegalArgumentException("Null: toolTips");
        }

        this.messageLabel.setText(message);
        // The tooltip is replaced on every call, so passing an empty string is the way to keep the
        // label but show no useful tip.
        this.messageLabel.setToolTipText(toolTips);
    }

    public void setMessage(final String message)
    {
        //##Guard Parameters
        if (message == null)
        {
            throw new IllegalArgumentException("Null: message");
        }

        this.messageLabel.setText(message);
        // Clearing the tooltip removes any tip left by the two-argument overload.
        this.messageLabel.setToolTipText(null);
    }

    /**
     * To move the range from 0..100 to 200..300, call setMax(300) first. setMin(200) alone fails
     * because 200 is greater than the current maximum of 100.
     */
    public void setMin(final int min)
    {
        if (min > this.progressBar.getMaximum())
        {
            throw new IllegalArgumentException("Greater Than Max: min");
        }

        this.progressBar.setMinimum(min);
    }

    public void setProgress(final int progress)
    {
        // Both bounds are inclusive: with 0..100, a progress of 100 is accepted and 101 throws.
        if (progress < this.progressBar.getMinimum())
        {
            throw new IllegalArgumentException("Less Than Min: progress");
        }
        if (progress > this.progressBar.getMaximum())
        {
            throw new IllegalArgumentException("Greater Than Min: progress");
        }

        this.progressBar.setValue(progress);
    }

    public void setIndeterminate(boolean newValue)
    {
        // The range checks in setProgress still apply while the bar is indeterminate.
        this.progressBar.setIndeterminate(newValue);
    }
}
