/*
 * Main Bukkit plugin class that builds the plugin's shared state on enable in a fixed order:
 * config values, language file, commands, listeners, stored mutes, then update checks. Settings
 * are kept in public fields that other classes reach through the static getInstance, and
 * loadConfig refills them when the plugin is reloaded. Per-player state lives in playerData, keyed
 * by UUID, and updateMute keeps it in step with the database table. When the stored config version
 * differs from the plugin version, the bundled defaults are merged with the user's existing
 * values.
 */
package me.m0dex.xchat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import me.m0dex.xchat.commands.ClearCommand;
import me.m0dex.xchat.commands.CommandModule;
import me.m0dex.xchat.commands.GlobalMuteCommand;
import me.m0dex.xchat.commands.SpyCommand;
import me.m0dex.xchat.commands.XChatCommand;
import me.m0dex.xchat.commands.XMuteCommand;
import me.m0dex.xchat.commands.XUnmuteCommand;
import me.m0dex.xchat.commands.XUpdateCommand;
import me.m0dex.xchat.database.Column;
import me.m0dex.xchat.database.DataType;
import me.m0dex.xchat.database.DatabaseManager;
import me.m0dex.xchat.listeners.ChatListener;
import me.m0dex.xchat.listeners.CommandListener;
import me.m0dex.xchat.listeners.PlayerListener;
import me.m0dex.xchat.utils.ConfigManager;
import me.m0dex.xchat.utils.Lang;
import me.m0dex.xchat.utils.Metrics;
import me.m0dex.xchat.utils.PlayerCache;
import me.m0dex.xchat.utils.Updater;
import me.m0dex.xchat.utils.WorldChatManager;
import me.m0dex.xchat.utils.WorldGroup;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class XChat extends JavaPlugin{

    public String version;
    
    /**
     * Created when the field is initialized, before onEnable runs; loadLangFile and reloadPlugin
     * both read lang.yml through this handler.
     */
    private ConfigManager langConf = new ConfigManager(this, "", "lang.yml");
    public Updater updater;
    public DatabaseManager dbManager;
    
    /**
     * Assigned at the start of onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static XChat plugin;
    
    //config.yml config vals
    public boolean antiCaps;
    public boolean antiSpamChars;
    public boolean antiSpamMsg;
    public boolean antiWeb;
    public boolean forbFilter;
    /**
     * Not read from config.yml. It starts false on each enable, and loadConfig never touches it,
     * so a reload keeps the current global mute state.
     */
    public boolean globalMute = false;
    public boolean joinLeaveMessages;
    public boolean logEvents;
    public boolean muteEnabled;
    
    public int antiCapsTrigger;
    public int antiSpamCharPercentage;
    public int antiSpamSimilarity;
    public int antiSpamMsgTimeLimit;
    public int antiSpamCmdTimeLimit;
    
    public boolean splitChatEnabled;
    public WorldChatManager worldChatManager;
    
    public String joinMessage;
    public String leaveMessage;
    
    public List<String> forbiddenWords = new ArrayList<>();
    public List<String> antiWebExceptions = new ArrayList<>();
    
    /**
     * Keys are trigger numbers parsed from the config keys, so iteration runs in ascending trigger
     * order. Values are the command strings read for each key.
     */
    public TreeMap<Integer, String> antiSpamActions;
    public TreeMap<Integer, String> forbiddenFilterActions;
    
    public Pattern webRegEx;
    public Pattern ipRegEx;
    
    /**
     * Filled on enable from database rows with a nonzero mute time and from players already
     * online.
     */
    public HashMap<UUID, PlayerCache> playerData;
    
    /**
     * Set true whenever an update check reports one; nothing in this class sets it back to false.
     */
    public boolean canUpdate;
    
    /**
     * Static map recreated on each enable, before registerCommands runs.
     */
    public static HashMap<String, CommandModule> commands;
    
    BukkitTask updaterTask;
    
    private Scanner scanner;
    
    @Override
    public void onEnable() {
        //Plugin startup logic
        plugin = this;
        // Both maps must exist before the loaders run, because setupDatabase writes into
        // playerData.
        playerData = new HashMap<>();
        commands = new HashMap<>();
        
        //Initialize metrics
        new Metrics(this);
        
        //Load config
        this.loadConfig("Loading config file...");
        
        //Load lang file
        this.loadLangFile("Loading lang file...");
        
        //Register commands
        this.registerCommands("Registering commands...");
        
        //Register listeners
        this.registerListeners("Registering listeners...");
        
        //Setup database
        this.setupDatabase("Setting up the database...");
        
        //Players already online when the plugin is enabled (a reload) get a cache too, as on join
        for (Player p : this.getServer().getOnlinePlayers()) {
            // putIfAbsent keeps any cache that setupDatabase already built for a muted player, so
            // that mute data is not replaced by an empty cache.
            this.playerData.putIfAbsent(p.getUniqueId(), new PlayerCache());
        }
        
        this.updater = new Updater(this, "http://xchat-updates.example/versions_xchat.html");
        // The first check runs during enable; later checks come from the hourly timer task.
        if(this.updater.checkForUpdate()) {
            this.canUpdate = true;
        }
        this.instantiateUpdaterTask();
    }
    
    private void loadConfig(String message) {
        //General stuff
        if(!message.equals("")){
            getLogger().info(message);
        }
        // Read first because both the version comparison below and updateConfig use it.
        this.version =  this.getDescription().getVersion();
        
        //Update the configuration file
        if(!this.getConfig().getString("version", "0").equals(this.version)) {
            getLogger().info("Plugin version: " + this.version);
            getLogger().info("Configuration version: " + this.getConfig().getString("version") + " - Updating it now...");
            updateConfig();
            getLogger().info("Configuration file updated.");
        }
        
        //Save the file if it doesnt exist
        saveDefaultConfig();
        
        //Logging
        this.logEvents = this.getConfig().getBoolean("other.logging.enabled", false);
        
        //Join & Leave messages
        this.joinLeaveMessages = this.getConfig().getBoolean("other.join-leave_messages.enabled", false);
        
        //Chat Filter stuff
        //Anti Caps
        this.antiCaps = this.getConfig().getBoolean("filter.anti-caps.enabled", true);
        this.antiCapsTrigger = this.getConfig().getInt("filter.anti-caps.trigger", 60);
        //Anti Spam - Characters
        this.antiSpamChars = this.getConfig().getBoolean("filter.anti-spam.characters.enabled", true);
        this.antiSpamCharPercentage = this.getConfig().getInt("filter.anti-spam.characters.oneCharPercentage", 30);
        //Anti Spam - Messages
        this.antiSpamMsg = this.getConfig().getBoolean("filter.anti-spam.messages.enabled", true);
        this.antiSpamSimilarity = this.getConfig().getInt("filter.anti-spam.messages.similarity", 90);
        this.antiSpamMsgTimeLimit = this.getConfig().getInt("filter.anti-spam.messages.time-limit", 1000);
        //Anti Spam - Commands
        this.antiSpamCmdTimeLimit = this.getConfig().getInt("filter.anti-spam.commands.time-limit", 1000);
        //Anti Web
        this.antiWeb = this.getConfig().getBoolean("filter.anti-ad.enabled", true);
        this.antiWebExceptions = this.getConfig().getStringList("filter.anti-ad.whitelist");
        // getString has no default here, and Pattern.compile throws a NullPointerException on
        // null, so both regex keys must be present in the file.
        this.ipRegEx = Pattern.compile(this.getConfig().getString("filter.anti-ad.ipregex"));
        this.webRegEx = Pattern.compile(this.getConfig().getString("filter.anti-ad.webregex"));
        //Forbidden Words
        this.forbFilter = this.getConfig().getBoolean("filter.forbidden.enabled", true);
        // The list is rebuilt from the file, so words deleted there are dropped on reload. Words
        // are lowercased and deduplicated here, so "Bad" and "bad" in the file become a single entry.
        this.forbiddenWords = new ArrayList<>();
        for (String forbWord : this.getConfig().getStringList("filter.forbidden.list")) {
            if (!forbiddenWords.contains(forbWord.toLowerCase())) {
                forbiddenWords.add(forbWord.toLowerCase());
            }
        }
        
        //Read punishment commands from config
        this.antiSpamActions = new TreeMap<>();
        this.forbiddenFilterActions = new TreeMap<>();
        // getConfigurationSection returns null for a missing section, and getKeys would then
        // throw, so both action sections must exist.
        Set<String> antiSpamActionConfig = this.getConfig().getConfigurationSection("filter.anti-spam.actions").getKeys(false);
        Set<String> forbiddenFilterActionConfig = this.getConfig().getConfigurationSection("filter.forbidden.actions").getKeys(false);
        for (String actionTriggerString : antiSpamActionConfig) {
            try {
                // Keys must be integers. For example, key "3" becomes trigger 3, while key "abc"
                // throws NumberFormatException, which is caught and logged, and only that entry is
                // skipped.
                int actionTrigger = Integer.parseInt(actionTriggerString);
                String command = this.getConfig().getString("filter.anti-spam.actions." + actionTriggerString);
                // Missing or empty commands are dropped without logging.
                if(command == null || command.isEmpty()) {
                    continue;
                }else {
                    this.antiSpamActions.put(actionTrigger, command);
                }
            }catch(Exception ex) {
                this.getLogger().severe("An exception occured during reading config.yml - " + ex.getMessage());
            }
        }
        for (String actionTriggerString : forbiddenFilterActionConfig) {
            try {
                int actionTrigger = Integer.parseInt(actionTriggerString);
                String command = this.getConfig().getString("filter.forbidden.actions." + actionTriggerString);
                if(command == null || command.isEmpty()) {
                    continue;
                }else {
                    this.forbiddenFilterActions.put(actionTrigger, command);
                }
            }catch(Exception ex) {
                this.getLogger().severe("An exception occured during reading config.yml - " + ex.getMessage());
            }
        }
        
        //Chat splitting
        this.splitChatEnabled = this.getConfig().getBoolean("splitchat.enabled", false);
        // The manager is only rebuilt when split chat is enabled. Otherwise the field keeps its
        // earlier value: null on first load, or the previous manager after a reload.
        if(this.splitChatEnabled) {
            this.worldChatManager = new WorldChatManager();
            Set<String> worldGroupsConfig = this.getConfig().getConfigurationSection("splitchat.world-groups").getKeys(false);
            for (String name : worldGroupsConfig) {
                WorldGroup wg = new WorldGroup(name);
                for (String worldName : this.getConfig().getStringList("splitchat.world-groups." + name)) {
                    // Names are resolved against the worlds loaded right now. An unknown name is
                    // logged and skipped, and its group is still registered, even if it ends up
                    // empty.
                    World world = this.getServer().getWorld(worldName);
                    if(world != null) {
                        wg.addWorld(world);
                    }else {
                        this.getLogger().severe("World "+ worldName +" is not a world. Skipping...");
                    }
                }
                this.worldChatManager.addWorldGroup(name, wg);
            }
            // Every loaded world not placed in a configured group falls into "default". For
            // example, with worlds world, world_nether and lobby, and one group holding lobby, the
            // default group gets world and world_nether.
            WorldGroup wg = new WorldGroup("default");
            for (World w : this.getServer().getWorlds()) {
                if(!this.worldChatManager.isRegisteredWorld(w)) {
                    wg.addWorld(w);
                }
            }
            // The default group is registered only when at least one world is left over.
            if(!wg.getWorlds().isEmpty()) {
                this.worldChatManager.addWorldGroup("default", wg);
            }
        }
    }
    
    private void loadLangFile(String message) {
        if(!message.equals("")){
            getLogger().info(message);
        }
        // Each Lang constant adds its default, and copyDefaults plus saveConfig then write any
        // missing keys into lang.yml while keeping values the user has edited.
        Lang.setFile(langConf.getConfig());
        for(Lang value : Lang.values()) {
            this.langConf.getConfig().addDefault(value.getPath(), value.getDefault());
        }
        this.langConf.getConfig().options().copyDefaults(true);
        langConf.saveConfig();
        // The prefix is set last, once the file is sure to hold every default path.
        Lang.setPrefix(Lang.PREFIX);
    }
    
    private void registerCommands(String message) {
        if(!message.equals("")){
            getLogger().info(message);
        }
        // The instances are not kept here, so any registration must happen inside their
        // constructors.
        new XChatCommand();
        new ClearCommand();
        new GlobalMuteCommand();
        new XMuteCommand();
        new XUnmuteCommand();
        new XUpdateCommand();
        new SpyCommand();
    }
    
    private void registerListeners(String message) {
        if(!message.equals("")){
            getLogger().info(message);
        }
        PluginManager pm = this.getServer().getPluginManager();
        // Listeners are registered only once, at enable; reloadPlugin does not register them
        // again.
        pm.registerEvents(new ChatListener(), this);
        pm.registerEvents(new CommandListener(), this);
        pm.registerEvents(new PlayerListener(), this);
    }
    
    private void setupDatabase(String message) {
        if(!message.equals("")){
            getLogger().info(message);
        }
        this.dbManager = new DatabaseManager();
        // Each row is read as UUID at index 0 and the mute end time as a string at index 1, the
        // same column order that updateMute inserts.
        List<List<Column>> rows = this.dbManager.getDB().getAll();
        for (List<Column> row : rows) {
            String playerUUID = (String)row.get(0).getValue();
            long mutedUntil = Long.parseLong((String)row.get(1).getValue());
            // A value of 0 means not muted, so those rows create no cache entry.
            if(mutedUntil != 0) {
                this.playerData.put(UUID.fromString(playerUUID), new PlayerCache(true, mutedUntil));
            }
        }
    }
    
    private void instantiateUpdaterTask() {
        // 20*60*60 = 72000 ticks, which is one hour at 20 ticks per second. It is used as both the
        // initial delay and the period, and the task runs on the main server thread.
        this.updaterTask = new BukkitRunnable(){
            @Override
            public void run() {
                XChat instance = XChat.getInstance();
                if(instance.updater.checkForUpdate()) {
                    instance.canUpdate = true;
                }
            }
        }.runTaskTimer(this, 20*60*60, 20 * 60 * 60);
    }
    
    public void reloadPlugin() {
        // reloadConfig must come first so that getConfig returns the file's current contents when
        // loadConfig reads it. The empty message suppresses the log line. Commands, listeners and
        // the database are left as they are.
        this.reloadConfig();
        this.loadConfig("");
        this.langConf.reloadConfig();
        Lang.setFile(this.langConf.getConfig());
        Lang.setPrefix(Lang.PREFIX);
    }
    
    public static XChat getInstance() {
        return plugin;
    }
    
    /**
     * Builds a new list on each call from the online players who hold the notification permission.
     */
    public List<Player> getAdmins(){
        List<Player> admins = new ArrayList<>();
        for (Player p : this.getServer().getOnlinePlayers()) {
            if(p.hasPermission("xchat.admin.notifications")) {
                admins.add(p);
            }
        }
        return admins;
    }
    
    public void updateConfig() {
        // Starts from the bundled defaults and overwrites each default key with the user's value
        // where the user has one. replace only changes keys already in the map. For example,
        // defaults {a:1, b:2} and user {a:5, old:9} give newConfig {a:5, b:2}. The file then holds
        // a:5, b:2, old:9 and version, because nothing removes old keys.
        TreeMap<String, Object> newConfig = getConfigVals();
        FileConfiguration c = this.getConfig();
        for (String var : c.getKeys(true)) {
            newConfig.replace(var, c.get(var));
        }
        // The current version is written so that the next load sees a matching version and skips
        // this merge.
        c.set("version", this.version);
        for (String key : newConfig.keySet()) {
            c.set(key, newConfig.get(key));
        }
        try {
            // A failed write is only logged; the in-memory config still holds the merged values.
            c.save(new File(this.getDataFolder(), "config.yml"));
        } catch (IOException e) {
            getLogger().severe(e.toString());
        }

    }
    
    public TreeMap<String, Object> getConfigVals() {
        TreeMap<String, Object> vars = new TreeMap<String, Object>();
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Reads the config.yml bundled in the jar. Any failure is swallowed and leaves the map
            // empty, and then updateConfig only rewrites the version.
            config.loadFromString(stringFromInputStream(this.getClass().getResourceAsStream("/config.yml")));
        } catch (Exception e) {
        }
        for (String key : config.getKeys(true)) {
            vars.put(key, config.get(key));
        }
        return vars;
    }
    
    public String stringFromInputStream(InputStream in) {
        scanner = new Scanner(in);
        try {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // stream as one token. On an empty stream it throws NoSuchElementException, which the
            // caller's catch absorbs.
            return scanner.useDelimiter("\\A").next();
        } finally {
            // Closing the Scanner also closes the underlying stream.
            scanner.close();
        }
    }
    
    //TODO Better/more practical architecture for this method
    public void updateMute(Player player, boolean muted, long mutedUntil) {
        // Expects playerData to already hold an entry for this player.
        PlayerCache pCache = this.playerData.get(player.getUniqueId());
        pCache.setMuted(muted);
        pCache.setMutedUntil(mutedUntil);
        // The cache is updated before the database in both branches. Muting inserts the UUID and
        // end time as strings, the format setupDatabase parses back, and unmuting deletes the row
        // by UUID.
        if(muted) {
            Column uuidCol = new Column("playerUUID", DataType.STRING);
            Column mutedUntilCol = new Column("mutedUntil", DataType.STRING);
            uuidCol.setValue(player.getUniqueId().toString());
            mutedUntilCol.setValue(String.valueOf(mutedUntil));
            this.dbManager.getDB().insert(Arrays.asList(uuidCol, mutedUntilCol));
        }else {
            Column uuidCol = new Column("playerUUID", DataType.STRING);
            uuidCol.setValue(player.getUniqueId().toString());
            this.dbManager.getDB().delete(uuidCol);
        }
    }
    
    public void addForbiddenWord(String fWord) {
        // The word is stored exactly as passed; loadConfig lowercases and deduplicates the list on
        // its next load. The whole list is then written back and saved.
        this.forbiddenWords.add(fWord);
        this.getConfig().set("filter.forbidden.list", this.forbiddenWords);
        this.saveConfig();
    }
    
    public void removeForbiddenWord(String fWord) {
        // remove(Object) drops only the first entry that is equal to the word, using a
        // case-sensitive match.
        this.forbiddenWords.remove(fWord);
        this.getConfig().set("filter.forbidden.list", this.forbiddenWords);
        this.saveConfig();
    }
    
    public void removeForbiddenWord(int index) {
        // remove(int) works on the zero-based position. An index out of range throws
        // IndexOutOfBoundsException before the config is touched.
        this.forbiddenWords.remove(index);
        this.getConfig().set("filter.forbidden.list", this.forbiddenWords);
        this.saveConfig();
    }
    
}
