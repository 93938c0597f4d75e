/*
 * Stand-in for the Bukkit API, not the real thing: the server's side of it. It holds one world,
 * the players online, the plugin manager, the scoreboard manager and the scheduler, and prints what players,
 * the console and broadcasts are told, with colour codes removed.
 */
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * A class here, holding one world; Bukkit's Server is an interface.
 */
public class Server {
	private final PrintStream out;
	private final List<World> worlds = new ArrayList<World>();
	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final BukkitScheduler scheduler = new BukkitScheduler(this);

	public Server(PrintStream out) {
		this.out = out;
		worlds.add(new World("world", this));
		Bukkit.setServer(this);
	}

	public synchronized void print(String line) {
		out.println(line.replaceAll("\u00a7.", ""));
	}

	public Player addPlayer(String name, boolean op) {
		Player player = new Player(this, name, op, worlds.get(0).getSpawnLocation());
		players.add(player);
		return player;
	}

	public void removePlayer(Player player) {
		players.remove(player);
	}

	public Player getPlayerExact(String name) {
		for (Player player : players)
			if (player.getName().equalsIgnoreCase(name))
				return player;
		return null;
	}

	// the online player whose name starts with the given one and is the shortest such
	public Player getPlayer(String name) {
		Player found = null;
		for (Player player : players)
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())
					&& (found == null || player.getName().length() < found.getName().length()))
				found = player;
		return found;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = getPlayerExact(name);
		if (player != null)
			return player;
		return () -> name;
	}

	public int broadcastMessage(String message) {
		print("[broadcast] " + message);
		return players.size();
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for (World world : worlds)
			if (world.getName().equals(name))
				return world;
		return null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
