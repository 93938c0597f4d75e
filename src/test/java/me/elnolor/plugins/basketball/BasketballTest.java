package me.elnolor.plugins.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/* Loads the plugin as the stand-in server does and plays it through the console's lines. */
public class BasketballTest {
	/**
	 * Builds a playable arena: op1 is an op and the others are not; the hoppers at z 20 and -20
	 * become the Red and Blue nets; op1 stands at z 10 and -10 to set the Red and Blue locker room
	 * spawns, and at (30, 64, 0) to set the end game lobby.
	 */
	private static final String[] ARENA = { "join op1 op", "join bob", "join carl", "join dave",
			"block 0 64 20 HOPPER", "block 0 64 -20 HOPPER",
			"op1 /basketball net Red", "op1 click 0 64 20", "op1 /basketball net Blue", "op1 click 0 64 -20",
			"op1 tp 0 64 10", "op1 /basketball spawn Red", "op1 tp 0 64 -10", "op1 /basketball spawn Blue",
			"op1 tp 30 64 0", "op1 /basketball endgamelobby" };
	/**
	 * Two players per team, kept apart from ARENA because a finished or cancelled game leaves both
	 * teams empty, so tests that start again rerun only this.
	 */
	private static final String[] TEAMS = { "op1 /basketball team Red", "bob /basketball team Red",
			"carl /basketball team Blue", "dave /basketball team Blue" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;

	@Before
	public void startServer() throws Exception {
		// the team manager is a singleton held by the plugin class: each server starts with a new one
		Field teamManager = BBTeam.class.getDeclaredField("bbteam");
		teamManager.setAccessible(true);
		// With the field null when the Console loads the plugin, nothing an earlier server set in
		// memory carries over; the restart test calls this method again for that reason.
		teamManager.set(null, null);
		// The Console gets the temporary folder as its root, so plugins/Basketball/config.yml is
		// written there and goes away after each test.
		console = new Console(folder.getRoot(), new PrintStream(out, true));
	}

	@After
	public void stopServer() {
		console.stop();
	}

	/**
	 * Sends each line to the console in order and returns only what those lines printed; any
	 * output containing [error] fails the test, with the output as the message.
	 */
	private String run(String... lines) {
		// Clearing first keeps earlier output, such as the ARENA setup, out of the returned text.
		out.reset();
		for (String line : lines)
			console.line(line);
		String printed = out.toString();
		assertFalse(printed, printed.contains("[error]"));
		return printed;
	}

	/**
	 * Sets up the arena and teams, sets the game length to the given seconds, and returns what the
	 * start command printed.
	 */
	private String startGame(int seconds) {
		run(ARENA);
		run(TEAMS);
		run("/basketball starttime " + seconds);
		return run("/basketball start");
	}

	/**
	 * Each part is a plain substring check, so it also matches inside a longer line.
	 */
	private static void assertHas(String printed, String... parts) {
		for (String part : parts)
			assertTrue("missing: " + part + "\n" + printed, printed.contains(part));
	}

	/**
	 * Exact name lookup; Bukkit.getPlayer would instead return the shortest name starting with the
	 * given text.
	 */
	private static Player player(String name) {
		return Bukkit.getPlayerExact(name);
	}

	private static BBTeam teams() {
		return BBTeam.currentTeamManager(null);
	}

	private static Location at(double x, double y, double z) {
		return new Location(Bukkit.getWorld("world"), x, y, z);
	}

	/**
	 * Reads the saved settings as UTF-8 text; if the file is missing, Files.readAllBytes throws
	 * and the test fails.
	 */
	private String config() throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/Basketball/config.yml").toPath()), "UTF-8");
	}

	@Test
	public void enablingRegistersTheCommandAndWritesTheConfig() throws Exception {
		assertHas(run("/basketball"), "[console] Possible commands are:");
		// Called only for that throw: the test passes only if enabling the plugin wrote
		// config.yml.
		config();
	}

	@Test
	public void withoutSubCommandListsWhatThePermissionsAllow() {
		assertHas(run("join op1 op", "op1 /basketball"), "/basketball start", "/basketball net", "/basketball teamname",
				"/basketball team");
		// bob joins without op, so he holds no permission at all.
		String plain = run("join bob", "bob /basketball");
		assertHas(plain, "/basketball team");
		// These are substring checks over all of bob's output, so the word net anywhere, not only
		// in a command, fails the test.
		assertFalse(plain.contains("start"));
		assertFalse(plain.contains("net"));
		assertFalse(plain.contains("teamname"));
	}

