package com.dorlera.util;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves http system ids (a DTD or schema named by URL) to resources on the class path, so that parsing never
 * reaches the network. The path of the URL is looked up under each of the given class path folders in turn, then
 * from the class path root; an http entity found nowhere resolves to empty content.
 */
public class HTTPToClassPathResolver implements EntityResolver {

    private final String[] classPathFolders;

    public HTTPToClassPathResolver(String[] classPathFolders) {
        Validator.notNull("classPathFolders", classPathFolders);
        this.classPathFolders = classPathFolders.clone();
    }

    public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId == null || !systemId.toLowerCase().startsWith("http")) {
            return null;
        }
        String path = URI.create(systemId).getPath();
        path = path == null ? "" : path.replaceFirst("^/+", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        ClassLoader loader = HTTPToClassPathResolver.class.getClassLoader();
        for (String folder : classPathFolders) {
            InputStream in = loader.getResourceAsStream(folder.replaceFirst("/*$", "/") + name);
            if (in != null) {
                return source(in, systemId);
            }
        }
        InputStream in = path.length() == 0 ? null : loader.getResourceAsStream(path);
        if (in != null) {
            return source(in, systemId);
        }
        InputSource empty = new InputSource(new StringReader(""));
        empty.setSystemId(systemId);
        return empty;
    }

    private static InputSource source(InputStream in, String systemId) {
        InputSource source = new InputSource(in);
        source.setSystemId(systemId);
        return source;
    }
}
