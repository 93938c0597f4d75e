/*
 * Stand-in for a Minecraft server, not the real thing: no physics, no rendering, no network. It loads
 * the plugin from plugin.yml, creates its main class and enables it, hands typed commands to the
 * executor the plugin registered and fires the players' actions as events. One line a step:
 *
 *   join <name> [op]              a player joins at the world's spawn (0 64 0)
 *   <name> /<command> <args>      that player types the command; /<command> <args> alone, the console
 *   <name> tp <x> <y> <z>         the player moves there (no event)
 *   <name> jump | fly             PlayerMoveEvent with an upward velocity | PlayerToggleFlightEvent
 *   <name> throw | pickup         drops one item of the first stack | picks up the item last dropped
 *   sink <x> <y> <z>              the item last dropped falls into the hopper there
 *   block <x> <y> <z> <MATERIAL>  sets a block of the world
 *   <name> click|break|place <x> <y> <z>, <name> poke <other>, <name> die, <name> quit, <name> status
 *   wait <seconds>, stop
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Console {
	private final Server server;
	private final World world;
	private final JavaPlugin plugin;
	private final String pluginName;
	private final CommandSender consoleSender = new CommandSender() {
		public void sendMessage(String message) {
			server.print("[console] " + message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	@SuppressWarnings("unchecked")
	public Console(File folder, PrintStream out) throws Exception {
		server = new Server(out);
		world = server.getWorlds().get(0);
		Map<String, Object> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
		pluginName = description.get("name") + " v" + description.get("version");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, new File(folder, "plugins/" + description.get("name")),
				((Map<String, Object>) description.get("commands")).keySet());
		server.print("[server] Enabling " + pluginName);
		server.getScheduler().runNow(plugin::onEnable);
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("."), System.out);
		boolean echo = System.console() == null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (echo)
				System.out.println("> " + line);
			console.line(line);
		}
		console.stop();
		System.exit(0); // the plugin's timer threads would keep the process alive
	}

	public void stop() {
		server.print("[server] Disabling " + pluginName);
		server.getScheduler().runNow(plugin::onDisable);
	}

	// wait lets the server thread run on; every other line runs on it, between the plugin's tasks
	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].equals("wait"))
				Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
			else
				server.getScheduler().runNow(() -> step(line, words));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			server.print("[console] Could not read: " + line + " (" + e + ")");
		}
	}

	private void step(String line, String[] words) {
		if (words[0].isEmpty())
			return;
		if (words[0].startsWith("/")) {
			command(consoleSender, line.trim());
			return;
		}
		switch (words[0]) {
		case "join":
			server.addPlayer(words[1], words.length > 2 && words[2].equals("op"));
			return;
		case "block":
			block(words, 1).setType(Material.valueOf(words[4].toUpperCase()));
			return;
		case "sink":
			sink(block(words, 1));
			return;
		}
		Player player = server.getPlayerExact(words[0]);
		if (player == null) {
			server.print("[console] No player " + words[0] + " is online");
			return;
		}
		if (words[1].startsWith("/"))
			command(player, line.trim().substring(words[0].length()).trim());
		else
			act(player, words);
	}

	// a command line is split at each space, as a server splits it
	private void command(CommandSender sender, String line) {
		String[] words = line.substring(1).split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			server.print("[error] Unhandled exception executing command '" + line + "' in plugin " + pluginName + ": " + e);
			e.printStackTrace();
		}
	}

	private void act(Player player, String[] words) {
		switch (words[1]) {
		case "tp":
			player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
					Double.parseDouble(words[4])));
			break;
		case "jump":
			player.setVelocity(new Vector(0, 0.42, 0));
			call(new PlayerMoveEvent(player));
			break;
		case "fly":
			if (!call(new PlayerToggleFlightEvent(player, true)).isCancelled() && player.getAllowFlight())
				player.setFlying(true);
			break;
		case "throw": {
			ItemStack one = firstStack(player);
			one.setAmount(1);
			player.getInventory().removeItem(one);
			call(new PlayerDropItemEvent(player, world.dropItemNaturally(player.getLocation(), one)));
			break;
		}
		case "pickup": {
			Item item = lastDroppedItem();
			if (!call(new PlayerPickupItemEvent(player, item)).isCancelled()) {
				item.remove();
				// What does not fit in the inventory is lost here; a real server leaves it lying.
				player.getInventory().addItem(item.getItemStack());
			}
			break;
		}
		case "click":
			call(new PlayerInteractEvent(player, block(words, 2)));
			break;
		case "break": {
			Block block = block(words, 2);
			if (!call(new BlockBreakEvent(block, player)).isCancelled())
				block.setType(Material.AIR);
			break;
		}
		case "place": {
			Block block = block(words, 2);
			Material before = block.getType();
			ItemStack inHand = firstStack(player);
			block.setType(inHand.getType());
			if (call(new BlockPlaceEvent(block, inHand, player)).isCancelled()) {
				block.setType(before);
			} else {
				ItemStack one = inHand.clone();
				one.setAmount(1);
				player.getInventory().removeItem(one);
			}
			break;
		}
		case "poke":
			call(new PlayerInteractEntityEvent(player, server.getPlayerExact(words[2])));
			break;
		case "die":
			// No PlayerDeathEvent fires and nothing is dropped here, unlike a real server under
			// default rules.
			player.teleport(call(new PlayerRespawnEvent(player, world.getSpawnLocation())).getRespawnLocation());
			break;
		case "quit":
			call(new PlayerQuitEvent(player));
			server.removePlayer(player);
			break;
		case "status":
			status(player);
			break;
		default:
			server.print("[console] Unknown action: " + words[1]);
		}
	}

	private void sink(Block block) {
		Item item = lastDroppedItem();
		if (block.getType() != Material.HOPPER)
			throw new IllegalArgumentException("no hopper at " + block.getLocation());
		Inventory inventory = ((Hopper) block.getState()).getInventory();
		if (!call(new InventoryPickupItemEvent(inventory, item)).isCancelled()) {
			item.remove();
			// What does not fit in the hopper is lost here; a real hopper leaves it lying.
			inventory.addItem(item.getItemStack());
		}
	}

	private void status(Player player) {
		String name = "[status] " + player.getName();
		server.print(name + " at " + player.getLocation() + ", " + player.getGameMode() + ", flight "
				+ (player.getAllowFlight() ? "allowed" : "not allowed") + (player.isFlying() ? ", flying" : ""));
		List<String> stacks = new ArrayList<String>();
		for (ItemStack stack : player.getInventory().getContents())
			if (stack != null)
				stacks.add(stack.toString());
		server.print(name + " holds " + (stacks.isEmpty() ? "nothing" : String.join(", ", stacks)));
		if (player.getScoreboard() == null)
			return;
		for (Objective objective : player.getScoreboard().getObjectives()) {
			List<String> entries = new ArrayList<String>();
			for (Map.Entry<String, Integer> score : objective.getScores().entrySet())
				entries.add(score.getKey() + " " + score.getValue());
			server.print(name + " sees " + objective.getDisplaySlot() + " \"" + objective.getDisplayName() + "\": "
					+ String.join(", ", entries));
		}
	}

	private <E extends Event> E call(E event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	private Block block(String[] words, int at) {
		return world.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
	}

	private ItemStack firstStack(Player player) {
		for (ItemStack stack : player.getInventory().getContents())
			if (stack != null)
				return stack.clone();
		throw new IllegalStateException(player.getName() + " holds nothing");
	}

	private Item lastDroppedItem() {
		Item item = world.getLastDroppedItem();
		if (item == null)
			throw new IllegalStateException("no item lies in the world");
		return item;
	}
}
