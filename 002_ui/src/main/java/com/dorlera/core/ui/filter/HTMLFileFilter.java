/*
 * Lets a Swing file chooser show existing directories and HTML files, matching .html or .htm in
 * any letter case.
 */
package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * HTMLFileFilter
 *
 */
public class HTMLFileFilter extends FileFilter {
	
	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File f) {
		if(f == null){
			throw new IllegalArgumentException("Null: f");
		}
		
		// Existence sets the starting answer; the extension test below can only turn it off, so a
		// missing path is always rejected.
		boolean accept = f.exists();

		String fileName = f.getName().toLowerCase();
		/* unless flat file, accept everything */
		if(f.isFile() 
				&& !(fileName.endsWith(".html") || fileName.endsWith(".htm"))){
			accept = false;
		}
		
		return accept;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription(){
		return "HTML Files (*.html, *.htm)";
	}

}
