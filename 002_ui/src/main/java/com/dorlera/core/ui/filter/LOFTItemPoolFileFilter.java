/*
 * Lets a Swing file chooser show existing directories and .txt item pool files, matching the
 * extension in any letter case.
 */
package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * LOFTItemPoolFileFilter
 *
 */
public class LOFTItemPoolFileFilter extends FileFilter {
	@Override
	public boolean accept(File f) {
		if(f == null){
			throw new IllegalArgumentException("Null: f");
		}
		
		// Existence gives the default answer; only plain files are checked further.
		boolean accept = f.exists();

		/* unless flat file, accept everything */
		if(f.isFile() 
				&& !(f.getName().toLowerCase().endsWith(".txt"))){
			accept = false;
		}
		
		return accept;
	}

	@Override
	public final String getDescription() {
		return "LOFT Item Pool File (*.txt)";
	}


}
