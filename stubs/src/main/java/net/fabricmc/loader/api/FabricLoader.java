// Stand-in for Fabric Loader's FabricLoader (host API; the mod runs against it here).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private static Path configDir = Path.of("config").toAbsolutePath();

	private FabricLoader() {}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return configDir;
	}

	/** Stand-in only: points the config directory elsewhere (default: {@code config} under the working directory). */
	public static void setConfigDir(Path dir) {
		configDir = dir.toAbsolutePath();
	}
}
