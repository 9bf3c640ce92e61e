/*
 * Lets a Swing file chooser show existing directories and .spf simulator project files, matching
 * the extension in any letter case.
 */
package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SimulatorProjectFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		if(f == null){
			throw new IllegalArgumentException("Null: f");
		}
		
		boolean accept = f.exists();

		/* unless flat file, accept everything */
		if(f.isFile() 
				&& !(f.getName().toLowerCase().endsWith(".spf"))){
			// For example, run.SPF passes while run.xml is hidden.
			accept = false;
		}
		
		return accept;
	}

	@Override
	public final String getDescription() {
		return "Simulator Project Files (*.spf)";
	}

}