	@Test
	public void teamNameRenamesTheTeamForTeamNetAndSpawn() {
		assertHas(run("/basketball teamname 1 Bulls"), "[console] Team 1 name set to: Bulls");
		assertHas(run("join op1 op", "op1 /basketball team Bulls", "op1 /basketball net Bulls", "op1 /basketball spawn Bulls"),
				"op1 joined team Bulls", "Click hopper to set net for team Bulls", "Set locker room spawn for team Bulls");
		// Team 1 was Red, so Red is now refused and the list reads Bulls and Blue.
		assertHas(run("op1 /basketball team Red"), "Invalid team name!", "Current teams are: Bulls and Blue");
	}

	@Test
	public void startTimeSetsTheGameLength() throws Exception {
		assertHas(run("/basketball starttime 42"), "New game start time set to: 42 seconds!");
		// The value is saved under the key GameStart in config.yml.
		assertHas(config(), "GameStart: 42");
	}

	@Test
	public void netSelectionSetsAndMovesANet() {
		run("join op1 op", "block 0 64 20 HOPPER");
		assertHas(run("op1 /basketball net Red"), "Click hopper to set net for team Red");
		// A second net command for the same team cancels the pending selection, so the click that
		// follows sets nothing.
		assertHas(run("op1 /basketball net Red"), "Net selection cancelled for team Red");
		assertFalse(run("op1 click 0 64 20").contains("net set"));
		run("op1 /basketball net Red");
		// With only Red set, start names Blue as the missing net.
		assertHas(run("op1 click 0 64 20", "/basketball start"), "[op1] Team Red net set!",
				"Couldn't start the game because team Blue net hasn't been set.");
		run("op1 /basketball net Blue");
		// Giving the same hopper at z 20 to Blue takes it from Red, so start now names Red as
		// missing.
		assertHas(run("op1 click 0 64 20", "/basketball start"), "[op1] Team Blue net set!",
				"Couldn't start the game because team Red net hasn't been set.");
	}

