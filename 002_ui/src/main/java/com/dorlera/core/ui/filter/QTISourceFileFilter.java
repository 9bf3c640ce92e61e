/*
 * Lets a Swing file chooser show existing directories and .xml QTI source files; the extension
 * test ignores letter case, so item.XML is accepted.
 */
package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * QTISourceFileFilter
 */
public final class QTISourceFileFilter extends FileFilter{
	/*  (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File f) {
		if(f == null){
			throw new IllegalArgumentException("Null: f");
		}
		
		// Existing non-file entries, such as folders, keep this value and stay visible.
		boolean accept = f.exists();

		/* unless flat file, accept everything */
		if(f.isFile() 
				&& !(f.getName().toLowerCase().endsWith(".xml"))){
			accept = false;
		}
		
		return accept;
	}

	
	/*  (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {
		return "QTI Source Files (*.xml)";
	}
}
