/*
 * Stand-in for the Bukkit API, not the real thing: the base of a plugin's main class. The host hands it
 * the server, its folder (plugins/<name>) and the commands that plugin.yml declares; config.yml is kept there.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File configFile;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public final void init(Server server, File dataFolder, Collection<String> commandNames) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
		for (String name : commandNames)
			commands.put(name.toLowerCase(), new PluginCommand());
	}

	public Server getServer() {
		return server;
	}

	public synchronized FileConfiguration getConfig() {
		try {
			if (config == null)
				config = FileConfiguration.load(configFile);
			return config;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A failed save throws here; Bukkit logs the error and goes on.
	 */
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
