/*
 * Builds Equinox's list of bundles from the class path, turning each plain jar into a bundle in a
 * fresh temporary folder under target, then sets the framework's system properties and runs the
 * application through EclipseStarter. readManifest decides whether an entry is already a bundle,
 * and wrap writes the new bundle for one that is not. The properties must all be set before
 * EclipseStarter.startup, which reads them.
 */
package jalleZo.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts Equinox with every bundle of the class path and runs the jalleZo
 * application, or the application whose id is the first argument; exits with
 * the application's code, or 1 when it fails.
 */
public class Launcher
{
	/**
	 * Starts the framework, runs the application and exits with its code.
	 * @param _args optional application id
	 */
	public static void main(String[] _args) throws Exception
	{
		// A new folder each run holds the wrapped bundles and the configuration and workspace
		// areas, so no state carries over between runs.
		Path area = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "osgi");
		StringBuilder bundles = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			File file = new File(entry).getAbsoluteFile();
			Manifest manifest = readManifest(file);
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			// The framework's own jar is left out because EclipseStarter runs it itself; its
			// symbolic name carries directives after ';'.
			if (name != null && name.startsWith("org.eclipse.osgi;"))
			{
				continue;
			}
			// Only jars without a Bundle-SymbolicName are wrapped; a folder without one fails the
			// next test and is dropped.
			if (name == null && file.isFile())
			{
				file = wrap(file, manifest, area.toFile());
			}
			if (name != null || file.isFile())
			{
				bundles.append(bundles.length() > 0 ? "," : "").append("reference:").append(file.toURI());
				// Felix SCR is started at level 2 so that declarative services run; every other
				// bundle is only installed.
				bundles.append(file.getName().startsWith("org.apache.felix.scr") ? "@2:start" : "");
			}
		}
		System.setProperty("osgi.bundles", bundles.toString());
		System.setProperty("eclipse.application", _args.length > 0 ? _args[0] : "jalleZo.ui.application");
		System.setProperty("osgi.configuration.area", area.resolve("configuration").toUri().toString());
		System.setProperty("osgi.instance.area", area.resolve("workspace").toUri().toString());
		System.setProperty("eclipse.consoleLog", "true");
		EclipseStarter.setInitialProperties(Collections.emptyMap());
		try
		{
			EclipseStarter.startup(new String[0], null);
			Object result = EclipseStarter.run(null);
			EclipseStarter.shutdown();
			// A result that is not an Integer, such as null, exits with 1.
			System.exit(result instanceof Integer ? (Integer) result : 1);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * @return the manifest of a jar or folder, or null when it has none
	 */
	private static Manifest readManifest(File _file) throws IOException
	{
		// A folder such as target/classes keeps its manifest as a loose file; anything else is
		// opened as a jar, and a failure there ends main with the IOException.
		if (_file.isDirectory())
		{
			File file = new File(_file, "META-INF/MANIFEST.MF");
			if (!file.isFile())
			{
				return null;
			}
			try (InputStream in = new FileInputStream(file))
			{
				return new Manifest(in);
			}
		}
		try (JarFile jar = new JarFile(_file))
		{
			return jar.getManifest();
		}
	}

	/**
	 * Copies a plain jar into a bundle that exports all its packages.
	 * @return the bundle's file
	 */
	private static File wrap(File _jar, Manifest _manifest, File _folder) throws IOException
	{
		// For example, "batik-util-1.14.jar" splits at the first '-' before a digit into
		// "batik-util" and "1.14", giving name "org.apache.batik.util" and version "1.14";
		// "x-2.3.1-SNAPSHOT.jar" gives version "2.3.1", and a name without a version gives "0".
		String[] parts = _jar.getName().replaceFirst("\\.jar$", "").split("-(?=\\d)", 2);
		String name = parts[0].replaceFirst("^batik-", "org.apache.batik.");
		String version = parts.length > 1 ? parts[1].replaceFirst("[^0-9.].*", "").replaceFirst("\\.$", "") : "0";
		Manifest manifest = _manifest == null ? new Manifest() : _manifest;
		// The per-entry sections and the signature files are dropped because they would no longer
		// match the rewritten jar.
		manifest.getEntries().clear();
		Set<String> packages = new TreeSet<String>();
		File bundle = new File(_folder, name + ".jar");
		try (JarFile jar = new JarFile(_jar); JarOutputStream out = new JarOutputStream(new FileOutputStream(bundle)))
		{
			for (JarEntry entry : Collections.list(jar.entries()))
			{
				String path = entry.getName();
				if (path.startsWith("META-INF/MANIFEST.MF") || path.matches("META-INF/[^/]*\\.(SF|RSA|DSA)"))
				{
					continue;
				}
				// The TreeSet keeps each package once, sorted; classes at the root or under
				// META-INF add no package.
				if (path.endsWith(".class") && path.indexOf('/') > 0 && !path.startsWith("META-INF/"))
				{
					packages.add(path.substring(0, path.lastIndexOf('/')).replace('/', '.') + ";version=" + version);
				}
				out.putNextEntry(new JarEntry(path));
				jar.getInputStream(entry).transferTo(out);
			}
			Attributes attributes = manifest.getMainAttributes();
			attributes.putValue("Manifest-Version", "1.0");
			attributes.putValue("Bundle-ManifestVersion", "2");
			attributes.putValue("Bundle-SymbolicName", name);
			attributes.putValue("Bundle-Version", version);
			if (!packages.isEmpty())
			{
				attributes.putValue("Export-Package", String.join(",", packages));
			}
			// No Import-Package is computed, so the wrapped classes find other packages at run
			// time through this.
			attributes.putValue("DynamicImport-Package", "*");
			out.putNextEntry(new JarEntry("META-INF/MANIFEST.MF"));
			manifest.write(out);
		}
		return bundle;
	}
}
