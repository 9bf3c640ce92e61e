package com.dorlera.core.content.serialize;

import com.dorlera.core.content.ContentNode;
import com.dorlera.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Utility methods relating to de-serialization of content nodes.
 */
public final class SerializationUtil {

	private static final Logger LOG = Logger.getLogger(SerializationUtil.class);
	
	/**
	 * Deserialize the specified UTF-8 encoded data from an input stream.
	 * @param serialization	the serialization class to be used for the
	 * 						deserialization.
	 * @param data			the data to be deserialized.
	 * @return				the deserialized content node.
	 * @throws RuntimeException	wrapping any IOException that might occur in the deserialization. 
	 */
	public static ContentNode deserializeUTF8(ContentNodeSerialization serialization, InputStream data) {
		try {
			// The whole stream is buffered in memory before decoding, so the complete input must
			// fit in memory.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			FileUtil.transferStream(data, os);
			// A charset given by name declares an IOException, which is wrapped unchecked.
			// Malformed UTF-8 bytes are replaced, not rejected.
			return serialization.deserialize(new String(os.toByteArray(), "UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deserialize the specified UTF-8 encoded data (stored in a byte array).
	 * @param serialization	the serialization class to be used for the
	 * 						deserialization.
	 * @param data			the data to be deserialized.
	 * @return				the deserialized content node.
	 * @throws RuntimeException	wrapping any IOException that might occur in the deserialization. 
	 */
	public static ContentNode deserializeUTF8(ContentNodeSerialization serialization, byte[] data) {
		try {
			// As above, malformed bytes are replaced during decoding, and only the checked
			// encoding exception is wrapped.
			return serialization.deserialize(new String(data, "UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	
}
