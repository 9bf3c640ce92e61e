package com.dorlera.core.content.document;

import java.io.File;

/**
 * Interface for adding extra documents along with the main schema document
 */
public interface ExtraDocumentPlugin {

	/**
	 * Creates any extra documents needed by the plugin.
	 *
	 * @param destDir directory where documents should be placed
	 */
	void createExtraDocuments(File destDir);

}
