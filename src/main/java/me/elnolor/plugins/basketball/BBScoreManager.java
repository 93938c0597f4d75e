/*
 * Builds one scoreboard shared by both teams' players: a sidebar objective with each team's points
 * and a time entry, and a player-list objective with each player's points. Team membership comes
 * from the shared BBTeam instance. Both objectives are created on first use by name, so any method
 * may run first. Scoring adds 3 when the public is3Pointer flag is true and 2 otherwise.
 */
package me.elnolor.plugins.basketball;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class BBScoreManager {
	private BBMessenger msgr;
	private BBTeam bbteam;
	private ScoreboardManager boardManager;
	private Scoreboard board;
	/**
	 * Read by both add methods to choose 3 or 2 points; nothing in this class resets it, so it
	 * stays in force until the caller changes it.
	 */
	public boolean is3Pointer;
	
	public BBScoreManager(Basketball instance) {
		bbteam = BBTeam.currentTeamManager(instance);
		boardManager = Bukkit.getScoreboardManager();
		// One board is built at construction and reused, so every player shown the scoreboard gets
		// this same board.
		board = boardManager.getNewScoreboard();
		msgr = BBMessenger.getMessenger();
	}
	
	/**
	 * Entries are set up before the board is handed out, so players see zeroed scores at once.
	 */
	public void showScoreboard() {
		configureBoard();
		for (String strPlayer : bbteam.getPlayersOnTeam(1)) {
			Player player = Bukkit.getPlayerExact(strPlayer);
			player.setScoreboard(board);
		}
		for (String strPlayer : bbteam.getPlayersOnTeam(2)) {
			Player player = Bukkit.getPlayerExact(strPlayer);
			player.setScoreboard(board);
		}
	}
	
	/**
	 * Each player gets a fresh empty board while the shared board keeps its scores.
	 */
	public void hideScoreboard() {
		for (String strPlayer : bbteam.getPlayersOnTeam(1)) {
			Player player = Bukkit.getPlayerExact(strPlayer);
			player.setScoreboard(boardManager.getNewScoreboard());
		}
		for (String strPlayer : bbteam.getPlayersOnTeam(2)) {
			Player player = Bukkit.getPlayerExact(strPlayer);
			player.setScoreboard(boardManager.getNewScoreboard());
		}
	}
	
	/**
	 * Puts every current player, both team entries and the time entry on their objectives; setting
	 * 1 then 0 leaves each entry at 0 even if it held points before.
	 */
	private void configureBoard() {
		Objective playerObjective = playerObjective();
		for (String strPlayer : bbteam.getPlayersOnTeam(1)) {
			Score score = playerObjective.getScore(Bukkit.getPlayerExact(strPlayer));
			score.setScore(1);
			score.setScore(0);
		}
		for (String strPlayer : bbteam.getPlayersOnTeam(2)) {
			Score score = playerObjective.getScore(Bukkit.getPlayerExact(strPlayer));
			score.setScore(1);
			score.setScore(0);
		}
		
		Objective teamObjective = teamObjective();
		Score scoreTeam1 = teamObjective.getScore(offlinePlayerForTeam(1));
		scoreTeam1.setScore(1);
		scoreTeam1.setScore(0);
		Score scoreTeam2 = teamObjective.getScore(offlinePlayerForTeam(2));
		scoreTeam2.setScore(1);
		scoreTeam2.setScore(0);
		Score scoreTime = teamObjective.getScore(offlinePlayerForTime());
		scoreTime.setScore(1);
		scoreTime.setScore(0);
	}
	
	public void setTimeRemaining(int time) {
		Objective teamObjective = teamObjective();
		Score scoreTime = teamObjective.getScore(offlinePlayerForTime());
		scoreTime.setScore(time);
	}
	
	/**
	 * Team entries are fake offline players named by the team name with a colour code in front,
	 * red for team 1 and blue for team 2; any other number gives null.
	 */
	private OfflinePlayer offlinePlayerForTeam(int team) {
		if (team == 1)
			return Bukkit.getOfflinePlayer(ChatColor.RED + bbteam.getTeamName(1));
		else if (team == 2)
			return Bukkit.getOfflinePlayer(ChatColor.BLUE + bbteam.getTeamName(2));
		return null;
	}
	
	private OfflinePlayer offlinePlayerForTime() {
		return Bukkit.getOfflinePlayer(ChatColor.GOLD + "Time");
	}
	
	/**
	 * Looks the objective up by name and registers it only if it is missing, so repeated calls
	 * return the same objective.
	 */
	private Objective teamObjective() {
		Objective teamObjective = board.getObjective("teamScore");
		if (teamObjective == null) {
			teamObjective = board.registerNewObjective("teamScore", "dummy");
			teamObjective.setDisplayName(ChatColor.GREEN + "  Basket Ball  ");
			teamObjective.setDisplaySlot(DisplaySlot.SIDEBAR); // displays scoreboard on the side
		}
		return teamObjective;
	}
	
	private Objective playerObjective() {
		Objective playerObjective = board.getObjective("playerScore");
		if (playerObjective == null) {
			playerObjective = board.registerNewObjective("playerScore", "dummy");
			playerObjective.setDisplayName(ChatColor.GOLD + "Points");
			playerObjective.setDisplaySlot(DisplaySlot.PLAYER_LIST);
		}
		return playerObjective;
	}
	
	/**
	 * Example: a team on 4 points goes to 7 with is3Pointer true and to 6 with it false.
	 */
	public void addScoreForTeam(int team) {
		Objective teamObjective = teamObjective();
		Score scoreTeam = teamObjective.getScore(offlinePlayerForTeam(team));
		int oldScore = scoreTeam.getScore();
		if (is3Pointer)
			scoreTeam.setScore(oldScore + 3);
		else
			scoreTeam.setScore(oldScore + 2);
	}
	
	public void addScoreForPlayerOnTeam(String strPlayer, int team) {
		Objective playerObjective = playerObjective();
		// Only a player listed on the given team gets points; otherwise nothing changes and no
		// message is sent.
		if (bbteam.playerIsOnTeam(strPlayer, team)) {
			Score scorePlayer = playerObjective.getScore(Bukkit.getPlayerExact(strPlayer));
			int oldScore = scorePlayer.getScore();
			if (is3Pointer) {
				// A 3-pointer is announced to both teams' players before the points are added.
				msgr.broadcastMessage(ChatColor.GOLD + strPlayer + " cashed a 3 pointer!", this.bbteam.getPlayersOnTeam(1));
				msgr.broadcastMessage(ChatColor.GOLD + strPlayer + " cashed a 3 pointer!", this.bbteam.getPlayersOnTeam(2));
				scorePlayer.setScore(oldScore + 3);
			}
			else
				scorePlayer.setScore(oldScore + 2);
		}
	}
	
	public int getScoreForTeam(int team) {
		Objective teamObjective = teamObjective();
		Score scoreTeam = teamObjective.getScore(offlinePlayerForTeam(team));
		return scoreTeam.getScore();
	}
	
	public int getScoreForPlayerOnTeam(String strPlayer, int team) {
		Objective playerObjective = playerObjective();
		Score scorePlayer = playerObjective.getScore(Bukkit.getPlayerExact(strPlayer));
		return scorePlayer.getScore();
	}
	
	/**
	 * Zeroes both team entries, every current player's entry and the time entry, but leaves the
	 * objectives registered.
	 */
	public void resetScores() {
		Objective playerObjective = playerObjective();
		Objective teamObjective = teamObjective();
		
		Score scoreTeam1 = teamObjective.getScore(offlinePlayerForTeam(1));
		scoreTeam1.setScore(0);
		Score scoreTeam2 = teamObjective.getScore(offlinePlayerForTeam(2));
		scoreTeam2.setScore(0);
		
		for (String strPlayer : bbteam.getPlayersOnTeam(1)) {
			Score scorePlayer = playerObjective.getScore(Bukkit.getPlayerExact(strPlayer));
			scorePlayer.setScore(0);
		}
		for (String strPlayer : bbteam.getPlayersOnTeam(2)) {
			Score scorePlayer = playerObjective.getScore(Bukkit.getPlayerExact(strPlayer));
			scorePlayer.setScore(0);
		}
		
		this.setTimeRemaining(0);
	}
	
}
