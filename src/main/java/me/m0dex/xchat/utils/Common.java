package me.m0dex.xchat.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.m0dex.xchat.XChat;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Shared helpers for messages, permissions and parsing.
 */
public class Common {

    private static final Pattern TIME_PART = Pattern.compile("(\\d+)([smhd])");
    private static final String TIME_UNITS = "smhd";
    private static final long[] UNIT_MILLIS = {1000L, 60 * 1000L, 60 * 60 * 1000L, 24 * 60 * 60 * 1000L};

    /**
     * Sends the Lang message with its prefix, colours applied
     */
    public static void tell(CommandSender sender, Lang message) {
        tell(sender, message.getConfigValue());
    }

    public static void tell(CommandSender sender, String message) {
        sender.sendMessage(applyColours(message));
    }

    public static void tell(CommandSender sender, String[] lines) {
        for (String line : lines) {
            tell(sender, line);
        }
    }

    /**
     * Sends the message to every online player and the console, colours applied
     */
    public static void broadcast(String message) {
        XChat.getInstance().getServer().broadcastMessage(applyColours(message));
    }

    /**
     * Whether the sender holds the permission; nothing is sent when they don't
     */
    public static boolean hasPermission(CommandSender sender, String permission) {
        return sender.hasPermission(permission);
    }

    /**
     * Whether the named player is online; if not, the sender is told so
     */
    public static boolean isOnline(CommandSender sender, String name, XChat plugin) {
        if (plugin.getServer().getPlayer(name) != null) {
            return true;
        }
        tell(sender, Lang.PLAYER_NOT_ONLINE);
        return false;
    }

    /**
     * Converts a time string such as "10m 5s " or "1d 2h " (units s, m, h, d) to milliseconds
     */
    public static long timeStringToLong(String time) {
        long millis = 0;
        Matcher part = TIME_PART.matcher(time.toLowerCase());
        while (part.find()) {
            millis += Long.parseLong(part.group(1)) * UNIT_MILLIS[TIME_UNITS.indexOf(part.group(2))];
        }
        return millis;
    }

    /**
     * @return the number, or -1 when the text is none
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Removes both &amp; and § colour codes
     */
    public static String stripColours(String text) {
        return text.replaceAll("(?i)[&§][0-9a-fk-or]", "");
    }

    /**
     * Turns &amp; colour codes into § colour codes
     */
    public static String applyColours(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
