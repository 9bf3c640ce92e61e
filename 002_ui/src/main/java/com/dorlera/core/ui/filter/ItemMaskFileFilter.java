/*
 * Lets a Swing file chooser show existing directories and .csv mask files; the extension is
 * compared after lower-casing, so .CSV matches too.
 */
package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ItemMaskFileFilter
 *
 */
public class ItemMaskFileFilter extends FileFilter {
	@Override
	public boolean accept(File f) {
		if(f == null){
			throw new IllegalArgumentException("Null: f");
		}
		
		// Paths that do not exist start, and stay, rejected.
		boolean accept = f.exists();

		/* unless flat file, accept everything */
		if(f.isFile() 
				&& !(f.getName().toLowerCase().endsWith(".csv"))){
			accept = false;
		}
		
		return accept;
	}

	@Override
	public final String getDescription() {
		return "Mask Files (*.csv)";
	}

}
