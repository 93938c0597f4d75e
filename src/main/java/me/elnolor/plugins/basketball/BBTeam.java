/*
 * Singleton team manager that holds two in-memory lists of player names and stores team settings
 * in the plugin config: team names, game start time, team spawns and the end-game spawn, each
 * spawn with a HasSet flag. The getters for names, start time and end-game spawn write a default
 * when the value is missing, so a read can change and save the config. It also gives a ball item
 * to a random member of a team.
 */
package me.elnolor.plugins.basketball;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Wool;

public final class BBTeam {
	public List<String> team1 = new ArrayList<String>();
	public List<String> team2 = new ArrayList<String>();
	
	private BBMessenger msgr;
	private Basketball plugin;
	
	private static BBTeam bbteam = null;
	
	/**
	 * The instance passed on the first call is kept; later calls return that same object and
	 * ignore their argument.
	 */
	public static BBTeam currentTeamManager(Basketball instance) {
		if (bbteam == null)
			bbteam = new BBTeam(instance);
		return bbteam;
	}

	public BBTeam(Basketball instance) {
		this.team1 = new ArrayList<String>();
		this.team2 = new ArrayList<String>();
		msgr = BBMessenger.getMessenger();
		this.plugin = instance;
	}
	
	public void setGameStartTime(int time) {
		plugin.getConfig().set("GameStart", time);
		plugin.saveConfig();
	}
	
	public int getGameStartTime() {
		// A stored 0 counts as unset and is replaced by 300 and saved, so the start time never
		// reads as 0.
		if (plugin.getConfig().getInt("GameStart") == 0) 
			this.setGameStartTime(300); // default start time
		return plugin.getConfig().getInt("GameStart");
	}

	/**
	 * Matches the configured names case-sensitively and returns 0 when neither team matches.
	 */
	public int getTeamForName(String teamName) {
		if (teamName.equals(this.getTeamName(1)))
			return 1;
		else if (teamName.equals(this.getTeamName(2)))
			return 2;
		return 0;
	}
	
	public void setTeamName(int team, String name) {
		plugin.getConfig().set("TeamName." + team, name);
		plugin.saveConfig();
	}
	
	public String getTeamName(int team) {
		// Team 1 defaults to Red and team 2 to Blue, saved to the config; no default is stored for
		// other team numbers.
		if (!plugin.getConfig().contains("TeamName." + team)) {
			// Default team names
			if (team == 1) 
				setTeamName(team, "Red");
			else if (team == 2)
				setTeamName(team, "Blue");
		}
		return plugin.getConfig().getString("TeamName." + team);
	}

	public Location getEndGameLoc() {
		// A missing end-game spawn is saved as 0,0,0 in the first loaded world, which also sets
		// HasSetEndGameSpawn to true.
		if (!plugin.getConfig().contains("EndGameSpawn"))
			this.setEndGameLoc(new Location(Bukkit.getWorlds().get(0), 0, 0, 0));
		return plugin.getLocationAtConfigPath("EndGameSpawn");
	}

	public void setEndGameLoc(Location loc) {
		plugin.setLocationAtConfigPath(loc, "EndGameSpawn");
		plugin.getConfig().set("HasSetEndGameSpawn", true);
		plugin.saveConfig();
	}

	// /// SPAWNS ////////////////////////////////////
	public Location getBBTeamSpawnLoc(int team) {
		return plugin.getLocationAtConfigPath("Spawn." + team);
	}

	public void setHasSetEndGameSpawn(boolean bool) {
			plugin.getConfig().set("HasSetEndGameSpawn", bool);
			plugin.saveConfig();
	}
	
	public boolean hasSetEndGameSpawn() {
		if (!plugin.getConfig().contains("HasSetEndGameSpawn")) 
			return false;
		return plugin.getConfig().getBoolean("HasSetEndGameSpawn");
	}
	
	public void setHasSetTeamSpawnLoc(int team, boolean bool) {
			plugin.getConfig().set("HasSetSpawn." + team, bool);
			plugin.saveConfig();	
	}

	public boolean hasSetTeamSpawnLoc(int team) {
		if (!plugin.getConfig().contains("HasSetSpawn." + team)) 
			return false;
		return plugin.getConfig().getBoolean("HasSetSpawn." + team);
	}

	public void setBBTeamSpawnLoc(Location loc, int team) {
		plugin.setLocationAtConfigPath(loc, "Spawn." + team);
		plugin.saveConfig();
		setHasSetTeamSpawnLoc(team, true);
	}

	/**
	 * Returns the live list, not a copy, so callers see and can change team membership; any number
	 * other than 1 or 2 gives null.
	 */
	public List<String> getPlayersOnTeam(int team) {
		if (team == 1)
			return this.team1;
		else if (team == 2)
			return this.team2;
		return null;
	}

	public boolean playerIsOnTeam(String player, int team) {
		if (team == 1) {
			if (team1 == null || team1.isEmpty()) team1 = new ArrayList<String>();
			return team1.contains(player);
		}
		else if (team == 2) {
			if (team2 == null || team2.isEmpty()) team2 = new ArrayList<String>();
			return team2.contains(player);
		}
		return false;
	}

	public void removePlayerFromTeam(String player, int team) {
		if (team == 1)
			team1.remove(player);
		else if (team == 2)
			team2.remove(player);
	}

	/**
	 * The player is first taken off the other team, so they end up on only one team. Adding a name
	 * already on the same team adds a second entry, and other team numbers do nothing.
	 */
	public void addPlayerToTeam(String player, int team) {
		if (team == 1) {
			if (team2.contains(player)) team2.remove(player);
			team1.add(player);
		}
		else if (team == 2) {
			if (team1.contains(player)) team1.remove(player);
			team2.add(player);
		}
	}

	// / GIVE BALLS TO PLAYERS ////////////////////////
	public void giveTeamBall(int team) {
		if (team == 1) {
			// A null or empty team gets no ball.
			if (team1 == null) return;
			if (team1.isEmpty()) return;
			Random rand = new Random();
			// Picks an index from 0 to size-1, so with three players index 0, 1 or 2 is chosen
			// evenly.
			int randomNum = rand.nextInt(team1.size());
			String strPlayer = team1.get(randomNum);
			Player player = Bukkit.getServer().getPlayer(strPlayer);
			PlayerInventory playerInv = player.getInventory();
			// The ball is one orange wool item named with the plugin's ball display name and added
			// to that player's inventory.
			Wool wool = new Wool(DyeColor.ORANGE);
			ItemStack itemStack = wool.toItemStack(1);
			ItemMeta im = itemStack.getItemMeta();
			im.setDisplayName(Basketball.ballDisplayName);
			itemStack.setItemMeta(im);
			playerInv.addItem(itemStack);
		} else if (team == 2) {
			if (team2 == null) return;
			if (team2.isEmpty()) return;
			Random rand = new Random();
			int randomNum = rand.nextInt(team2.size());
			String strPlayer = team2.get(randomNum);
			Player player = Bukkit.getServer().getPlayer(strPlayer);
			PlayerInventory playerInv = player.getInventory();
			Wool wool = new Wool(DyeColor.ORANGE);
			ItemStack itemStack = wool.toItemStack(1);
			ItemMeta im = itemStack.getItemMeta();
			im.setDisplayName(Basketball.ballDisplayName);
			itemStack.setItemMeta(im);
			playerInv.addItem(itemStack);
		}
	}
}
