package me.m0dex.xchat.utils;

import java.util.Set;

import me.m0dex.xchat.XChat;

public class PlayerCache {
    private String lastMessage;
    private long lastMessageTime, lastCommandTime, mutedUntil;
    private int antiSpamCount;
    private int forbiddenFilterCount;
    private boolean muted;
    private boolean spyEnabled;
    XChat instance = XChat.getInstance();

    /**
     * Public constructor which will purge the PlayerCache instance
     */
    public PlayerCache() {
        this.lastMessage = "";
        this.lastMessageTime = 0;
        this.lastCommandTime = 0;
        this.antiSpamCount = 0;
        this.forbiddenFilterCount = 0;
        this.mutedUntil = 0;
        this.muted = false;
        this.spyEnabled = false;
    }

    /**
     * Public constructor which will set the mute data of the player
     * 
     * @param _muted Whether the player is muted
     * @param _mutedUntil Time when the mute should be removed
     */
    public PlayerCache(boolean _muted, long _mutedUntil) {
        this.lastMessage = "";
        this.lastMessageTime = 0;
        this.mutedUntil = _mutedUntil;
        this.muted = _muted;
    }

    /**
     * Basic purge function re-initializing all the basic values in the PlayerCache
     */
    public void purge() {
        this.lastMessage = "";
        this.lastMessageTime = 0;
        this.lastCommandTime = 0;
        this.antiSpamCount = 0;
        this.forbiddenFilterCount = 0;
        this.mutedUntil = 0;
        this.muted = false;
    }

    /**
     * Getter for the last message sent by the player into chat
     * 
     * @return String representing the players last message
     */
    public String getLastMsg() {
        return this.lastMessage;
    }

    /**
     * Getter for the last message in chat time (basically when did the player sent his last message into chat)
     * 
     * @return Long representing the last message in chat time
     */
    public long getLastMsgTime() {
        return this.lastMessageTime;
    }

    /**
     * Getter for the last sent command time
     * 
     * @return Long representing the last command time
     */
    public long getLastCmdTime() {
        return this.lastCommandTime;
    }

    /**
     * Getter for the trigger count caused by the anti-spam system
     * 
     * @return Integer representing the trigger count
     */
    public int getAntiSpamCount() {
        return this.antiSpamCount;
    }

    /**
     * Getter for the trigger count caused by the forbidden filter system
     * 
     * @return Integer representing the trigger count
     */
    public int getForbiddenFilterCount() {
        return this.forbiddenFilterCount;
    }

    /**
     * Getter for the mute time which has been set for the user
     * 
     * @return Long value representing the mute time
     */
    public long getMutedUntil() {
        return this.mutedUntil;
    }

    /**
     * Getter for the mute status of the player.
     * 
     * @return Boolean value representing the mute status
     */
    public boolean isMuted() {
        return this.muted;
    }

    /**
     * Getter for the spy status of the player
     * 
     * @return Boolean value representing the spy status
     */
    public boolean hasSpyEnabled() {
        return this.spyEnabled;
    }

    /**
     * Setter for the last message in chat
     * 
     * @param message String representing the last message player sent into chat
     */
    public void setLastMsg(String message) {
        this.lastMessage = message;
    }

    /**
     * Setter for the last message in chat timestamp
     * 
     * @param time Long representing the timestamp of the last message in chat
     */
    public void setLastMsgTime(long time) {
        this.lastMessageTime = time;
    }

    /**
     * Setter for the last command time
     * 
     * @param time Long representing the timestamp of the last command sent into chat
     */
    public void setLastCmdTime(long time) {
        this.lastCommandTime = time;
    }

    /**
     * Setter for the anti spam filter trigger count
     * 
     * @param count Integer representing the new trigger count for anti spam filter
     */
    public void setAntiSpamCount(int count) {
        this.antiSpamCount = count;
    }

    /**
     * Setter for the forbidden words filter trigger count
     * 
     * @param count Integer representing the new trigger count for forbidden words filter
     */
    public void setForbiddenFilterCount(int count) {
        this.forbiddenFilterCount = count;
    }

    /**
     * Setter for the mute time
     * 
     * @param time Mute in this point of time will be lifted
     */
    public void setMutedUntil(long time) {
        this.mutedUntil = time;
    }

    /**
     * Setter for muted status
     * 
     * @param _muted True if player is now muted.
     */
    public void setMuted(boolean _muted) {
        this.muted = _muted;
    }

    /**
     * Setter for spy status
     * 
     * @param _enabled If spy should be enabled
     */
    public void setSpyEnabled(boolean _enabled) {
        this.spyEnabled = _enabled;
    }

    /**
     * Getter for the AntiSpam action index (will return -1 if there's no action coinciding with the trigger count)
     *
     * @param counts Fetch triggers
     * @return Trigger count at which there should be an action taken
     */
    public Integer getActionAntiSpam(Set<Integer> counts) {
        int output = -1;

        for (Integer trigger : counts) {
            if (trigger == antiSpamCount) {
                output = trigger;
            }
        }

        // Reset the counters once the last configured action has been reached
        if (antiSpamCount == (Integer) instance.antiSpamActions.keySet().toArray()[instance.antiSpamActions.keySet().size() - 1]) {
            antiSpamCount = 0;
            forbiddenFilterCount = 0;
        }

        return output;
    }

    /**
     * Getter for the ForbiddenFilter action index (will return -1 if there's no action coinciding with the trigger count)
     *
     * @param counts Fetch triggers
     * @return Trigger count at which there should be an action taken
     */
    public Integer getActionForbiddenFilter(Set<Integer> counts) {
        int output = -1;

        for (Integer trigger : counts) {
            if (trigger == forbiddenFilterCount) {
                output = trigger;
            }
        }

        // Reset the counters once the last configured action has been reached
        if (forbiddenFilterCount == (Integer) instance.forbiddenFilterActions.keySet().toArray()[instance.forbiddenFilterActions.keySet().size() - 1]) {
            antiSpamCount = 0;
            forbiddenFilterCount = 0;
        }

        return output;
    }
}
