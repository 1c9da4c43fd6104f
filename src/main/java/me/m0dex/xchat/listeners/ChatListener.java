/*
 * Handles every chat message with a fixed chain of checks: timed mute, global mute, link and IP
 * detection, caps lowering, repeated-character spam, similarity and rate spam, forbidden words,
 * and then split-chat routing. Each check after the mute test skips the message once an earlier
 * one has cancelled it, so the first cancel wins. Per-player state lives in the PlayerCache held
 * in plugin.playerData. This covers the last message and its time, the mute end, and the violation
 * counters. They are updated at the end whether or not the message went through. Penalty commands
 * are not run inline but scheduled onto the server thread.
 */
package me.m0dex.xchat.listeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;
import me.m0dex.xchat.utils.PlayerCache;
import me.m0dex.xchat.utils.Time;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    XChat plugin = XChat.getInstance();

    // Runs every chat message through the enabled filters.
    @EventHandler (ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onAsyncPlayerChatEvent(AsyncPlayerChatEvent e) {

        Player player = e.getPlayer();
        // The cache entry is created by PlayerListener on join; without it the mute check below
        // would throw.
        PlayerCache pCache = plugin.playerData.get(player.getUniqueId());
        // Read once so that the rate check and the stored last-message time use the same instant.
        long timeNow = System.currentTimeMillis();

        if(plugin.logEvents){
            plugin.getLogger().info("---------------------------------------------");
            plugin.getLogger().info("Player: " + player.getUniqueId());
            plugin.getLogger().info("Message: " + e.getMessage());
        }

        // Handles normal mute
        if(pCache.isMuted()){
            // A mute whose end time has passed is lifted through updateMute and the message
            // continues; otherwise the remaining milliseconds are formatted into %time% and the
            // message is cancelled.
            if(pCache.getMutedUntil() < System.currentTimeMillis()){
                plugin.updateMute(player, false, 0L);
            }else{
                HashMap<String,String> values = new HashMap<>();
                values.put("%time%", Time.toString(pCache.getMutedUntil()-System.currentTimeMillis()));
                Common.tell(player, Lang.MUTED.getConfigValue(values));
                e.setCancelled(true);
            }
        }

        // Handles global mute
        if(plugin.globalMute && !player.hasPermission("xchat.filter.bypass.globalmute") && !e.isCancelled()){
            e.setCancelled(true);
            Common.tell(player, Lang.GLOBAL_MUTE);
        }

        // Prevents users from sending web-/IP-links in chat
        if(plugin.antiWeb && !player.hasPermission("xchat.filter.bypass.antiad") && !e.isCancelled()){

            // Lower-cased so the exception entries, tested with contains, are compared against
            // lower-case text.
            String message = e.getMessage().toLowerCase();
            boolean matchFound = false;
            int matchCount = 0;

            // Both patterns scan the whole message and every hit is counted, e.g. one web address
            // and one IP give matchCount 2.
            Matcher webMtch = plugin.webRegEx.matcher(message);
            Matcher ipMtch = plugin.ipRegEx.matcher(message);

            while(webMtch.find()){
                matchFound = true;
                matchCount++;
            }
            while(ipMtch.find()){
                matchFound = true;
                matchCount++;
            }

            // Each exception entry found anywhere in the message offsets one hit, and the message
            // is blocked only while hits outnumber them, e.g. 2 hits and 1 matching exception
            // gives 1 < 2, so it is cancelled and every admin from getAdmins is told.
            if(matchFound && plugin.antiWebExceptions.stream().filter(match -> message.contains(match)).count() < matchCount){
                e.setCancelled(true);
                Common.tell(player, Lang.AD_NOT_ALLOWED);
                for(Player admin : plugin.getAdmins()){
                    HashMap<String, String> values = new HashMap<>();
                    values.put("%player%", e.getPlayer().getDisplayName());
                    Common.tell(admin, Lang.AD_DETECTED.getConfigValue(values));
                }
            }
        }

        // Lower-cases all messages that are composed of too many upper case characters
        if(plugin.antiCaps && !player.hasPermission("xchat.filter.bypass.anticaps") && !e.isCancelled()){
            // Upper-case letters are counted against the full length, spaces included, e.g. "HELLO
            // there" has 5 of 11 characters upper, about 45.5 %, and is lowered only if
            // antiCapsTrigger is at most that.
            String message = e.getMessage();
            int upperCount = 0;
            double result;
            for(char c : message.toCharArray()){
                if(Character.isUpperCase(c)) upperCount++;
            }
            result = ((double) upperCount / (double) message.length()) * 100.0;
            if(result >= plugin.antiCapsTrigger){
                e.setMessage(message.toLowerCase());
            }
        }

        // Filters and cancels messages where a single character is used too often
        char[] messageChars = prepareForSimCheck(e.getMessage());
        if(plugin.antiSpamChars && !player.hasPermission("xchat.filter.bypass.antispam") && (messageChars.length > 3) && !e.isCancelled()){
            boolean spammed = false;
            HashMap<Character, Integer> usedChars = new HashMap<>();

            for (int i = 0; i < messageChars.length; i++){
                if(!usedChars.containsKey(messageChars[i])){
                    usedChars.put(messageChars[i], 1); // register character
                }else{
                    usedChars.replace(messageChars[i], usedChars.get(messageChars[i])+1); // increase counter
                }
            }

            for(Character currentChar : usedChars.keySet()){
                // Share of each character in the stripped message, e.g. "aaaab" gives a at 80 %
                // and b at 20 %, so it is spam when antiSpamCharPercentage is below 80; the loop
                // continues after a hit so every share is still logged.
                double percentage = (((double) usedChars.get(currentChar) / (double) messageChars.length)) * 100.0;
                if(plugin.logEvents) plugin.getLogger().info(currentChar + " - " + usedChars.get(currentChar) + " (" + String.format("%.2f", percentage) + " %)");

                if(percentage > plugin.antiSpamCharPercentage){
                    spammed = true;
                }
            }

            if(spammed){
                e.setCancelled(true);
                // The counter is raised before the lookup, so the first offence queries with a
                // count of 1; a result of -1 falls back to the NO_SPAM warning, any other is a key
                // into antiSpamActions whose command gets %player% filled in.
                pCache.setAntiSpamCount(pCache.getAntiSpamCount() + 1);
                int action = pCache.getActionAntiSpam(plugin.antiSpamActions.keySet());
                if(action != -1){ // check if there's an entry in the list at the moment
                    dispatchCommand(plugin.antiSpamActions.get(action).replace("%player%", player.getName()));
                }else{
                    Common.tell(player, Lang.NO_SPAM);
                }
            }
        }

        // "Anti-spam messages" - filters and cancels messages with a high similarity to the last message sent or where the messages are send too frequent
        if(plugin.antiSpamMsg && !player.hasPermission("xchat.filter.bypass.antispam") && !e.isCancelled()){

            // Compared with the player's stored last message, which is overwritten at the end of
            // every event, cancelled or not.
            double similarity = getSimilarity(e.getMessage(), pCache.getLastMsg());
            if(plugin.logEvents) plugin.getLogger().info("Message similarity: " + String.format("%.2f", similarity) + " %");

            boolean spammed = false;

            if(similarity >= plugin.antiSpamSimilarity){
                spammed = true;
            }

            // Either rule alone marks spam; since the last-message time is also refreshed for
            // blocked messages, a player who keeps sending within antiSpamMsgTimeLimit
            // milliseconds keeps being blocked.
            if((timeNow - pCache.getLastMsgTime() <= plugin.antiSpamMsgTimeLimit) && !e.isCancelled()){
                spammed = true;
            }

            if(spammed){
                e.setCancelled(true);
                // Shares the counter and action map with the character check, so both kinds of
                // spam escalate together.
                pCache.setAntiSpamCount(pCache.getAntiSpamCount() + 1);
                int action = pCache.getActionAntiSpam(plugin.antiSpamActions.keySet());
                if(action != -1){ // check if there's an entry in the list at the moment
                    dispatchCommand(plugin.antiSpamActions.get(action).replace("%player%", player.getName()));
                }else{
                    Common.tell(player, Lang.NO_SPAM);
                }
            }
        }

        // Filters and cancels messages that contain a substring listed in the forbidden words
        if(plugin.forbFilter && !player.hasPermission("xchat.filter.bypass.forbidden") && !e.isCancelled()){
            String message = e.getMessage();
            // Words come from splitting on single spaces, and contains lets a filter entry match
            // inside a longer word.
            for(String word : message.split(" ")){
                for(String filterWord : plugin.forbiddenWords){
                    // Only the word is lower-cased, so filter words containing upper case never
                    // match. Only the first hit counts, so one message raises the counter once.
                    if(word.toLowerCase().contains(filterWord) && !e.isCancelled()){
                        e.setCancelled(true);
                        pCache.setForbiddenFilterCount(pCache.getForbiddenFilterCount() + 1);
                        // Forbidden words keep their own counter and action map, separate from the
                        // spam ones.
                        int action = pCache.getActionForbiddenFilter(plugin.forbiddenFilterActions.keySet());
                        if(action != -1){ // check if there's an entry in the list at the moment
                            dispatchCommand(plugin.forbiddenFilterActions.get(action).replace("%player%", player.getName()));
                        }else{
                            Common.tell(player, Lang.NO_SWEARING);
                        }
                    }
                }
            }
        }


        // Handles splitChat messages
        if(plugin.splitChatEnabled && !e.isCancelled()){
            boolean globalMsg = false;
            // Colour codes are stripped only to test for the leading "!" that marks a global
            // message.
            String message = Common.stripColours(e.getMessage());

            if(message.startsWith("!")) globalMsg = true;

            if(!globalMsg) {
                // Iterates a copy because recipients are removed from the live set inside the
                // loop.
                Iterator<Player> it = new HashSet<>(e.getRecipients()).iterator();
                while (it.hasNext()) {
                    Player recipient = it.next();
                    // Same world group means normal delivery, except that a recipient with the
                    // global permission and spy enabled is taken out and sent a world-tagged line
                    // instead; in another group a recipient is removed unless they have both, in
                    // which case they also get the tagged line.
                    if (plugin.worldChatManager.areInSameWorldGroup(player, recipient)) {
                        if (recipient.hasPermission("xchat.splitchat.global") && plugin.playerData.get(recipient.getUniqueId()).hasSpyEnabled()) {
                            e.getRecipients().remove(recipient);
                            Common.tell(recipient, "&7[&6" + player.getWorld().getName() + "&7] " + player.getDisplayName() + " &e&l» &r" + e.getMessage());
                        }
                    } else {
                        if (recipient.hasPermission("xchat.splitchat.global")) {
                            if (plugin.playerData.get(recipient.getUniqueId()).hasSpyEnabled()) {
                                e.getRecipients().remove(recipient);
                                Common.tell(recipient, "&7[&6" + player.getWorld().getName() + "&7] " + player.getDisplayName() + " &e&l» &r" + e.getMessage());
                            } else {
                                e.getRecipients().remove(recipient);
                            }
                        } else {
                            e.getRecipients().remove(recipient);
                        }
                    }
                }
            }else{
                // A "!" message is never delivered through the event: with permission it is sent
                // to every online player with the first "!" removed and a GLOBAL tag, and without
                // permission it is dropped silently.
                if(Common.hasPermission(player, "xchat.splitchat.global")){
                    e.setCancelled(true);
                    for(Player recipient : plugin.getServer().getOnlinePlayers()){
                        Common.tell(recipient, "&7[&6GLOBAL&7] " + player.getDisplayName() + " &e&l» &r" + e.getMessage().replaceFirst("!", ""));
                    }
                }else{
                    e.setCancelled(true);
                }
            }
        }

        // Debug
        if(plugin.logEvents){
            // Logged before the update below, so these show the message and time from before this
            // event.
            plugin.getLogger().info("Previous message: " + plugin.playerData.get(player.getUniqueId()).getLastMsg());
            plugin.getLogger().info("Previous message (time): " + plugin.playerData.get(player.getUniqueId()).getLastMsgTime() + " ms");
            plugin.getLogger().info("---------------------------------------------");
        }
        // Update data
        plugin.playerData.get(player.getUniqueId()).setLastMsg(ChatColor.stripColor(e.getMessage()));
        plugin.playerData.get(player.getUniqueId()).setLastMsgTime(timeNow);
    }

    /**
     * Returns a copy right-padded with spaces up to fillCount, which must be at least
     * message.length, e.g. ['a','b'] with 4 gives ['a','b',' ',' '].
     */
    char[] fillEmptySpace(char[] message, int fillCount){
        char[] newMessage = new char[fillCount];

        for(int i = 0; i < message.length; i++){
            newMessage[i] = message[i];
        }
        for(int i = message.length; i < fillCount; i++){
            newMessage[i] = ' ';
        }
        return newMessage;
    }

    /**
     * Percentage of positions where the two prepared messages hold the same character, measured
     * over the longer length; prepared text has no spaces, so padding never matches, e.g. "hello"
     * against "help" pads to "help ", matches h, e, l and gives 3/5 = 60 %.
     */
    double getSimilarity(String rawMsg1, String rawMsg2){

        char[] msg1 = prepareForSimCheck(rawMsg1);
        char[] msg2 = prepareForSimCheck(rawMsg2);

        int similarChars = 0;

        // Make array 2 the smaller one
        if(msg1.length < msg2.length){
            char[] temp = msg1;
            msg1 = msg2;
            msg2 = temp;
        }

        // Fill array 2 so that both are the same length
        msg2 = fillEmptySpace(msg2, msg1.length);

        // Compare character by character
        for(int i = 0; i < msg1.length; i++){
            if(msg1[i] == msg2[i]) similarChars ++;
        }
        return (((double) similarChars / (double) msg1.length)) * 100.0;
    }

    /**
     * Prepares a string by stripping all colour codes and space characters and converting it to lower case.
     * Afterwards the message will be converted to a char array, to make it applicable for further checks.
     * @param msg String to prepare
     * @return char array
     */
    char[] prepareForSimCheck(String msg){
        return Common.stripColours(msg).replaceAll(" ", "").toLowerCase().toCharArray();
    }

    void dispatchCommand(final String command){
        // Chat events can arrive off the main thread, so the command is scheduled as a sync task
        // one tick later and run as the console sender.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command);
            }
        }, 1L);
    }
}
