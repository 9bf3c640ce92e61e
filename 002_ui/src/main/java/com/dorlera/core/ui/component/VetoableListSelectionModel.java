package com.dorlera.core.ui.component;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;

/** A simple {@code DefaultListSelectionModel} that allows concrete listeners
 * to veto selection .
 */
public class VetoableListSelectionModel extends DefaultListSelectionModel {

    /**
     * Validators are consulted in the order they were added. The same instance may be added more
     * than once.
     */
    private List<SelectionValidator> validators = new ArrayList<SelectionValidator>();

    /**
     * Add the specified selection validator instance to the list of this model's
     * {@code SelectionValidator}s.
     * @param validator The {@code SelectionValidator} to add to this model.
     *            Must not be null.
     */
    public void addSelectionValidator (SelectionValidator validator) {
        // A null validator is accepted here but causes a NullPointerException on the next
        // selection request.
        validators.add (validator);
    }

    // Return true if all SelectionValidator's allow selection.
    private boolean isSelectionValid() {
        // Stops at the first veto, so later validators are not consulted for that request.
        for (SelectionValidator validator : validators) {
            if (!validator.isSelectionAllowed()) return false;
        }

        return true;
    }

    @Override
    public void addSelectionInterval (int index0, int index1) {
        // A vetoed request is dropped silently: the selection stays unchanged and no selection
        // event is fired.
        if (isSelectionValid()) {
            super.addSelectionInterval (index0, index1);
        }
    }

    @Override
    public void removeSelectionInterval (int index0, int index1) {
        // The veto also applies to deselection, so while any validator refuses, rows cannot be
        // unselected through this call either.
        if (isSelectionValid()) {
            super.removeSelectionInterval (index0, index1);
        }
    }

    /**
     * Remove the specified selection validator instance from the list of this model's
     * {@code SelectionValidator}s.
     * @param validator The {@code SelectionValidator} to remove from this model.
     *            Must not be {@code null}.
     */
    public void removeSelectionValidator (SelectionValidator validator) {
        // Removes only the first occurrence of an instance that was added more than once.
        validators.remove (validator);
    }

    @Override
    public void setSelectionInterval (int index0, int index1) {
        if (isSelectionValid()) {
            super.setSelectionInterval (index0, index1);
        }
    }

    /**
     * An implementation of this interface can be used to veto a selection.  If any
     * instance of this class returns false from {@code isSelectionAllowed }
     * then the current selection request is vetoed.
     */
    public static interface SelectionValidator {
        /** This method is called by this model before any selection request is
         * processed.  If any {@code SelectionValidator}s added to this model
         * return false, then the selection request is ignored.  Otherwise, if
         * all {@code SelectionValidator}s return true, the selection request is
         * processed.
         * @return Return true to allow selection to proceed.  False to prevent
         * the request from being processed.
         */
        boolean isSelectionAllowed();
    }
}
