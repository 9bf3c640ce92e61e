/*
 * Lets a Swing file chooser show existing directories and .lpf project files, with the extension
 * matched in any letter case.
 */
package com.dorlera.core.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * LOFTProjectFileFilter
 */
public class LOFTProjectFileFilter extends FileFilter {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean accept(File f) {
		if (f == null) {
			throw new IllegalArgumentException("Null: f");
		}

		// A path that does not exist stays rejected, because the check below only ever clears the
		// flag.
		boolean accept = f.exists();

		/* unless flat file, accept everything */
		if (f.isFile() && !(f.getName().toLowerCase().endsWith(".lpf"))) {
			accept = false;
		}

		return accept;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getDescription() {
		return "LOFT Analysis Project Files (*.lpf)";
	}

}
