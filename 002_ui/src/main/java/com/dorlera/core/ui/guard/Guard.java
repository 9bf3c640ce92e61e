/*
 * Declares one boolean check, allowed, that CompositeGuard combines across several instances.
 */
package com.dorlera.core.ui.guard;

public interface Guard {
	boolean allowed();
}
