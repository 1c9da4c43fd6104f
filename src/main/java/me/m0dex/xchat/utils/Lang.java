package me.m0dex.xchat.utils;

import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;

public enum Lang {
    // Plugin prefix
    PREFIX("&7[&2XChat&7]"),
    // General messages, warnings, info messages, ...
    GLOBAL_MUTE("&cYou cannot write into chat when global mute is on!"),
    GLOBAL_MUTE_ON("&aGlobal mute turned on!"),
    GLOBAL_MUTE_OFF("&cGlobal mute turned off!"),
    NO_PERMISSION("&cYou do not have the permission to do this!"),
    NO_SPAM("&cPlease do not spam in the chat."),
    NO_SPAM_CMDS("&cPlease do not spam commands"),
    // Mute messages
    MUTED("&cYou've been muted. Time remaining: &b%time%&c."),
    UNMUTED("&aYou've been unmuted."),
    UNABLE_TO_MUTE("&cYou can't mute this player."),
    NOT_MUTED("&cPlayer %player% &cisn't muted."),
    TARGET_MUTED("&aPlayer %player% &ahas been successfully muted!"),
    TARGET_UNMUTED("&aPlayer %player% &ahas been successfully unmuted!"),
    // Error messages
    INVALID_ARGUMENTS("&cInvalid arguments!"),
    // Spy messages
    SPY_ENABLED("&aSpy enabled!"),
    SPY_DISABLED("&cSpy disabled!"),
    // Chat clear messages
    CHAT_CLEARED("&aChat has been cleared by %player%&a!"),
    CHAT_CLEARED_SELF("&aYou've cleared your chat!"),
    // Reload messages
    PLUGIN_RELOADED("&aPlugin successfully reloaded!"),
    // Player isn't online
    PLAYER_NOT_ONLINE("&cPlayer is not online!"),
    // No swearing filter
    NO_SWEARING("&cPlease do not swear."),
    // Not a console command
    NOT_A_CONSOLE_COMMAND("&cThis is not a console command!"),
    // Forbidden list
    FORBIDDEN_LIST("&3List of forbidden words: "),
    FORBIDDEN_ADDED("&aForbidden word successfully added to the list!"),
    FORBIDDEN_REMOVED("&aForbidden word successfully removed from the list!"),
    INVALID_FORBIDDEN_WORD("&cInvalid forbidden word"),
    // Invalid index
    INVALID_INDEX("&cInvalid index!"),
    // Splitchat not enabled
    SPLITCHAT_NOT_ENABLED("&cSplitchat is not enabled!"),
    // Advertisement
    AD_NOT_ALLOWED("&cAdvertisements are not allowed on this server!"),
    AD_DETECTED("&cPlayer %player% &ctried to advertise!"),
    // Updater messages
    SUCCESSFULLY_UPDATED("&aSuccessfully updated XChat. Please restart the server to apply changes."),
    UNABLE_TO_UPDATE("&cThe updater was unable to update XChat. See the console for more information."),
    NO_UPDATE_AVAILABLE("&cThere isn't a newer version of this plugin!"),
    // Message for when a player joins the game
    JOIN("%player% &ahas joined the game!"),
    // Message for when a player has left the server
    LEAVE("%player% &chas left the game!");

    private String path, def;
    private static FileConfiguration LANG;
    public static String prefix = "&7[&2XChat&7]";

    /**
     * Unique starting constructor used to generate the enum constants
     * 
     * @param start Default message
     */
    Lang(String start) {
        this.path = this.name().toLowerCase().replace("_", "-"); // example SAMPLE_TEXT -> sample-text
        this.def = start;
    }

    /**
     * Sets the config file that Lang should read from
     * 
     * @param config FileConfiguration that we want to read the strings from
     */
    public static void setFile(FileConfiguration config) {
        LANG = config;
    }

    /**
     * Used to set the value for the prefix field after getting the path value from the config
     * 
     * @param value Lang value representing the prefix
     */
    public static void setPrefix(Lang value) {
        prefix = LANG.getString(value.path, value.def);
    }

    /**
     * Getter for the def field - this will return the string defined in the constructor representing the default
     * message in-case the key isn't found in the config file
     * 
     * @return string representing the default message
     */
    public String getDefault() {
        return this.def;
    }

    /**
     * Getter for the path field - this will return the string representing how the key should look like in the config file
     * 
     * @return string representing how the key should look like
     */
    public String getPath() {
        return this.path;
    }

    /**
     * The basic getter which will get the string associated with path and return it
     * 
     * @return string associated with the path
     */
    public String getConfigValueNoPrefix() {
        return LANG.getString(this.path, this.def);
    }

    /**
     * The basic getter which will get the string associated with the path and we also replace any keys within the
     * string that are inside the args hashmap.
     * 
     * @param args A HashMap representing the key to replace and it's replacement
     * @return string associated with the path
     */
    public String getConfigValueNoPrefix(HashMap<String, String> args) {
        String output = LANG.getString(this.path, this.def);
        for (String key : args.keySet()) {
            output = output.replace(key, args.get(key));
        }
        return output;
    }

    /**
     * The basic getter which will get the string associated with the path and we also replace any keys within the
     * string that are inside the args hashmap.<br>
     * <b>-- Will also include plugin prefix!</b>
     * 
     * @param args A HashMap representing the key to replace and it's replacement
     * @return string associated with the path and plugin prefix prepended
     */
    public String getConfigValue(HashMap<String, String> args) {
        String output = prefix + " " + LANG.getString(this.path, this.def);
        for (String key : args.keySet()) {
            output = output.replace(key, args.get(key));
        }
        return output;
    }

    /**
     * The getter with the plugin prefix, %player% replaced by the player's name
     * 
     * @param player Name of the player
     * @return string associated with the path and plugin prefix prepended
     */
    public String getConfigValue(String player) {
        HashMap<String, String> values = new HashMap<>();
        values.put("%player%", player);
        return getConfigValue(values);
    }

    /**
     * The getter with the plugin prefix, %time% replaced by the duration in readable form
     * 
     * @param time Duration in milliseconds
     * @return string associated with the path and plugin prefix prepended
     */
    public String getConfigValue(long time) {
        HashMap<String, String> values = new HashMap<>();
        values.put("%time%", Time.toString(time));
        return getConfigValue(values);
    }

    /**
     * The basic getter which will get the string associated with the path.<br>
     * <b>-- Will also include plugin prefix!</b>
     * 
     * @return string associated with the path and plugin prefix prepended.
     */
    public String getConfigValue() {
        return prefix + " " + LANG.getString(this.path, this.def);
    }
}
