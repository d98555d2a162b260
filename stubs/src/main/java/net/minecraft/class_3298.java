// Stand-in for Minecraft's Resource (host class; the mod runs against it here).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class class_3298 {
	private final URL url;

	/** Stand-in only: a resource read from {@code url}. */
	public class_3298(URL url) {
		this.url = url;
	}

	public InputStream method_14482() throws IOException {
		return url.openStream();
	}
}
