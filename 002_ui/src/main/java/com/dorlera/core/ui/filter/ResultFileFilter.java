/*
 * Lets a Swing file chooser show existing directories and result files ending in .xo or .rsc, with
 * plain files checked against a shared extension array.
 */
package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ResultFileFilter
 * 
 * <pre>
 * 	Allows Only result (.xo) AND rescore-result (.rsc) files
 * </pre>
 * 
 *
 */
public class ResultFileFilter extends FileFilter {
	private static final String RESCORE_RESULT = "rsc";
	private static final String RESULT = "xo";
	
	/**
	 * Stored without the dot, since isExchangeFileExtension prepends one before comparing.
	 */
	private static final String [] EXCHANGE_FILE_EXTENSIONS = 
		{ RESCORE_RESULT, RESULT };

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File f) {
		if (f == null) { 		
			throw new IllegalArgumentException("Null: file");
		}
		
		boolean accept = f.exists();
		if (f.isFile() && !isExchangeFileExtension(f)) {
				accept = false;
			}
		return accept;
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription(){
		return "Result Files (*.xo, *.rsc)";
	}
	
	private static boolean isExchangeFileExtension(File file){
		for(String extension : EXCHANGE_FILE_EXTENSIONS){
			// The dot stops a name like demoxo from matching; for example, run.XO lower-cases to
			// run.xo and ends with .xo.
			if(file.getName().toLowerCase().endsWith("." + extension)){
				return true;
			}
		}
		return false;
	}
}
