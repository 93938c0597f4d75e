/*
 * Runs a two-team ball game on a Bukkit server, where an orange wool item named as the ball is
 * thrown into hoppers that serve as nets. The /basketball command executor sets up nets,
 * locker-room spawns, the end lobby, team names and start time, lets players join teams, and
 * starts or stops a match. Starting a match teleports players, saves their game modes, drops the
 * ball midway between the nets and begins a once-per-second countdown. Event handlers then follow
 * the ball: drops record the thrower and a 3-point flag, hopper pickups score for the team
 * opposite the net's owner, repeated right-clicks steal it, and a double-tap jump is limited by a
 * regenerating strength value. The static gameStarted flag gates nearly all of this, and
 * cancelGame undoes per-game state, restores players and clears rosters whether it is called on
 * stop, reset, disable, a broken net, an emptied team or the countdown reaching zero.
 */
package me.elnolor.plugins.basketball;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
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
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Wool;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class Basketball extends JavaPlugin implements Listener {

  /**
   * The ball is recognised by wool material, orange wool data and exactly this display name,
   * including its gold color prefix. The event handlers check all three, while containsItem and
   * removeItem check only material and name, so changing this constant changes which existing
   * items count as the ball.
   */
  public static final String ballDisplayName = ChatColor.GOLD+"Basket Ball";
  
  /*
   * Store gamemode state(s) for player(s)
   */
  private Map<String,GameMode> playerGameModes = new HashMap<String,GameMode>();
  
  /**
   * Strength per player list name, kept as decimal strings and parsed on every read. Values
   * written range from 0 right after a jump up to 10, the full value that permits the next jump.
   * cancelGame replaces the map, so every player starts the next match at 10 through the lazy
   * default.
   */
  private Map<String,String> strengthList = new HashMap<String,String>();
  
  /**
   * Most recent team member to drop the ball, set by onPlayerDropItem. The scoring handler uses it
   * to credit a goal or report an own goal, and the countdown's end clears it. While it is null, a
   * goal still adds a team point but credits no player.
   */
  private Player lastPlayerToThrow;
  
  private int timeLeft = 0;
  
  /**
   * Static flag tested first by the command branches and most event handlers. It is set only after
   * start has teleported players, shown the scoreboard and dropped the ball, and it is cleared by
   * cancelGame.
   */
  private static boolean gameStarted = false;
  /**
   * Team rosters, names, spawns, the end lobby and the start time come from this manager, obtained
   * with this plugin as argument. Roster entries are player list names.
   */
  private BBTeam bbteam;
  /**
   * Players waiting to click a hopper to register team 1's net; onPlayerInteract removes the entry
   * on that click.
   */
  private Set<Player> playersHoop1 = new HashSet<Player>();
  /**
   * Players waiting to register team 2's net; a player may sit in both sets, in which case
   * onPlayerInteract handles team 1 first.
   */
  private Set<Player> playersHoop2 = new HashSet<Player>();
  /**
   * Net registry: hopper identity checks, the "net set" flags and both net locations used for ball
   * placement and 3-point distance come from it.
   */
  private BBNet bbnet;
  /**
   * The ball entity lying loose in the world, or null while it is held or inside a hopper.
   * dropBasketBall, onPlayerDropItem and onPlayerQuit set it, pickups clear it, and cancelGame and
   * the countdown's end delete the entity it refers to.
   */
  private Item basketball;
  /**
   * Team messages are sent through this messenger with a roster list, normally once for each of
   * the two rosters.
   */
  private BBMessenger msgr = new BBMessenger();

  private BBScoreManager scoreManager;
  
  /**
   * Each helper receives this plugin instance; all three are built during construction, before
   * Bukkit calls onEnable.
   */
  public Basketball() {
    this.bbteam = BBTeam.currentTeamManager(this);
    this.bbnet = new BBNet(this);
    this.scoreManager = new BBScoreManager(this);
  }

  /*
   * whether the player is currently selecting the net hopper for the given team
   */
  public boolean hasBBNetEdit(Player player, int team) {
    // Only team numbers 1 and 2 have a selection set; any other number falls through and reports
    // false.
    if(team==1)
      return playersHoop1.contains(player);
    else if(team==2)
      return playersHoop2.contains(player);
    return false;
  }

  /**
   * Adds the player to, or removes them from, the selection set of the given team. Team numbers
   * other than 1 and 2 are ignored, and the two sets are independent, so changing one team leaves
   * the other untouched.
   */
  public void setBBNetEdit(Player player, boolean enabled, int team) {
    if(enabled) {
       if(team==1)
         playersHoop1.add(player);
       else if(team==2)
         playersHoop2.add(player);
    }
    else {
       if(team==1)
         playersHoop1.remove(player);
       else if(team==2)
         playersHoop2.remove(player);
    }
  }

  /**
   * Called by Bukkit on shutdown or reload. When a match is running, both rosters are messaged
   * first, because cancelGame empties the rosters these broadcasts need; players are then restored
   * and moved to the end lobby.
   */
  public void onDisable() {
    if(gameStarted) {
      msgr.broadcastMessage(ChatColor.RED+"Game cancelled due to server reload!", bbteam.getPlayersOnTeam(1));
      msgr.broadcastMessage(ChatColor.RED+"Game cancelled due to server reload!", bbteam.getPlayersOnTeam(2));
      cancelGame();
    }
  }

  /**
   * Tears a match down in an order that matters. The countdown task is stopped first so
   * setInterval cannot fire again, then scores and flags are reset and the loose ball entity is
   * deleted. Each rostered player then loses flight and any ball item, gets the saved game mode
   * back and is sent to the end lobby. Only after that are strength values and both rosters
   * replaced with empty collections. The null check on timer covers a call made before any match
   * has started.
   */
  private void cancelGame() {
    if(timer!=null)
      timer.cancel();
    this.scoreManager.hideScoreboard();
    this.scoreManager.resetScores();
    gameStarted = false;
    interval = 0;
    this.scoreManager.is3Pointer = false;
    if(basketball!=null) {
       basketball.remove();
       basketball = null;
    }
    for(String strPlayer : bbteam.team1) {
      Player player = Bukkit.getPlayerExact(strPlayer);
      player.setAllowFlight(false);
      player.setFlying(false);
      // containsItem returns the count of ball-named wool minus one, so 0 means exactly one ball
      // in the inventory; with none it is -1, with two it is 1.
      int check = containsItem(player.getInventory(), Material.WOOL, 1, (short) -1);
      // A reference stack built exactly as dropBasketBall builds the ball, used by the contains
      // and remove calls that compare whole stacks.
      Wool wool = new Wool(DyeColor.ORANGE);
      ItemStack is = wool.toItemStack(1);
      ItemMeta im = is.getItemMeta();
      im.setDisplayName(ballDisplayName);
      is.setItemMeta(im);
      // Either test triggers removal: removeItem takes one named wool by slot scan, and the remove
      // call then drops any stack still equal to the reference.
      if(check==0||player.getInventory().contains(is)) {
         removeItem(player.getInventory(), Material.WOOL, 1, (short) -1);
         player.getInventory().remove(is);
      }
      // Restores the mode saved at start; a player with no saved entry keeps the current mode.
      player.setGameMode(playerGameModes.getOrDefault(player.getPlayerListName(), player.getGameMode()));
      player.teleport(bbteam.getEndGameLoc());
    }
    // Same restoration as for the first roster, applied to team 2.
    for(String strPlayer : bbteam.team2) {
      Player player = Bukkit.getPlayerExact(strPlayer);
      player.setAllowFlight(false);
      player.setFlying(false);
      int check = containsItem(player.getInventory(), Material.WOOL, 1, (short) -1);
      Wool wool = new Wool(DyeColor.ORANGE);
      ItemStack is = wool.toItemStack(1);
      ItemMeta im = is.getItemMeta();
      im.setDisplayName(ballDisplayName);
      is.setItemMeta(im);
      if(check==0||player.getInventory().contains(is)) {
         removeItem(player.getInventory(), Material.WOOL, 1, (short) -1);
         player.getInventory().remove(is);
      }
      player.setGameMode(playerGameModes.getOrDefault(player.getPlayerListName(), player.getGameMode()));
      player.teleport(bbteam.getEndGameLoc());
    }
    // The rosters are replaced by assigning new lists directly to the team manager's fields.
    strengthList = new HashMap<String,String>();
    bbteam.team1 = new ArrayList<String>();
    bbteam.team2 = new ArrayList<String>();
  }

  /**
   * Prints usage under the alias the sender typed. start appears only with basketball.start, the
   * editing commands only with basketball.edit, teamname only with basketball.rename, and team is
   * always listed.
   */
  private void showPossibleCommandsToCommandSender(CommandSender cs, String alias) {
      cs.sendMessage(ChatColor.RED+"Possible commands are:");
      if(	cs.hasPermission("basketball.start"))
          cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.AQUA+" start");
      if(	cs.hasPermission("basketball.edit")) {
          cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.RED+" spawn");
          cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.RED+" endgamelobby");
          cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.RED+" net");
          cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.RED+" starttime");
          cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.RED+" reset");
          cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.RED+" stop");
      }
      if( cs.hasPermission("basketball.rename"))
          cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.RED+" teamname");
      cs.sendMessage(ChatColor.GOLD+"/"+alias+ ChatColor.GREEN+" team");
  }
  
  /**
   * Registers this class as the listener for every handler below, copies bundled defaults into the
   * configuration and saves it, then installs the command executor.
   */
  public void onEnable() {
      getServer().getPluginManager().registerEvents(this, this);
      
      getConfig().options().copyDefaults(true);
      saveConfig();
      // Dispatches in two stages. start, teamName, startTime, reset and stop work from any sender
      // and each returns inside the else block. Every other first argument requires a Player and
      // continues to the player-only section below, and an unrecognised word from a player ends at
      // the usage list.
      this.getCommand("basketball").setExecutor(new CommandExecutor(){
         @Override
         public boolean onCommand(CommandSender cs, Command cmnd, String alias, String args[]) {
           if( args.length<1 ) {
              showPossibleCommandsToCommandSender(cs,alias);
              return true;
           }
           // equalsIgnoreCase applies to the first argument only; team names in later arguments
           // are compared with exact, case-sensitive equals.
           if(( !args[0].equalsIgnoreCase("start"))
           &&( !args[0].equalsIgnoreCase("teamName"))
           &&( !args[0].equalsIgnoreCase("startTime"))
           &&( !args[0].equalsIgnoreCase("reset"))
           &&( !args[0].equalsIgnoreCase("stop")) ) {
             // none of the commands above require this of the player
              if(( !(cs instanceof Player) )) {
                // Console senders are stopped here for net, team, spawn, endgamelobby and any
                // unknown word.
                cs.sendMessage(ChatColor.RED+"You must be a player to do this command!");
                return true;
              }
           }
           else {
             // Preconditions run in a fixed order and report only the first that fails:
             // permission, no running match, both nets, the end lobby, both locker-room spawns,
             // then at least one player on each team.
             if(args[0].equalsIgnoreCase("start")) {
                if( !cs.hasPermission("basketball.start")) {
                  cs.sendMessage(ChatColor.RED+"You don't have permission to start the game");
                  return true;
                }
                if(gameStarted) {
                  cs.sendMessage(ChatColor.RED+"Game has already started!");
                  return true;
                }
                boolean hasSetBBNet1 = bbnet.hasSetBBNetLoc(1);
                boolean hasSetBBNet2 = bbnet.hasSetBBNetLoc(2);
                String teamName1 = bbteam.getTeamName(1);
                String teamName2 = bbteam.getTeamName(2);
                if(hasSetBBNet1==false) {
                   cs.sendMessage(ChatColor.RED+"Couldn't start the game because team "+teamName1+" net hasn't been set. "+
                                     "/"+alias+" net "+teamName1+
                                     "  for more info");
                   return true;
                }
                else if(hasSetBBNet2==false) {
                   cs.sendMessage(ChatColor.RED+"Couldn't start the game because team "+teamName2+" net hasn't been set. "+
                                     "/"+alias+" net "+teamName2+
                                     "  for more info");
                   return true;
                }
                boolean hasSetEndGameSpawn = bbteam.hasSetEndGameSpawn();
                if(hasSetEndGameSpawn==false) {
                   cs.sendMessage(ChatColor.RED+"Couldn't start game because there is no end game lobby set. "+
                                     "/"+alias+" endgamelobby "+
                                     " to set end game lobby");
                   return true;
                }
                boolean hasSetTeamSpawn1 = bbteam.hasSetTeamSpawnLoc(1);
                boolean hasSetTeamSpawn2 = bbteam.hasSetTeamSpawnLoc(2);
                if(hasSetTeamSpawn1==false) {
                   cs.sendMessage(ChatColor.RED+"Couldn't start game because there is no locker room spawn for team "+teamName1+
                                     " /"+alias+" spawn "+teamName1+
                                     "  to set team "+teamName1+" locker room spawn");
                   return true;
                }
                else if(hasSetTeamSpawn2==false) {
                   cs.sendMessage(ChatColor.RED+"Couldn't start game because there is no locker room spawn for team "+teamName2+
                                     " /"+alias+" spawn "+teamName2+
                                     "  to set team "+teamName2+" locker room spawn");
                   return true;
                }
                List<String> team1 = bbteam.getPlayersOnTeam(1);
                List<String> team2 = bbteam.getPlayersOnTeam(2);
                if(team1.isEmpty()) {
                   cs.sendMessage(ChatColor.RED+"There aren't any players on team "+teamName1);
                   return true;
                }
                else if(team2.isEmpty()) {
                   cs.sendMessage(ChatColor.RED+"There aren't any players on team "+teamName2);
                   return true;
                }
                Location locTeam1 = bbteam.getBBTeamSpawnLoc(1);
                Location locTeam2 = bbteam.getBBTeamSpawnLoc(2);
                // Each player is reset to full strength, moved to their team's locker room, and
                // switched to adventure mode after their current mode is saved for cancelGame and
                // onPlayerQuit to restore.
                for(String strPlayer : team1) {
                  // Roster entries are list names, resolved to online players here with
                  // Bukkit.getPlayer.
                  Player player = Bukkit.getPlayer(strPlayer);
                  setStrengthForPlayer(strPlayer, 10);
                  player.teleport(locTeam1);
                  playerGameModes.put(strPlayer,player.getGameMode());
                  player.setGameMode(GameMode.ADVENTURE);
                }
                for(String strPlayer : team2) {
                  Player player = Bukkit.getPlayer(strPlayer);
                  setStrengthForPlayer(strPlayer, 10);
                  player.teleport(locTeam2);
                  playerGameModes.put(strPlayer,player.getGameMode());
                  player.setGameMode(GameMode.ADVENTURE);
                }
                // The flag is raised after the scoreboard and ball are in place; startTimer then
                // announces the duration and schedules the countdown.
                scoreManager.showScoreboard();
                dropBasketBall();
                gameStarted = true;
                startTimer();
                return true;
             }
             else if(args[0].equalsIgnoreCase("teamName")) {
                  // Argument checks come before the permission and game checks, so malformed input
                  // from any sender gets the usage text.
                  if(args.length<2) {
                    cs.sendMessage(ChatColor.RED+"/"+alias+" teamname <Team Number> <name>");
                    return true;
                  }
                  // Only the literal strings "1" and "2" pass, which keeps the parseInt below
                  // within those two values; "01" or "3" are rejected.
                  if((!args[1].equals("1"))&&(!args[1].equals("2"))) {
                    cs.sendMessage(ChatColor.RED+"You must choose either team 1 or team 2 to rename!");
                    return true;
                  }
                  if(args.length<3) {
                    cs.sendMessage(ChatColor.RED+"/"+alias+" teamname "+args[1]+" <name>");
                    return true;
                  }
                  if(!cs.hasPermission("basketball.rename")) {
                    cs.sendMessage(ChatColor.RED+"You don't have permission to edit BasketBall properties!");
                    return true;
                  }
                  if(gameStarted) {
                    cs.sendMessage(ChatColor.RED+"Game is in progress!");
                    return true;
                  }
                  if(args[2].length()<1) {
                    cs.sendMessage(ChatColor.RED+"You must supply a name for team "+args[1]);
                    return true;
                  }
                  int team = Integer.parseInt(args[1]);
                  bbteam.setTeamName(team, args[2]);
                  cs.sendMessage(ChatColor.GREEN+"Team "+team+" name set to: "+args[2]);
                  return true;
             }
             else if(args[0].equalsIgnoreCase("startTime")) {
                if(!cs.hasPermission("basketball.edit")) {
                   cs.sendMessage(ChatColor.RED+"You don't have permission to edit BasketBall properties!");
                   return true;
                }
                if(args.length<2) {
                  cs.sendMessage(ChatColor.RED+"/"+alias+" starttime <seconds>");
                  return true;
                }
                // Up to nine digits keeps parseInt inside int range, since the largest accepted
                // value is 999999999. "0" and "000" match the pattern but are refused by the zero
                // test, and signs or spaces fail the pattern.
                if(!args[1].matches("[0-9]{1,9}")||Integer.parseInt(args[1])==0) {
                  cs.sendMessage(ChatColor.RED+"You must supply a valid integer greater than 0");
                  return true;
                }
                int time = Integer.parseInt(args[1]);
                // The value is in seconds; startTimer reads it when the next match begins.
                bbteam.setGameStartTime(time);
                cs.sendMessage(ChatColor.GREEN+"New game start time set to: "+args[1]+" seconds!");
                return true;
             }
             else if(args[0].equalsIgnoreCase("reset")||args[0].equalsIgnoreCase("stop")) {
                if(!cs.hasPermission("basketball.edit")) {
                   cs.sendMessage(ChatColor.RED+"You don't have permission to edit BasketBall properties!");
                   return true;
                }
                if(args[0].equalsIgnoreCase("stop")) {
                  if(!gameStarted) {
                    cs.sendMessage(ChatColor.RED+"The game hasn't started!");
                    return true;
                  }
                }
                if(args[0].equalsIgnoreCase("reset"))
                  Bukkit.broadcastMessage(ChatColor.RED+"BasketBall game has been reset!");
                else {
                   // Sent before cancelGame, which empties these rosters.
                   msgr.broadcastMessage(ChatColor.RED+"Game has been cancelled", bbteam.team1);
                   msgr.broadcastMessage(ChatColor.RED+"Game has been cancelled", bbteam.team2);
                }
                cancelGame();
                return true;
             }
           }
           // Only player senders get here: every console-allowed word returned above, and all
           // other words were checked with instanceof.
           Player player = (Player) cs;
           // net toggles hopper selection mode for the named team. The name must equal a current
           // team name exactly, and the mode cannot be changed during a match.
           if(args[0].equalsIgnoreCase("net")) {
            if(gameStarted) {
               player.sendMessage(ChatColor.RED+"You can't change net locations during a game!");
               return true;
            }
            if(args.length<2) {
                player.sendMessage(ChatColor.RED+"/"+alias+" net <Team Name>");
                return true;
            }
            String teamName1 = bbteam.getTeamName(1);
            String teamName2 = bbteam.getTeamName(2);
            if((!args[1].equals(teamName1))&&(!args[1].equals(teamName2))) {
                player.sendMessage(ChatColor.RED+"Invalid team name!");
                player.sendMessage("Current teams are: "+teamName1+" and "+teamName2);
                return true;
            }
            if(!player.hasPermission("basketball.edit")) {
                player.sendMessage(ChatColor.RED+"You don't have permission to edit BasketBall properties!");
                return true;
            }
            
          String teamName = args[1];
          int team = bbteam.getTeamForName(teamName);
          // Passing the negation of the current state toggles it, so a second /net for the same
          // team cancels the pending selection.
          setBBNetEdit(player, hasBBNetEdit(player,team)==false, team);
          if(hasBBNetEdit(player,team)) {
            player.sendMessage("Click hopper to set net for team "+args[1]);
          }
          else {
            player.sendMessage(ChatColor.RED+"Net selection cancelled for team "+args[1]);
          }
          return true;
          }
          else if(args[0].equalsIgnoreCase("team")) {
                if(args.length<2) {
                  String teamName1 = bbteam.getTeamName(1);
                  String teamName2 = bbteam.getTeamName(2);
                  player.sendMessage("Current teams are: "+teamName1+" and "+teamName2);
                  player.sendMessage("/"+alias+" team <Team Name>  to join a team");
                  return true;
                }
                String teamName1 = bbteam.getTeamName(1);
                String teamName2 = bbteam.getTeamName(2);
                if( (!args[1].equals(teamName1)) && (!args[1].equals(teamName2)) ) {
                    player.sendMessage(ChatColor.RED+"Invalid team name!");
                    player.sendMessage("Current teams are: "+teamName1+" and "+teamName2);
                    return true;
                }
                if(gameStarted) {
                    player.sendMessage(ChatColor.RED+"Game has already started!");
                    return true;
                }
                // Players are identified in rosters by their player list name throughout this
                // class.
                String strPlayer = player.getPlayerListName();
                int team = bbteam.getTeamForName(args[1]);
                if(bbteam.playerIsOnTeam(strPlayer, team)==true) {
                 bbteam.removePlayerFromTeam(strPlayer, team);
                 player.sendMessage(ChatColor.RED+"You left team "+args[1]);
                 // The leave notice goes out after removal, so the leaver gets only the personal
                 // message plus whatever the remaining rosters receive. The join notice is sent
                 // after adding, so it reaches the new member too.
                 msgr.broadcastMessage(ChatColor.RED+strPlayer+" left team "+args[1], bbteam.getPlayersOnTeam(1));
                 msgr.broadcastMessage(ChatColor.RED+strPlayer+" left team "+args[1], bbteam.getPlayersOnTeam(2));
                }
                else {
                 bbteam.addPlayerToTeam(strPlayer, team);
                 msgr.broadcastMessage(ChatColor.GREEN+strPlayer+" joined team "+args[1], bbteam.getPlayersOnTeam(1));
                 msgr.broadcastMessage(ChatColor.GREEN+strPlayer+" joined team "+args[1], bbteam.getPlayersOnTeam(2));
                }
                return true;
          }
          else if(args[0].equalsIgnoreCase("spawn")) {
              if(args.length<2) {
                  player.sendMessage(ChatColor.RED+"/"+alias+" spawn <Team Name>");
                  return true;
              }
              String teamName1 = bbteam.getTeamName(1);
              String teamName2 = bbteam.getTeamName(2);
              if((!args[1].equals(teamName1))&&(!args[1].equals(teamName2))) {
                  player.sendMessage(ChatColor.RED+"Invalid team name!");
                  player.sendMessage("Current teams are: "+teamName1+" and "+teamName2);
                  return true;
              }
              if(gameStarted) {
                player.sendMessage(ChatColor.RED+"Game has already started!");
                return true;
              }

              if(!player.hasPermission("basketball.edit")) {
                player.sendMessage(ChatColor.RED+"You don't have permission to edit BasketBall properties");
                return true;
              }
              // The sender's current position becomes the team's locker-room spawn; this command
              // addresses teams by name, not number.
              Location loc = player.getLocation();
              player.sendMessage(ChatColor.GREEN+"Set locker room spawn for team "+args[1]);
              
              int team = bbteam.getTeamForName(args[1]);
              bbteam.setBBTeamSpawnLoc(loc,team);
              return true;
          }
          else if(args[0].equalsIgnoreCase("endgamelobby")) {
            
            // The position is captured before the checks and stored only when no match is running
            // and the sender holds basketball.edit; endgamelobby takes no team argument.
            Location loc = player.getLocation();

            if(gameStarted) {
              player.sendMessage(ChatColor.RED+"Game is in progress!");
              return true;
            }

            if(!player.hasPermission("basketball.edit")) {
              player.sendMessage(ChatColor.RED+"You don't have permission to edit BasketBall properties!");
              return true;
            }

            bbteam.setEndGameLoc(loc);
                 
            player.sendMessage(ChatColor.GREEN+"End game lobby set!");
            return true;
          }
          // Reached by a player whose first argument matched none of the branches.
          showPossibleCommandsToCommandSender(cs,alias);
          return true;
         }

      });
  }

  /**
   * Drops the ball at the midpoint of the two registered nets' block coordinates, in the world of
   * net 1. The integer sums are widened to double before halving, so nets at block x 10 and 31
   * give x 20.5, and nets at 10 and 30 give 20. The y coordinate is averaged the same way.
   * dropItemNaturally adds a small random offset, and the spawned entity is kept in basketball so
   * later code can remove it.
   */
  private void dropBasketBall() {
    Location net1 = bbnet.getBBNetLoc(1);
    Location net2 = bbnet.getBBNetLoc(2);
    double x = net1.getBlockX()+net2.getBlockX();
    x/=2;
    double z = net1.getBlockZ()+net2.getBlockZ();
    z/=2;
    double y = net1.getBlockY()+net2.getBlockY();
    y/=2;
    Location itemLoc = new Location(net1.getWorld(), x, y, z);
    // Built with the same wool color and display name that every ball check expects.
    Wool wool = new Wool(DyeColor.ORANGE);
    ItemStack itemStack = wool.toItemStack(1);
    ItemMeta im = itemStack.getItemMeta();
    im.setDisplayName(ballDisplayName);
    itemStack.setItemMeta(im);  
    basketball = net1.getWorld().dropItemNaturally(itemLoc, itemStack);
  }

  /**
   * Writes a location into the in-memory configuration as six keys under the given path: x, y, z,
   * Pitch, Yaw and the world's name. Nothing here calls saveConfig.
   */
  public void setLocationAtConfigPath(Location loc, String path) {
    getConfig().set(path+".x", loc.getX());
    getConfig().set(path+".y", loc.getY());
    getConfig().set(path+".z", loc.getZ());
    getConfig().set(path+".Pitch", loc.getPitch());
    getConfig().set(path+".Yaw", loc.getYaw());
    getConfig().set(path+".World", loc.getWorld().getName());
  }

  /**
   * Rebuilds a location from the six keys written by setLocationAtConfigPath. The world is looked
   * up by its stored name, missing numbers read as 0, and yaw and pitch are narrowed back from
   * double to float.
   */
  public Location getLocationAtConfigPath(String path) {
    Location loc = new Location(Bukkit.getWorld(getConfig().getString(path+".World")),
                                   getConfig().getDouble(path+".x"),
                                   getConfig().getDouble(path+".y"),
                                   getConfig().getDouble(path+".z"),
              (float)getConfig().getDouble(path+".Yaw"),
              (float)getConfig().getDouble(path+".Pitch"));
    return loc;
  }

  /**
   * Stops team members from placing the ball as a block during a match. Every check returns early
   * except the last, so only orange wool carrying the ball name is cancelled; placements outside a
   * match or by non-members go ahead.
   */
  @EventHandler(priority=EventPriority.HIGHEST)
  public void blockPlace(BlockPlaceEvent event){
    Player player = event.getPlayer();
    ItemStack is = event.getItemInHand();
    Block block = event.getBlockPlaced();
    if( !gameStarted ) {
     return;
    }
    if((!bbteam.playerIsOnTeam(player.getPlayerListName(), 1)) && (!bbteam.playerIsOnTeam(player.getPlayerListName(), 2)) )
      return;
    if( block.getType()!=Material.WOOL ) {
      return;
    }
    ItemMeta im = is.getItemMeta();
    // Compares the held item's wool data byte with orange; any other color returns before the name
    // test.
    if( is.getData().getData() != DyeColor.ORANGE.getWoolData() ) {
      return;
    }
    if( !im.hasDisplayName() ) {
      return;
    }
    if( !im.getDisplayName().equals(ballDisplayName) ) {
      return;  
    }
    event.setCancelled(true);
    return;
  }

  /**
   * Handle of the repeating countdown task, kept so setInterval and cancelGame can cancel it.
   */
  static BukkitTask timer;
  /**
   * Seconds left in the match; startTimer loads it and setInterval counts it down.
   */
  static int interval;
  
  /**
   * Loads the configured duration, shows it on the scoreboard and announces it with singular or
   * plural words. For example, 150 seconds gives 2 minutes and 30 seconds, and 60 gives the
   * minutes-only form "1 minute". The countdown then runs setInterval on the main server thread
   * every 20 ticks, starting 20 ticks from now.
   */
  private void startTimer() {
    interval = bbteam.getGameStartTime();
    scoreManager.setTimeRemaining(interval);
    int minutes = interval/60;
    int seconds = interval-minutes*60;
    if( seconds==0 ) {
      if(minutes==1) {
        msgr.broadcastMessage("Game started! "+minutes+" minute remaining!", bbteam.getPlayersOnTeam(1));
        msgr.broadcastMessage("Game started! "+minutes+" minute remaining!", bbteam.getPlayersOnTeam(2));
      }
      else {
        msgr.broadcastMessage("Game started! "+minutes+" minutes remaining!", bbteam.getPlayersOnTeam(1));
        msgr.broadcastMessage("Game started! "+minutes+" minutes remaining!", bbteam.getPlayersOnTeam(2));
      }
    }
    else {
      if(minutes==1) {
        if(seconds==1) {
          msgr.broadcastMessage("Game started! "+minutes+" minute and "+seconds+" second remaining!", bbteam.getPlayersOnTeam(1));
          msgr.broadcastMessage("Game started! "+minutes+" minute and "+seconds+" second remaining!", bbteam.getPlayersOnTeam(2));
        }
        else {
          msgr.broadcastMessage("Game started! "+minutes+" minute and "+seconds+" seconds remaining!", bbteam.getPlayersOnTeam(1));
          msgr.broadcastMessage("Game started! "+minutes+" minute and "+seconds+" seconds remaining!", bbteam.getPlayersOnTeam(2));
        }
      }
      else {
        if(seconds==1) {
          msgr.broadcastMessage("Game started! "+minutes+" minutes and "+seconds+" second remaining!", bbteam.getPlayersOnTeam(1));
          msgr.broadcastMessage("Game started! "+minutes+" minutes and "+seconds+" second remaining!", bbteam.getPlayersOnTeam(2));
        }
        else {
          msgr.broadcastMessage("Game started! "+minutes+" minutes and "+seconds+" seconds remaining!", bbteam.getPlayersOnTeam(1));
          msgr.broadcastMessage("Game started! "+minutes+" minutes and "+seconds+" seconds remaining!", bbteam.getPlayersOnTeam(2));
        }
      }
    }
    int delay = 20; // delay for 1 sec. (20 ticks)
    int period = 20; // repeat the task every 1 sec.
    timer = getServer().getScheduler().runTaskTimer(this, new Runnable() {
        public void run() {
          setInterval();
        }
    }, delay, period);
  }
  
  /**
   * Runs once per second. While interval is above zero, it passes the current value to the
   * scoreboard and then decrements. With a duration of 3, the scoreboard shows 3 at start, then 3,
   * 2 and 1 on the first three calls, and the fourth call finds 0 and ends the match. The end
   * stops the task, clears throw state and the ball entity, announces the result with each
   * player's score, and calls cancelGame.
   */
  private void setInterval() {
    if( interval==0 ) {
      timer.cancel();
      scoreManager.is3Pointer = false;
      lastPlayerToThrow = null;
      if(basketball!=null) {
        basketball.remove();
        basketball = null;
      }
      int score1 = scoreManager.getScoreForTeam(1);
      int score2 = scoreManager.getScoreForTeam(2);
      String teamName1 = bbteam.getTeamName(1);
      String teamName2 = bbteam.getTeamName(2);
      msgr.broadcastMessage(ChatColor.GOLD+"Game Over!", bbteam.getPlayersOnTeam(1));
      msgr.broadcastMessage(ChatColor.GOLD+"Game Over!", bbteam.getPlayersOnTeam(2));
       // The winner's total and players are listed before the loser's; team 1 is always shown in
       // red and team 2 in blue.
       if(score1>score2) {
         msgr.broadcastMessage("Team "+ChatColor.RED+teamName1+ChatColor.WHITE+" won! ("+ChatColor.RED+score1+ChatColor.WHITE+")",
           bbteam.getPlayersOnTeam(1));
         msgr.broadcastMessage("Team "+ChatColor.RED+teamName1+ChatColor.WHITE+" won! ("+ChatColor.RED+score1+ChatColor.WHITE+")",
           bbteam.getPlayersOnTeam(2));
         List<String> players1 = bbteam.getPlayersOnTeam(1);
         for(String strPlayer : players1) {
            int playerScore = scoreManager.getScoreForPlayerOnTeam(strPlayer, 1);
            msgr.broadcastMessage(ChatColor.RED+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(1));
            msgr.broadcastMessage(ChatColor.RED+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(2));
         }
         msgr.broadcastMessage("Team "+ChatColor.BLUE+teamName2+ChatColor.WHITE+" lost! ("+ChatColor.BLUE+score2+ChatColor.WHITE+")",
           bbteam.getPlayersOnTeam(1));
         msgr.broadcastMessage("Team "+ChatColor.BLUE+teamName2+ChatColor.WHITE+" lost! ("+ChatColor.BLUE+score2+ChatColor.WHITE+")",
           bbteam.getPlayersOnTeam(2));
         List<String> players2 = bbteam.getPlayersOnTeam(2);
         for(String strPlayer : players2) {
            int playerScore = scoreManager.getScoreForPlayerOnTeam(strPlayer, 2);
            msgr.broadcastMessage(ChatColor.BLUE+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(1));
            msgr.broadcastMessage(ChatColor.BLUE+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(2));
         }
       }
       else if(score1<score2) {
         msgr.broadcastMessage("Team "+ChatColor.BLUE+teamName2+ChatColor.WHITE+" won! ("+ChatColor.BLUE+score2+ChatColor.WHITE+")",
           bbteam.getPlayersOnTeam(1));
         msgr.broadcastMessage("Team "+ChatColor.BLUE+teamName2+ChatColor.WHITE+" won! ("+ChatColor.BLUE+score2+ChatColor.WHITE+")",
           bbteam.getPlayersOnTeam(2));
         List<String> players2 = bbteam.getPlayersOnTeam(2);
         for(String strPlayer : players2) {
            int playerScore = scoreManager.getScoreForPlayerOnTeam(strPlayer, 2);
            msgr.broadcastMessage(ChatColor.BLUE+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(1));
            msgr.broadcastMessage(ChatColor.BLUE+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(2));
         }
         msgr.broadcastMessage("Team "+ChatColor.RED+teamName1+ChatColor.WHITE+" lost! ("+ChatColor.RED+score1+ChatColor.WHITE+")",
           bbteam.getPlayersOnTeam(1));
         msgr.broadcastMessage("Team "+ChatColor.RED+teamName1+ChatColor.WHITE+" lost! ("+ChatColor.RED+score1+ChatColor.WHITE+")",
           bbteam.getPlayersOnTeam(2));
         List<String> players1 = bbteam.getPlayersOnTeam(1);
         for(String strPlayer : players1) {
            int playerScore = scoreManager.getScoreForPlayerOnTeam(strPlayer, 1);
            msgr.broadcastMessage(ChatColor.RED+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(1));
            msgr.broadcastMessage(ChatColor.RED+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(2));
         }
       }
       else if(score1==score2) {
         // On a tie, both teams are listed in team order under the shared score.
         msgr.broadcastMessage("The game was a tie! ("+score1+")", bbteam.getPlayersOnTeam(1));
         msgr.broadcastMessage("The game was a tie! ("+score1+")", bbteam.getPlayersOnTeam(2));
         msgr.broadcastMessage("Team: "+teamName1, bbteam.getPlayersOnTeam(1));
         msgr.broadcastMessage("Team: "+teamName1, bbteam.getPlayersOnTeam(2));
         List<String> players1 = bbteam.getPlayersOnTeam(1);
         for(String strPlayer : players1) {
            int playerScore = scoreManager.getScoreForPlayerOnTeam(strPlayer, 1);
            msgr.broadcastMessage(ChatColor.RED+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(1));
            msgr.broadcastMessage(ChatColor.RED+strPlayer+ChatColor.WHITE+": "+playerScore,
              bbteam.getPlayersOnTeam(2));
         }
         msgr.broadcastMessage("Team: "+teamName2, bbteam.getPlayersOnTeam(1));
         msgr.broadcastMessage("Team: "+teamName2, bbteam.getPlayersOnTeam(2));
         List<String> players2 = bbteam.getPlayersOnTeam(2);
         for(String strPlayer : players2) {
            int playerScore = scoreManager.getScoreForPlayerOnTeam(strPlayer, 2);
            msgr.broadcastMessage(ChatColor.BLUE+strPlayer+ChatColor.WHITE+": "+playerScore,
             bbteam.getPlayersOnTeam(1));
           msgr.broadcastMessage(ChatColor.BLUE+strPlayer+ChatColor.WHITE+": "+playerScore,
             bbteam.getPlayersOnTeam(2));
         }
       }
       else {
         msgr.broadcastMessage(ChatColor.RED+"Unknown Error obtaining scores!",
                                bbteam.getPlayersOnTeam(1));
         msgr.broadcastMessage(ChatColor.RED+"Unknown Error obtaining scores!",
                                bbteam.getPlayersOnTeam(2));
       }
       cancelGame();
    }
    scoreManager.setTimeRemaining(interval--);
  }

  /**
   * Reacts when a registered net hopper is broken. The net is marked unset, so start refuses until
   * it is registered again. A running match is then cancelled with a message to both teams;
   * otherwise only the breaker is told. This handler never cancels the break, and hoppers that are
   * not registered nets are ignored.
   */
  @EventHandler(priority=EventPriority.HIGHEST)
  public void breakBlock(BlockBreakEvent event){
    Block block = event.getBlock();
    Player player = event.getPlayer();
   
    if( block.getType()==Material.HOPPER ) {
      BlockState blockState = block.getState();
      if( blockState instanceof Hopper ) {
        Hopper hopper = (Hopper) blockState;
        if(bbnet.isBBNet(hopper, 1)) {
            bbnet.setHasSetBBNetLoc(1, false);
            String teamName = bbteam.getTeamName(1);
            if(gameStarted) {
               msgr.broadcastMessage(ChatColor.RED+"Game cancelled because team "+teamName+" net has been broken!", bbteam.getPlayersOnTeam(1));
               msgr.broadcastMessage(ChatColor.RED+"Game cancelled because team "+teamName+" net has been broken!", bbteam.getPlayersOnTeam(2));
               cancelGame();
            }
            else
               player.sendMessage(ChatColor.GREEN+"Successfully unregistered team "+teamName+" net");
        }
        else if(bbnet.isBBNet(hopper, 2)) {
            bbnet.setHasSetBBNetLoc(2, false);
            String teamName = bbteam.getTeamName(2);
            if(gameStarted) {
               msgr.broadcastMessage(ChatColor.RED+"Game cancelled because team "+teamName+" net has been broken!", bbteam.getPlayersOnTeam(1));
               msgr.broadcastMessage(ChatColor.RED+"Game cancelled because team "+teamName+" net has been broken!", bbteam.getPlayersOnTeam(2));
               cancelGame();
            }
            else
               player.sendMessage(ChatColor.GREEN+"Successfully unregistered team "+teamName+" net");
        }
      }
    }
  }

  /**
   * Scores when a hopper takes in the ball during a match with both teams populated. A hopper
   * registered as team 1's net gives the point to team 2, and the reverse for team 2's net. A
   * thrower on the scoring team is credited, and also named unless the 3-point flag is set. A
   * thrower from the defending team triggers an own-goal message with no player credit. The
   * defending team then receives a new ball, and the event is left uncancelled so the hopper takes
   * the item.
   */
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onInventoryPickupItem(InventoryPickupItemEvent event){
    Inventory inventory = event.getInventory();
    InventoryHolder holder = inventory.getHolder();
    Item item = event.getItem();
    final ItemStack itemStack = item.getItemStack();
    ItemMeta im = itemStack.getItemMeta();
    if( !im.hasDisplayName() ) {
      return;
    }
    if( itemStack.getData().getData()!=DyeColor.ORANGE.getWoolData() ) {
      return;
    }
    String name = im.getDisplayName();
    if( !name.equals(ballDisplayName) ) {
       return;
    }
    if(itemStack.getType()!=Material.WOOL)
       return;
    if(!gameStarted)
      return;
    if( holder instanceof Hopper ) {
      // Both rosters must be non-null and non-empty, so a team emptied mid-match stops scoring
      // here.
      if(bbteam.getPlayersOnTeam(1)==null) return;
      if(bbteam.getPlayersOnTeam(1).isEmpty()) return;
      if(bbteam.getPlayersOnTeam(2)==null) return;
      if(bbteam.getPlayersOnTeam(2).isEmpty()) return;
      final Hopper hopper = (Hopper) holder;
      String teamName1 = bbteam.getTeamName(1);
      String teamName2 = bbteam.getTeamName(2);
      if(bbnet.isBBNet(hopper, 1)) {
           // Net 1 belongs to team 1, so a ball landing in it is a point for team 2.
           scoreManager.addScoreForTeam(2);
           if(lastPlayerToThrow!=null && bbteam.playerIsOnTeam(lastPlayerToThrow.getPlayerListName(), 2)) {
             if(scoreManager.is3Pointer) {
               // do nothing
             }
             else {
               msgr.broadcastMessage("Team "+ChatColor.RED+teamName1+ChatColor.WHITE+" scored on by: "+ChatColor.BLUE+
                 lastPlayerToThrow.getPlayerListName()+ChatColor.WHITE+"!", bbteam.getPlayersOnTeam(1));
               msgr.broadcastMessage("Team "+ChatColor.RED+teamName1+ChatColor.WHITE+" scored on by: "+ChatColor.BLUE+
                 lastPlayerToThrow.getPlayerListName()+ChatColor.WHITE+"!", bbteam.getPlayersOnTeam(2));
             }
             scoreManager.addScoreForPlayerOnTeam(lastPlayerToThrow.getPlayerListName(), 2);
           }
           else if(lastPlayerToThrow!=null) {
             msgr.broadcastMessage(ChatColor.RED+lastPlayerToThrow.getPlayerListName()+ChatColor.WHITE+
               " scored on his own net!", bbteam.getPlayersOnTeam(1));
             msgr.broadcastMessage(ChatColor.RED+lastPlayerToThrow.getPlayerListName()+ChatColor.WHITE+
               " scored on his own net!", bbteam.getPlayersOnTeam(2));
           }
           // The team whose net was hit gets possession next.
           bbteam.giveTeamBall(1);
           // The stack is removed on the next server tick through the scheduler, by which time the
           // hopper has accepted the item this event is still deciding on.
           Runnable task = new Runnable() {
             public void run() {
               removeItemStackFromInventory(itemStack, inventory);
             }
            };
           getServer().getScheduler().runTask(this, task);
           return;
      }
      else if(bbnet.isBBNet(hopper, 2)) {
           scoreManager.addScoreForTeam(1);
           if(lastPlayerToThrow!=null && bbteam.playerIsOnTeam(lastPlayerToThrow.getPlayerListName(), 1)) {
             if(scoreManager.is3Pointer) {
               // do nothing
             }
             else {
               msgr.broadcastMessage("Team "+ChatColor.BLUE+teamName2+ChatColor.WHITE+" scored on by: "+ChatColor.RED+
                 lastPlayerToThrow.getPlayerListName()+ChatColor.WHITE+"!", bbteam.getPlayersOnTeam(1));
               msgr.broadcastMessage("Team "+ChatColor.BLUE+teamName2+ChatColor.WHITE+" scored on by: "+ChatColor.RED+
                 lastPlayerToThrow.getPlayerListName()+ChatColor.WHITE+"!", bbteam.getPlayersOnTeam(2));
             }
             scoreManager.addScoreForPlayerOnTeam(lastPlayerToThrow.getPlayerListName(), 1);
           }
           else if(lastPlayerToThrow!=null) {
             msgr.broadcastMessage(ChatColor.BLUE+lastPlayerToThrow.getPlayerListName()+ChatColor.WHITE+
               " scored on his own net!", bbteam.getPlayersOnTeam(1));
             msgr.broadcastMessage(ChatColor.BLUE+lastPlayerToThrow.getPlayerListName()+ChatColor.WHITE+
               " scored on his own net!", bbteam.getPlayersOnTeam(2));
           }
           // The ball now sits in a hopper rather than loose, and the following throw starts
           // without the 3-point flag.
           basketball = null;
           scoreManager.is3Pointer = false;
           bbteam.giveTeamBall(2);
           Runnable task = new Runnable() {
             public void run() {
               removeItemStackFromInventory(itemStack, inventory);
             }
            };
           getServer().getScheduler().runTask(this, task);
           return;
      }
    }
  }

    /**
     * Removes stacks matching the given one through Inventory.remove; it is used on the hopper
     * that just scored.
     */
    public void removeItemStackFromInventory(ItemStack itemStack, Inventory inv) {
      inv.remove(itemStack);
    }

    /*
     * returns player's present strength amount
     * -- lazy load strengthList Map
     * -- parse strength from string
     */

    public int getStrengthForPlayer(String player) {
      // A first read for a player never stored returns 10, so anyone start did not set up still
      // counts as fully rested.
      if(!strengthList.containsKey(player))
         setStrengthForPlayer(player,10);
      String strStrength = strengthList.get(player);
      return Integer.parseInt(strStrength);
    }

    /*
     * regain 1 strength every second until the player is back at 10
     */

    public void startStrengthTimerForPlayer(String player) {
       // Each call creates its own java.util.Timer, whose thread runs outside the Bukkit
       // scheduler. The first increment comes one second after the jump, so a player set to 0
       // reaches 10 after about ten seconds, which matches the wait onPlayerToggleFlight reports.
       // Once 10 is read, the timer cancels itself.
       final Timer strengthTimer = new Timer();
       int delay = 1000; // delay for 1 sec.
       int period = 1000; // repeat the task every 1 sec.
       strengthTimer.scheduleAtFixedRate(new TimerTask() {
       public void run() {
         if(getStrengthForPlayer(player)<10)
           addStrengthForPlayer(player);
         if(getStrengthForPlayer(player)==10)
            strengthTimer.cancel();
       }
       }, delay, period);
     }

    /* 
     * boost the strength of a player by 1
     */

     public void addStrengthForPlayer(String player) {
          // Reads through getStrengthForPlayer, so an unknown player starts from 10. The timer
          // above calls this only below 10, so strength raised that way never passes 10.
          int oldStrength = getStrengthForPlayer(player);
          int newStrength = oldStrength+1;
          setStrengthForPlayer(player, newStrength);
       }

     /**
      * Stored as a decimal string; getStrengthForPlayer parses it back.
      */
     public void setStrengthForPlayer(String player, int strength) {
          strengthList.put(player, Integer.toString(strength));
       }

     /**
      * During a match, whenever a team member has any vertical velocity, flight is allowed exactly
      * when strength is 10. Allowing flight lets a double jump press raise
      * PlayerToggleFlightEvent, which onPlayerToggleFlight turns into a boosted jump.
      */
     @EventHandler(priority=EventPriority.HIGHEST)
     public void onPlayerMove(PlayerMoveEvent event){
       Player player = event.getPlayer();
       Vector vector = player.getVelocity();
       if( !gameStarted )
         return;
       if((!bbteam.playerIsOnTeam(player.getPlayerListName(), 1))
        && (!bbteam.playerIsOnTeam(player.getPlayerListName(), 2)))
         return;
       if( vector.getY()>0D || vector.getY()<0D ) {
          int strength = getStrengthForPlayer(player.getPlayerListName());
          if(strength == 10)
            player.setAllowFlight(true);
          else
            player.setAllowFlight(false);
       }
     }

     /**
      * Turns a flight toggle into a jump for team members during a match. At full strength, a
      * toggle to flying by a non-creative player spends all strength, starts regeneration, sets
      * upward velocity to 0.5 and removes flight. Any toggle at full strength is cancelled, so no
      * actual flight begins. Below full strength, the player is told the wait and loses flight.
      */
     @EventHandler(priority=EventPriority.HIGHEST)
     public void onPlayerToggleFlight(PlayerToggleFlightEvent event){
       Player player = event.getPlayer();
       if( !gameStarted )
         return;
       if((!bbteam.playerIsOnTeam(player.getPlayerListName(), 1))
        && (!bbteam.playerIsOnTeam(player.getPlayerListName(), 2)))
         return;
       int strength = getStrengthForPlayer(player.getPlayerListName());
       if(strength==10) {
           if( event.isFlying() ) {
              if( event.getPlayer().getGameMode() != GameMode.CREATIVE ) {
               setStrengthForPlayer(player.getPlayerListName(), 0);
               startStrengthTimerForPlayer(player.getPlayerListName());
               // Horizontal components are kept; only the vertical one is replaced.
               Vector vector = player.getVelocity();
               vector.setY(0.5D);
               player.setVelocity(vector);
               player.setAllowFlight(false);
               player.setFlying(false);
             }
           }
           event.setCancelled(true);
       }
       else {
           // The wait equals the missing strength at one point per second, so strength 4 gives 6
           // seconds.
           int waitTime = 10-strength;
           player.sendMessage(ChatColor.RED+"You don't have enough strength! You must wait "+waitTime+" seconds");
           player.setAllowFlight(false);
           player.setFlying(false);
           return;
       }

    }
    
     /**
      * When a team member picks up the ball during a match, no loose ball is tracked any more and
      * the 3-point flag resets; the pickup itself goes ahead.
      */
     @EventHandler(priority=EventPriority.HIGHEST)
     public void onPlayerPickupItem(PlayerPickupItemEvent event){
       Player player = event.getPlayer();
       Item item = event.getItem();
       final ItemStack itemStack = item.getItemStack();
       ItemMeta im = itemStack.getItemMeta();
       if( !im.hasDisplayName() ) {
         return;
       }
       if( itemStack.getData().getData()!=DyeColor.ORANGE.getWoolData() ) {
         return;
       }
       if( !im.getDisplayName().equals(ballDisplayName) ) {
         return;
       }
       if( itemStack.getType()!=Material.WOOL ) {
         return;
       }
       if( !gameStarted ) {
         return;
       }
       if((!bbteam.playerIsOnTeam(player.getPlayerListName(), 1))
        && (!bbteam.playerIsOnTeam(player.getPlayerListName(), 2)))
         return;
       basketball = null;
       scoreManager.is3Pointer = false;
     }
     
     /**
      * Treats a team member dropping the ball during a match as a throw. The 3-point flag is
      * recomputed against the opponent's net, the item's velocity is scaled, and the item and
      * thrower are recorded for scoring.
      */
     @EventHandler(priority=EventPriority.HIGHEST)
     public void onPlayerDropItem(PlayerDropItemEvent event){
       Player player = event.getPlayer();
       Item item = event.getItemDrop();
       ItemStack itemStack = item.getItemStack();
       ItemMeta im = itemStack.getItemMeta();
       if( !im.hasDisplayName() ) {
         return;
       }
       if( !im.getDisplayName().equals(ballDisplayName) ) {
         return;
       }
       if( itemStack.getData().getData()!=DyeColor.ORANGE.getWoolData() ) {
         return;
       }
       if( itemStack.getType()!=Material.WOOL ) {
         return;
       }
       if( !gameStarted ) {
         return;
       }
       if((!bbteam.playerIsOnTeam(player.getPlayerListName(), 1)) && (!bbteam.playerIsOnTeam(player.getPlayerListName(), 2)) )
         return;
       scoreManager.is3Pointer = false;
       // Team 1 aims at net 2 and team 2 at net 1. distX and distZ are signed block differences,
       // and the first test passes when either is below 5, including any negative value. The flag
       // is then set when the horizontal distance is at least 5. For example, differences of 3 and
       // 4 give 5 and set it; 2 and 2 give about 2.83 and do not; -6 and 0 give 6 and set it.
       if(bbteam.playerIsOnTeam(player.getPlayerListName(), 1)) {
         Location loc = player.getLocation();
         Location netLoc = bbnet.getBBNetLoc(2);
         int distX = loc.getBlockX()-netLoc.getBlockX();
         int distZ = loc.getBlockZ()-netLoc.getBlockZ();
         if(distX<5||distZ<5) {
          double totalDist = Math.sqrt(distX*distX+distZ*distZ);
          if(totalDist>=5) {
            scoreManager.is3Pointer = true; 
          }
         }
       }
       else if(bbteam.playerIsOnTeam(player.getPlayerListName(), 2)) {
         Location loc = player.getLocation();
         Location netLoc = bbnet.getBBNetLoc(1);
         int distX = loc.getBlockX()-netLoc.getBlockX();
         int distZ = loc.getBlockZ()-netLoc.getBlockZ();
         if(distX<5||distZ<5) {
          double totalDist = Math.sqrt(distX*distX+distZ*distZ);
          if(totalDist>=5) {
            scoreManager.is3Pointer = true;
          }
         }
       }
       // Each velocity component grows by 40 percent, so 0.3 becomes 0.42.
       Vector vector = item.getVelocity();
       vector.setX(vector.getX()*1.4D);
       vector.setY(vector.getY()*1.4D);
       vector.setZ(vector.getZ()*1.4D);
       item.setVelocity(vector);
       // A 10-tick pickup delay keeps the item from being collected at once, and its lived ticks
       // are reset to 1.
       item.setPickupDelay(10);
       item.setTicksLived(1);
       basketball = item;
       // The thrower is stored for crediting the next goal.
       lastPlayerToThrow = player;
     }

    /**
     * A player in selection mode who clicks a hopper registers it as that team's net and leaves
     * selection mode; team 1 is checked first. If the hopper was the other team's net, that net is
     * marked unset, so one hopper cannot count as both nets. Clicks by players not in selection
     * mode, or on other blocks, do nothing here.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event){
      Block block = event.getClickedBlock();
      Player player = event.getPlayer();
      if(block==null)
        return;
      if( block.getType() == Material.HOPPER ) {
          if(hasBBNetEdit(player, 1)) {
              // The block was checked to be a hopper, so its state is read as a Hopper.
              Hopper hopper = (Hopper) block.getState();
              if(bbnet.isBBNet(hopper, 2)) {
                 bbnet.setHasSetBBNetLoc(2, false);
              }
              String teamName = bbteam.getTeamName(1);
              bbnet.setBBNetLoc(block.getLocation(), 1);
              player.sendMessage("Team "+ChatColor.RED+teamName+ChatColor.WHITE+" net set!");
              setBBNetEdit(player, false, 1);
          }
          else if(hasBBNetEdit(player, 2)) {
              Hopper hopper = (Hopper) block.getState();
              if(bbnet.isBBNet(hopper, 1)) {
                 bbnet.setHasSetBBNetLoc(1, false);
              }
              String teamName = bbteam.getTeamName(2);
              bbnet.setBBNetLoc(block.getLocation(), 2);
              player.sendMessage("Team "+ChatColor.BLUE+teamName+ChatColor.WHITE+" net set!");
              setBBNetEdit(player, false, 2);
          }
      }
    }
    
    /**
     * Right-clicks each stealer has made on a ball carrier, keyed by list name and stored as
     * decimal strings.
     */
    private Map<String,String> clickCount = new HashMap<String,String>();
    
    private void setClickCountForPlayer(String player, int count) {
      clickCount.put(player,Integer.toString(count));
    }

    private void addClickCountForPlayer(String player) {
       int oldCount = getClickCountForPlayer(player);
       int newCount = oldCount+1;
       setClickCountForPlayer(player, newCount);
     }

    /**
     * A player not yet in the map starts at 0.
     */
    private int getClickCountForPlayer(String player) {
       if(!clickCount.containsKey(player))
          setClickCountForPlayer(player,0);
       return Integer.parseInt(clickCount.get(player));
     }
    
    /**
     * Clears the stealer's count; runs from the delayed task scheduled in
     * preClickCountDelayForPlayer.
     */
    private void postClickCountDelayForPlayer(String player) {
       setClickCountForPlayer(player, 0);
       return;
     }

    /**
     * Each click schedules its own reset 3*20 = 60 ticks, about three seconds, later. The reset
     * from the first click of a streak therefore clears the count three seconds in, so the ten
     * clicks needed for a steal must fall inside that window.
     */
    void preClickCountDelayForPlayer(String player) {
       Runnable task = new Runnable() {
         public void run() {
           postClickCountDelayForPlayer(player);
         }
       };
       getServer().getScheduler().runTaskLater(this, task, 3*20);
       return;
     }
    
    /**
     * Lets a team member take the ball by right-clicking another team member who carries it. The
     * reset is scheduled before the click is counted, and the tenth click in the window moves the
     * ball from the carrier to the stealer and sets the count back to 0. Teammates are not
     * excluded, and a click on someone without the ball resets the stealer's count.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
       if( !gameStarted )
         return;
       Entity rightClicked = event.getRightClicked();
       if( rightClicked instanceof Player ) {
         Player clickedPlayer = (Player)rightClicked;
         Player stealer = event.getPlayer();
         if((!bbteam.playerIsOnTeam(clickedPlayer.getPlayerListName(), 1))
          && (!bbteam.playerIsOnTeam(clickedPlayer.getPlayerListName(), 2)))
           return;
         if((!bbteam.playerIsOnTeam(stealer.getPlayerListName(), 1))
          && (!bbteam.playerIsOnTeam(stealer.getPlayerListName(), 2)))
           return;
         // 0 means the target carries exactly one ball-named wool, as in cancelGame.
         int check = containsItem(clickedPlayer.getInventory(), Material.WOOL, 1, (short) -1);
         Wool wool = new Wool(DyeColor.ORANGE);
         ItemStack is = wool.toItemStack(1);
         ItemMeta im = is.getItemMeta();
         im.setDisplayName(ballDisplayName);
         is.setItemMeta(im);
         if(check==0||clickedPlayer.getInventory().contains(is)) {
           preClickCountDelayForPlayer(stealer.getPlayerListName());
           addClickCountForPlayer(stealer.getPlayerListName());
           if(getClickCountForPlayer(stealer.getPlayerListName())==10) {
              PlayerInventory stealerInv = stealer.getInventory();
              PlayerInventory clickedInventory = clickedPlayer.getInventory();
              // The carrier loses the ball through both the whole-stack remove and the named-wool
              // slot scan before one reference ball is added to the stealer.
              clickedInventory.remove(is);
              removeItem(clickedInventory, Material.WOOL, 1, (short) -1);
              stealerInv.addItem(is);
              setClickCountForPlayer(stealer.getPlayerListName(),0);
           }
         }
         else {
           setClickCountForPlayer(stealer.getPlayerListName(),0);
         }
       }
    }

    /**
     * Sums the amounts of every stack of the given material whose display name equals the ball
     * name, also matching durability unless damage is -1, and returns the sum minus amount. With
     * amount 1, one ball gives 0, none gives -1 and a stack of three gives 2; negative results
     * mean too few. Comparing from the constant's side means stacks with no display name simply do
     * not match.
     */
    public static int containsItem(PlayerInventory inventory, Material mat, int amount, short damage) {
        ItemStack[] contents = inventory.getContents();
        int searchAmount = 0;
        for (ItemStack item : contents) {
            if (item!=null && item.getType().equals(mat)) {
                if (damage == (short)-1 || item.getDurability()==damage) {
                  ItemMeta im = item.getItemMeta();
                  if (ballDisplayName.equals(im.getDisplayName()))
                    searchAmount += item.getAmount();
                }
            }
        }
        
        return (searchAmount-amount);
        
    }

    /**
     * Removes up to amount named items, scanning slots in order and stopping once enough are gone.
     * For each matching stack, remove is its size minus what is still needed: a stack of 3 with 1
     * needed shrinks to 2, while a stack of 1 gives 0 and the slot is emptied. Contents are
     * written back once at the end. The return value is the number taken, which is below amount
     * when fewer were present.
     */
    public static int removeItem(PlayerInventory inventory, Material mat, int amount, short damage) {
        ItemStack[] contents = inventory.getContents();
        int removed = 0;
        for (int i=0; i<contents.length && removed<amount; i++) {
            ItemStack item = contents[i];
            if (item!=null && item.getType().equals(mat) && (damage == (short)-1 || item.getDurability()==damage)) {
               ItemMeta im = item.getItemMeta();
               if (!ballDisplayName.equals(im.getDisplayName()))
                  continue;
               int remove = item.getAmount()-(amount-removed);
               if(remove<=0) {
                  removed = removed+item.getAmount();
                  contents[i] = null;
               }
               else {
                  item.setAmount(remove);
                  removed = amount;
                  contents[i]=item;
               } 
            }
        }
        inventory.setContents(contents);
        return removed;
    }
    
    /**
     * Team members respawn at their team's locker room whenever they are on a roster, not only
     * during a match.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
      Player player = event.getPlayer();
      if(bbteam.playerIsOnTeam(player.getPlayerListName(), 1)) {
          event.setRespawnLocation(bbteam.getBBTeamSpawnLoc(1));
      }
      else if(bbteam.playerIsOnTeam(player.getPlayerListName(), 2)) {
          event.setRespawnLocation(bbteam.getBBTeamSpawnLoc(2));
      }
     }
    
    /**
     * A player who quits before a match simply leaves their roster. During a match, the quitter
     * gets a fresh scoreboard, leaves the roster and drops any carried ball at their position.
     * They are then sent to the end lobby with their saved mode and no flight. If their team is
     * left empty, the match is cancelled.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
      Player player = event.getPlayer();
      if(!gameStarted && bbteam.playerIsOnTeam(player.getPlayerListName(), 1)) {
        bbteam.removePlayerFromTeam(player.getPlayerListName(), 1);
      }
      if(!gameStarted && bbteam.playerIsOnTeam(player.getPlayerListName(), 2)) {
        bbteam.removePlayerFromTeam(player.getPlayerListName(), 2);
      }
      if(!gameStarted)
        return;

      if(bbteam.playerIsOnTeam(player.getPlayerListName(), 1)) {  
      player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
        bbteam.removePlayerFromTeam(player.getPlayerListName(), 1);
        Location endGameLoc = bbteam.getEndGameLoc();
        int check = containsItem(player.getInventory(), Material.WOOL, 1, (short) -1);
        Wool wool = new Wool(DyeColor.ORANGE);
        ItemStack is = wool.toItemStack(1);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ballDisplayName);
        is.setItemMeta(im);
        if(check==0||player.getInventory().contains(is)) {
           removeItem(player.getInventory(), Material.WOOL, 1, (short) -1);
           player.getInventory().remove(is);
           // The dropped ball becomes the loose ball that pickups and cancelGame act on.
           basketball = player.getWorld().dropItemNaturally(player.getLocation(), is);
        }
        player.teleport(endGameLoc);
        player.setGameMode(playerGameModes.getOrDefault(player.getPlayerListName(), player.getGameMode()));
        player.setAllowFlight(false);
        player.setFlying(false);
        // Only the quitter's own team is tested; both conditions mean that roster is now empty.
        if((bbteam.getPlayersOnTeam(1).isEmpty())||(bbteam.getPlayersOnTeam(1).size()<1)) {
          msgr.broadcastMessage(ChatColor.RED+"Game cancelled because there's not enough players on each team!",
            bbteam.getPlayersOnTeam(1));
          msgr.broadcastMessage(ChatColor.RED+"Game cancelled because there's not enough players on each team!",
            bbteam.getPlayersOnTeam(2));
          cancelGame();
        }
      }
      else if(bbteam.playerIsOnTeam(player.getPlayerListName(), 2)) {
      player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
        bbteam.removePlayerFromTeam(player.getPlayerListName(), 2);
        Location endGameLoc = bbteam.getEndGameLoc();
        int check = containsItem(player.getInventory(), Material.WOOL, 1, (short) -1);
        Wool wool = new Wool(DyeColor.ORANGE);
        ItemStack is = wool.toItemStack(1);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(ballDisplayName);
        is.setItemMeta(im);
        if(check==0||player.getInventory().contains(is)) {
           removeItem(player.getInventory(), Material.WOOL, 1, (short) -1);
           player.getInventory().remove(is);
           basketball = player.getWorld().dropItemNaturally(player.getLocation(), is);
        }
        player.teleport(endGameLoc);
        player.setGameMode(playerGameModes.getOrDefault(player.getPlayerListName(), player.getGameMode()));
        player.setAllowFlight(false);
        player.setFlying(false);
        if((bbteam.getPlayersOnTeam(2).isEmpty())||(bbteam.getPlayersOnTeam(2).size()<1)) {
          msgr.broadcastMessage(ChatColor.RED+"Game cancelled because there's not enough players on each team!",
            bbteam.getPlayersOnTeam(1));
          msgr.broadcastMessage(ChatColor.RED+"Game cancelled because there's not enough players on each team!",
            bbteam.getPlayersOnTeam(2));
          cancelGame();
        }
      }
      
    }
    
}
