/*
 * Combines several Guard checks into one that allows an action only when every held guard allows
 * it.
 */
package com.dorlera.core.ui.guard;

import java.util.List;

public class CompositeGuard implements Guard {
	private final Guard [] guards;
	
	public CompositeGuard(Guard guard){
		guards = new Guard [] { guard };
	}
	
	public CompositeGuard(Guard [] guards){
		this.guards = guards;
	}
	
	public CompositeGuard(List<Guard> guards){
		this.guards = guards.toArray(new Guard[guards.size()]);
	}
	
	/* (non-Javadoc)
	 * @see com.dorlera.core.ui.guard.Guard#allowed()
	 */
	@Override
	public boolean allowed() {
		// Stops at the first refusal, so later guards are not asked; an empty array yields true.
		for(Guard g : guards){
			if(!g.allowed()){
				return false;
			}
		}
		return true;
	}

}
