/*
 * Keeps the faults of the most recently validated content tree by registering a listener with the
 * notifier at construction. Each treeValidated event replaces the whole map with a fresh copy, so
 * before the first validation getCurrentFaults returns an empty map.
 */
package com.dorlera.core.content.validation;

import com.dorlera.core.content.ContentNode;
import com.dorlera.core.content.NodeFault;
import com.dorlera.core.content.ValidationSource;
import com.dorlera.core.content.validation.context.ContentModelAdapter;
import com.dorlera.core.content.validation.context.ContentModelChangeNotifier;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tracks all faults reported in the most recent validation of a content model.
 * 
 */
public class ValidationMonitor /* not a listener */{
    @NotNull
    private Map<ValidationSource, Collection<NodeFault>> currentFaults = new HashMap<ValidationSource, Collection<NodeFault>>();
    
    public ValidationMonitor(@NotNull ContentModelChangeNotifier notifier) {
        notifier.addListener(new RecordFaultsListener());
    }

    @NotNull
    public Map<ValidationSource, Collection<NodeFault>> getCurrentFaults() {
        // Returns the field itself; a reference obtained earlier keeps the previous snapshot once
        // a newer validation replaces the map.
        return currentFaults;
    }

    private class RecordFaultsListener extends ContentModelAdapter {

        @Override
        public void treeValidated(ContentNode top, Map<ValidationSource, Collection<NodeFault>> allFaults) {
            super.treeValidated(top, allFaults);
            // A LinkedHashMap copy keeps the iteration order of allFaults, though the fault
            // collections inside are shared, not copied.
            currentFaults = new LinkedHashMap<ValidationSource, Collection<NodeFault>>(allFaults);
        }
    }
}
