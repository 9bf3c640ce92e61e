package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * use some list of serializaiton implementations to
 * deserialize some content as a node, but always serialize
 * using the provided 'current' serialization
 * 
 * serialize using current
 * try to deserialize with current
 * if that fails then try to deserialize with all other 
 * serialization implementations in the provided order
 * 
 * this works fine for automatic deserialization but if
 * you needed to know the source line numbers for nodes / elements / attributes then you
 * would have to access the current serialization instance directly rather than 
 * going through this class  
 * 
 *
 */
public final class BackwardsCompatibleSerialization implements ContentNodeSerialization {
	private static final Logger LOG = Logger.getLogger(BackwardsCompatibleSerialization.class);

	private final ContentNodeSerialization currentSerialization;
	private final Collection<ContentNodeSerialization> allVersions;

	public BackwardsCompatibleSerialization(final ContentNodeSerialization currentSerialization, final Collection<? extends ContentNodeSerialization> previousSerializationVersions) {
		this.currentSerialization = currentSerialization;

		// The current serialization is tried first, then the previous versions in the order given.
		// If the current instance is also listed as a previous version, it is tried twice.
		allVersions = new ArrayList<ContentNodeSerialization>();
		allVersions.add(currentSerialization);
		allVersions.addAll(previousSerializationVersions);

	}

	@Override
	public ContentNode deserialize(final String source) {
		// The first non-null result is returned. deserialize throws only when every version has
		// failed.
		for (final ContentNodeSerialization serialization : allVersions) {
			final ContentNode node = attempt(serialization, source);
			if (node != null) {
				return node;
			}
		}
		throw new IllegalStateException("Failed to deserialize node sing any of the following " + allVersions);
	}

	/**
	 * An exception and a null result both count as failure and return null. The exception is
	 * discarded, and only a debug message is logged.
	 */
	public ContentNode attempt(final ContentNodeSerialization serialization, final String source) {
		try {
			final ContentNode node = serialization.deserialize(source);
			if (node == null && LOG.isDebugEnabled()) {
				LOG.debug("failed to deserialize with " + serialization);
			}
			return node;
		} catch (final Exception ignore) {
			if(LOG.isDebugEnabled()) {
				LOG.debug("failed to deserialize with " + serialization);
			}
			return null;
		}
	}

	@Override
	public String serialize(final ContentNode node) {
		return currentSerialization.serialize(node);
	}

}
