/*
 * Stand-in for the Bukkit API, not the real thing: a plugin's settings, kept as nested sections
 * under dotted paths ("Hoop.1.x") and saved as YAML with snakeyaml. A missing path reads as
 * false, 0 or null.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Concrete here and writing YAML itself; in Bukkit, FileConfiguration is abstract and
 * YamlConfiguration does the YAML.
 */
public class FileConfiguration {
	private final Map<String, Object> root;
	private final Options options = new Options();

	private FileConfiguration(Map<String, Object> root) {
		this.root = root;
	}

	/**
	 * A missing or empty file gives an empty configuration here, whereas Bukkit's
	 * FileConfiguration.load(File) is an instance method that throws for a missing file.
	 */
	public static FileConfiguration load(File file) throws IOException {
		Map<String, Object> root = null;
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				root = new Yaml().load(in);
			}
		return new FileConfiguration(root != null ? root : new LinkedHashMap<String, Object>());
	}

	public synchronized void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(dumperOptions).dump(root, out);
		}
	}

	public Options options() {
		return options;
	}

	@SuppressWarnings("unchecked")
	public synchronized void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if (value == null)
			section.remove(keys[keys.length - 1]);
		else
			section.put(keys[keys.length - 1], value);
	}

	public synchronized Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map))
				return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public static class Options {
		// no defaults are ever given here, so there is nothing to copy
		public Options copyDefaults(boolean value) {
			return this;
		}
	}
}
