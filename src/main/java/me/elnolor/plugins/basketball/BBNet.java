/*
 * Keeps each team's hoop location in the plugin config, keyed by team number, beside a HasSetHoop
 * flag, and checks whether a hopper block sits at a team's hoop. setBBNetLoc writes the location
 * and then sets the flag.
 */
package me.elnolor.plugins.basketball;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;

public class BBNet {

	private BBMessenger msgr;
	private Basketball plugin;
	
	public BBNet(Basketball instance) {
		this.plugin = instance;
		msgr = BBMessenger.getMessenger();
	}

	// / NETS /////////////////////////////////////////
	public void setHasSetBBNetLoc(int team, boolean bool) {
		plugin.getConfig().set("HasSetHoop." + team, bool);
		plugin.saveConfig();
	}

	public boolean hasSetBBNetLoc(int team) {
		if (!plugin.getConfig().contains("HasSetHoop." + team))
			return false;
		return plugin.getConfig().getBoolean("HasSetHoop." + team);
	}

	public void setBBNetLoc(Location loc, int team) {
		plugin.setLocationAtConfigPath(loc, "Hoop." + team);
		plugin.saveConfig();
		setHasSetBBNetLoc(team, true);
	}

	public Location getBBNetLoc(int team) {
		// An unset hoop gives coordinates 0,0,0 in the first loaded world, and that default is not
		// written to the config.
		if (!plugin.getConfig().contains("Hoop." + team))
			return new Location(Bukkit.getWorlds().get(0), 0, 0, 0);
		return plugin.getLocationAtConfigPath("Hoop." + team);
	}

	// Checks if a hopper block loc == the loc of the set team basketball hoop
	public boolean isBBNet(Hopper hopper, int team) {
		Block block = hopper.getBlock();
		Location hopperLoc = block.getLocation();
		Location bbNetLoc = this.getBBNetLoc(team);
		if (bbNetLoc == null)
			return false;
		// Needs an exact match of world and coordinates.
		if (hopperLoc.equals(bbNetLoc))
			return true;
		return false;
	}
	

	
}
