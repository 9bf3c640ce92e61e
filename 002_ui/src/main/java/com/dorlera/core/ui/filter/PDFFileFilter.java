/*
 * Lets a Swing file chooser show directories and PDF files, leaving the PDF test and the extension
 * list in the description to FileFilterUtil.
 */
package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * PDFFileFilter
 *
 */
public class PDFFileFilter extends FileFilter {

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File f){
		if(f == null){
			throw new IllegalArgumentException("Null: f");
		}
		// Directories pass first so browsing still works; only non-directories reach the PDF
		// check.
		return f.isDirectory() || FileFilterUtil.isPDFFile(f);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {
		return FileFilterUtil.createFileFilterDescription("PDF Files", FileFilterUtil.getPDFFileExtensions());
	}

}
