/*
 * Singleton that sends one chat message to each named player in a list, looking each name up as an
 * online player through Bukkit.
 */
package me.elnolor.plugins.basketball;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BBMessenger {
	
	private static BBMessenger messenger = null;
		
	public static BBMessenger getMessenger() {
		if (messenger == null)
			messenger = new BBMessenger();
		return messenger;
	}
	
	public void broadcastMessage(String message, List<String> players) {
		// A null or empty list sends nothing.
		if (players == null) return;
		if (players.isEmpty()) return;
		
		for (String strPlayer : players) {
			Player player = Bukkit.getPlayer(strPlayer);
			player.sendMessage(message);
		}
	}
}