	@Test
	public void breakingANetUnregistersItAndCancelsAGame() {
		startGame(30);
		// op1 breaks Blue's hopper mid-game: the game is cancelled, carl on Blue is told, and
		// players are back in survival.
		assertHas(run("op1 break 0 64 -20"), "[carl] Game cancelled because team Blue net has been broken!");
		assertEquals(GameMode.SURVIVAL, player("op1").getGameMode());
		// Outside a game, breaking a net only unregisters it, and the block does turn to air.
		assertHas(run("op1 break 0 64 20", "/basketball start"), "[op1] Successfully unregistered team Red net",
				"team Red net hasn't been set");
		assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(0, 64, 20).getType());
	}

	@Test
	public void spawnAndEndGameLobbyAreKeptOverARestart() throws Exception {
		// Blue is team 2, so its spawn is read back with index 2.
		run("join op1 op", "op1 tp 3.5 65 -7", "op1 /basketball spawn Blue", "op1 tp 30 64 0", "op1 /basketball endgamelobby");
		// The restart goes through startServer, which clears the team manager, so these values can
		// only come from what the plugin saved.
		console.stop();
		startServer();
		assertEquals(at(3.5, 65, -7), teams().getBBTeamSpawnLoc(2));
		assertEquals(at(30, 64, 0), teams().getEndGameLoc());
		assertTrue(teams().hasSetTeamSpawnLoc(2));
	}

	@Test
	public void teamListsJoinsSwitchesAndLeaves() {
		// With no argument, team lists the team names.
		assertHas(run("join op1", "join bob", "op1 /basketball team"), "Current teams are: Red and Blue");
		assertHas(run("op1 /basketball team Red", "bob /basketball team Blue"), "[op1] op1 joined team Red",
				"[op1] bob joined team Blue", "[bob] bob joined team Blue");
		// op1 joining Blue while on Red switches his team, and bob, already on Blue, is told.
		assertHas(run("op1 /basketball team Blue"), "[bob] op1 joined team Blue");
		// Players are listed in the order they joined team 2: bob first, then op1.
		assertEquals(Arrays.asList("bob", "op1"), teams().getPlayersOnTeam(2));
		assertTrue(teams().getPlayersOnTeam(1).isEmpty());
		// Joining the team a player is already on makes him leave it.
		assertHas(run("op1 /basketball team Blue"), "[op1] You left team Blue", "[bob] op1 left team Blue");
		assertEquals(Arrays.asList("bob"), teams().getPlayersOnTeam(2));
	}

	@Test
	public void startRefusesUntilAllIsSetThenStartsTheGame() {
		// Each start below fails on the first unmet need, in this order: Red net, Blue net, end
		// game lobby, Red spawn, Blue spawn, a Red player, a Blue player.
		run("join op1 op", "join bob", "block 0 64 20 HOPPER", "block 0 64 -20 HOPPER");
		assertHas(run("/basketball start"), "team Red net hasn't been set. /basketball net Red");
		assertHas(run("op1 /basketball net Red", "op1 click 0 64 20", "/basketball start"), "team Blue net hasn't been set");
		assertHas(run("op1 /basketball net Blue", "op1 click 0 64 -20", "/basketball start"), "there is no end game lobby set");
		assertHas(run("op1 tp 30 64 0", "op1 /basketball endgamelobby", "/basketball start"),
				"no locker room spawn for team Red");
		assertHas(run("op1 tp 0 64 10", "op1 /basketball spawn Red", "/basketball start"), "no locker room spawn for team Blue");
		assertHas(run("op1 tp 0 64 -10", "op1 /basketball spawn Blue", "/basketball start"),
				"There aren't any players on team Red");
		assertHas(run("op1 /basketball team Red", "/basketball start"), "There aren't any players on team Blue");
		// op1 stands at (5, 64, 5), yet the ball is dropped at (0, 64, 0); with no starttime set,
		// the game lasts 300 seconds, shown as 5 minutes.
		assertHas(run("bob /basketball team Blue", "op1 tp 5 64 5", "/basketball start", "op1 status"),
				"[world] WOOL:1 x1 \"Basket Ball\" lies at world 0.0 64.0 0.0",
				"[op1] Game started! 5 minutes remaining!", "[bob] Game started! 5 minutes remaining!",
				"SIDEBAR \"  Basket Ball  \": Red 0, Blue 0, Time 300", "PLAYER_LIST \"Points\": op1 0, bob 0");
		// Starting teleports each player to his team's spawn and puts him in adventure mode.
		assertEquals(at(0, 64, 10), player("op1").getLocation());
		assertEquals(at(0, 64, -10), player("bob").getLocation());
		assertEquals(GameMode.ADVENTURE, player("bob").getGameMode());
	}

	@Test
	public void theClockCountsDownAndEndsTheGame() throws Exception {
		startGame(2);
		// op1 throws from z -17, three blocks from Blue's net at z -20, and the ball is sunk into
		// that hopper for two points.
		run("op1 pickup", "op1 tp 0 64 -17", "op1 throw", "sink 0 64 -20", "wait 2.3");
		assertHas(run("carl status"), "Red 2, Blue 0, Time 1");
		// Once the clock runs out, each player hears the result: each team with its points, then
		// each player's points.
		assertHas(run("wait 1.2"), "[carl] Game Over!", "[carl] Team Red won! (2)", "[carl] op1: 2", "[carl] bob: 0",
				"[carl] Team Blue lost! (0)", "[carl] dave: 0");
		// Players end up in the end game lobby, in survival, and both teams are emptied.
		assertEquals(at(30, 64, 0), player("carl").getLocation());
		assertEquals(GameMode.SURVIVAL, player("carl").getGameMode());
		assertTrue(teams().getPlayersOnTeam(1).isEmpty() && teams().getPlayersOnTeam(2).isEmpty());
	}

	@Test
	public void basketsScoreTwoThreeOrOnTheOwnNet() {
		startGame(30);
		// A basket from z -17, three blocks from Blue's net, scores 2 for Red and for op1.
		assertHas(run("op1 pickup", "op1 tp 0 64 -17", "op1 throw", "sink 0 64 -20", "op1 status"),
				"[dave] Team Blue scored on by: op1!", "Red 2, Blue 0", "op1 2, bob 0");
		// After a basket, a Blue player holds the ball; the test finds which one from the status
		// output.
		String blue = run("carl status").contains("holds WOOL") ? "carl" : "dave";
		// From z 14, six blocks from Red's net at z 20, the basket counts 3.
		assertHas(run(blue + " tp 0 64 14", blue + " throw", "sink 0 64 20", "op1 status"),
				"[op1] " + blue + " cashed a 3 pointer!", "Red 2, Blue 3", blue + " 3");
		String red = run("op1 status").contains("holds WOOL") ? "op1" : "bob";
		// The Red holder sinking the ball into Red's own net is reported as an own-net basket.
		assertHas(run(red + " throw", "sink 0 64 20"), "[carl] " + red + " scored on his own net!");
	}

	@Test
	public void theBallCannotBePlacedDuringAGame() {
		startGame(30);
		// The place at (1, 64, 0) is undone: the block stays air and op1 still holds the ball.
		run("op1 pickup", "op1 place 1 64 0");
		assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(1, 64, 0).getType());
		assertHas(run("op1 status"), "holds WOOL:1 x1 \"Basket Ball\"");
	}

	@Test
	public void doubleJumpTakesFullStrengthWhichComesBack() {
		startGame(30);
		// A jump during a game allows flight, which sets up the double jump.
		run("op1 jump");
		assertTrue(player("op1").getAllowFlight());
		// Using it gives an upward velocity of exactly 0.5 and takes flight away again.
		run("op1 fly");
		assertEquals(0.5, player("op1").getVelocity().getY(), 0);
		assertFalse(player("op1").getAllowFlight());
		// 1.5 seconds later the strength is still short, with 9 seconds left to wait.
		assertHas(run("wait 1.5", "op1 fly"), "[op1] You don't have enough strength! You must wait 9 seconds");
		// strength still coming back when the game stops does not pass full in the next game
		run("/basketball stop");
		run(TEAMS);
		run("/basketball start", "wait 1.2", "op1 jump");
		assertTrue(player("op1").getAllowFlight());
	}

	@Test
	public void tenQuickClicksStealTheBall() {
		startGame(30);
		run("op1 pickup");
		// Five plain wool (data 0) sit beside the ball, so the last check can show that a steal
		// takes only the ball.
		player("op1").getInventory().addItem(new ItemStack(Material.WOOL, 5, (short) 0));
		for (int i = 0; i < 9; i++)
			run("carl poke op1");
		// Nine pokes are not enough: op1 still holds wool.
		assertHas(run("op1 status"), "holds WOOL");
		assertHas(run("carl poke op1", "carl status"), "holds WOOL:1 x1 \"Basket Ball\"");
		// The line separator makes sure op1's status line ends after the plain wool, so the ball
		// is gone.
		assertHas(run("op1 status"), "holds WOOL:0 x5" + System.lineSeparator());
	}

	@Test
	public void teamPlayersRespawnAtTheirTeamSpawn() {
		run(ARENA);
		run(TEAMS);
		// carl, on Blue, respawns at Blue's spawn; eve, on no team, respawns at the world spawn
		// (0, 64, 0), not where she died.
		run("carl die", "join eve", "eve tp 5 64 5", "eve die");
		assertEquals(at(0, 64, -10), player("carl").getLocation());
		assertEquals(at(0, 64, 0), player("eve").getLocation());
	}

	@Test
	public void quittingLeavesTheTeamAndDuringAGameDropsTheBall() {
		run(ARENA);
		// Quitting before a game removes eve from Red.
		run("join eve", "eve /basketball team Red", "eve quit");
		assertTrue(teams().getPlayersOnTeam(1).isEmpty());
		startGame(30);
		// Taken before quitting, since this object is checked after op1 has left.
		Player op1 = player("op1");
		// The ball op1 held is dropped where he stood, at (3, 64, 3).
		assertHas(run("op1 pickup", "op1 tp 3 64 3", "op1 quit"), "[world] WOOL:1 x1 \"Basket Ball\" lies at world 3.0 64.0 3.0");
		assertEquals(at(30, 64, 0), op1.getLocation());
		assertEquals(GameMode.SURVIVAL, op1.getGameMode());
		// bob can pick the ball back up, and the clock still reads 30.
		assertHas(run("bob pickup", "bob status"), "holds WOOL", "Time 30");
		// With both Blue players gone, the game is cancelled.
		assertHas(run("carl quit", "dave quit"), "[bob] Game cancelled because there's not enough players on each team!");
		assertEquals(GameMode.SURVIVAL, player("bob").getGameMode());
	}

	@Test
	public void stopAndResetCancelTheGame() {
		run("join eve", "eve /basketball team Red");
		// Reset is broadcast even with no game running, and it puts eve back in survival.
		assertHas(run("/basketball reset"), "[broadcast] BasketBall game has been reset!");
		assertEquals(GameMode.SURVIVAL, player("eve").getGameMode());
		assertHas(run("/basketball stop"), "[console] The game hasn't started!");
		startGame(30);
		assertHas(run("/basketball stop"), "[carl] Game has been cancelled");
		assertEquals(GameMode.SURVIVAL, player("carl").getGameMode());
		// The stopped game emptied the teams, so they are filled again before the next start.
		run(TEAMS);
		assertHas(run("/basketball start", "/basketball reset"), "[broadcast] BasketBall game has been reset!");
		// Reset during a game sends players to the end game lobby.
		assertEquals(at(30, 64, 0), player("carl").getLocation());
		assertHas(run("/basketball stop"), "The game hasn't started!");
	}

	@Test
	public void disablingThePluginCancelsAGame() {
		startGame(30);
		// console.stop is not sent through run, so the buffer is cleared by hand before it.
		out.reset();
		console.stop();
		// Stopping the server disables the plugin, which cancels the running game.
		assertHas(out.toString(), "[carl] Game cancelled due to server reload!");
		assertEquals(GameMode.SURVIVAL, player("carl").getGameMode());
	}

	@Test
	public void wrongOrMissingArgumentsAreRefused() {
		run("join op1 op");
		// The arguments are checked in turn, and each kind of fault gets its own message: missing,
		// out of range, then empty.
		assertHas(run("/basketball teamname"), "/basketball teamname <Team Number> <name>");
		assertHas(run("/basketball teamname 3 Bulls"), "You must choose either team 1 or team 2 to rename!");
		assertHas(run("/basketball teamname 1"), "/basketball teamname 1 <name>");
		// With two spaces before Bulls, the name counts as missing.
		assertHas(run("/basketball teamname 1  Bulls"), "You must supply a name for team 1");
		assertHas(run("/basketball starttime"), "/basketball starttime <seconds>");
		// Zero is refused, so the value must be above 0.
		assertHas(run("/basketball starttime 0"), "You must supply a valid integer greater than 0");
		// net, team and spawn all refuse an unknown team name and list the valid ones.
		for (String command : new String[] { "net", "team", "spawn" })
			assertHas(run("op1 /basketball " + command + " Bulls"), "Invalid team name!", "Current teams are: Red and Blue");
		assertHas(run("op1 /basketball net"), "/basketball net <Team Name>");
		assertHas(run("op1 /basketball spawn"), "/basketball spawn <Team Name>");
	}

	@Test
	public void theConsoleCannotUsePlayerCommands() {
		// All four need a player as the sender.
		for (String command : new String[] { "net Red", "team Red", "spawn Red", "endgamelobby" })
			assertHas(run("/basketball " + command), "[console] You must be a player to do this command!");
	}

	@Test
	public void playersWithoutPermissionAreRefused() {
		run("join bob");
		assertHas(run("bob /basketball start"), "You don't have permission to start the game");
		assertHas(run("bob /basketball teamname 1 Bulls"), "You don't have permission to edit BasketBall properties!");
		for (String command : new String[] { "starttime 5", "stop", "reset", "net Red", "spawn Red", "endgamelobby" })
			assertHas(run("bob /basketball " + command), "You don't have permission to edit BasketBall properties");
	}

	@Test
	public void aGameInProgressRefusesChanges() {
		// While a game runs, each command that would change teams, nets, spawns, names or the
		// lobby is refused.
		startGame(30);
		assertHas(run("/basketball start"), "Game has already started!");
		assertHas(run("/basketball teamname 1 Bulls"), "Game is in progress!");
		assertHas(run("op1 /basketball net Red"), "You can't change net locations during a game!");
		assertHas(run("op1 /basketball team Blue"), "Game has already started!");
		assertHas(run("op1 /basketball spawn Red"), "Game has already started!");
		assertHas(run("op1 /basketball endgamelobby"), "Game is in progress!");
	}
}
