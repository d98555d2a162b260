// Stand-in for Minecraft's ResourceManager (host class; the mod runs against it here).
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Reads {@code <root>/<namespace>/<path>} files from every classpath directory and jar. */
public class class_3300 {
	private static final Comparator<class_2960> ORDER =
			Comparator.comparing(class_2960::method_12836).thenComparing(class_2960::method_12832);

	private final String root;

	/** Stand-in only: a resource manager over the classpath folder {@code root} ({@code "data"} or {@code "assets"}). */
	public class_3300(String root) {
		this.root = root;
	}

	/** Every file under {@code <root>/<ns>/<folder>/}, as {@code <ns>:<folder>/...} ids accepted by {@code filter}, sorted by id; the first copy of each. */
	public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
		Map<class_2960, class_3298> first = new TreeMap<>(ORDER);
		method_41265(folder, filter).forEach((id, copies) -> first.put(id, copies.get(0)));
		return first;
	}

	/** Like {@link #method_14488}, with every copy of each file, in classpath order. */
	public Map<class_2960, List<class_3298>> method_41265(String folder, Predicate<class_2960> filter) {
		Map<class_2960, List<class_3298>> found = new TreeMap<>(ORDER);
		try {
			// Lists resources from the classpath folder {@code root} in every directory and jar,
			// unlike Minecraft, which reads them from the loaded resource packs.
			Enumeration<URL> bases = loader().getResources(root);
			while (bases.hasMoreElements()) {
				URL base = bases.nextElement();
				// Only jar and file URLs are scanned; a classpath root with any other protocol is
				// skipped without notice.
				if (base.getProtocol().equals("jar")) {
					scanJar(((JarURLConnection) base.openConnection()).getJarFile(), folder, filter, found);
				} else if (base.getProtocol().equals("file")) {
					scanDir(Path.of(base.toURI()), folder, filter, found);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}

	public Optional<class_3298> method_14486(class_2960 id) {
		// A single class loader lookup, so the copy found first on the classpath wins, not the one
		// from the highest resource pack as in Minecraft.
		URL url = loader().getResource(root + "/" + id.method_12836() + "/" + id.method_12832());
		return url == null ? Optional.empty() : Optional.of(new class_3298(url));
	}

	private void scanDir(Path base, String folder, Predicate<class_2960> filter, Map<class_2960, List<class_3298>> found)
			throws IOException {
		if (!Files.isDirectory(base)) {
			return;
		}
		List<Path> files;
		try (Stream<Path> walk = Files.walk(base)) {
			files = walk.filter(Files::isRegularFile).toList();
		}
		for (Path file : files) {
			String relative = base.relativize(file).toString().replace(File.separatorChar, '/');
			offer(relative, file.toUri().toURL(), folder, filter, found);
		}
	}

	private void scanJar(JarFile jar, String folder, Predicate<class_2960> filter, Map<class_2960, List<class_3298>> found)
			throws IOException {
		URL jarUrl = new File(jar.getName()).toURI().toURL();
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			if (!entry.isDirectory() && entry.getName().startsWith(root + "/")) {
				offer(entry.getName().substring(root.length() + 1), new URL("jar:" + jarUrl + "!/" + entry.getName()),
						folder, filter, found);
			}
		}
	}

	/** {@code relative} is {@code <ns>/<path>}. */
	private static void offer(String relative, URL url, String folder, Predicate<class_2960> filter,
			Map<class_2960, List<class_3298>> found) {
		int slash = relative.indexOf('/');
		if (slash <= 0 || !relative.startsWith(folder + "/", slash + 1)) {
			return;
		}
		class_2960 id;
		try {
			id = class_2960.method_60655(relative.substring(0, slash), relative.substring(slash + 1));
		} catch (RuntimeException invalid) {
			return;
		}
		if (id != null && filter.test(id)) {
			found.computeIfAbsent(id, k -> new ArrayList<>()).add(new class_3298(url));
		}
	}

	private static ClassLoader loader() {
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		return context != null ? context : class_3300.class.getClassLoader();
	}
}
