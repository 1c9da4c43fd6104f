/*
 * Builds a table description called mutedPlayers, with two string columns (playerUUID and
 * mutedUntil), and passes it with the plugin instance to a Database named muteDB. The getters
 * return that database and that table.
 */
package me.m0dex.xchat.database;

import java.util.Arrays;

import me.m0dex.xchat.XChat;

public class DatabaseManager {

    Table mutedPlayers;
    Database db;
    static XChat plugin = XChat.getInstance();

    public DatabaseManager() {
        Column playerUUID = new Column("playerUUID",DataType.STRING,0);
        Column mutedUntil = new Column("mutedUntil",DataType.STRING,0);
        mutedPlayers = new Table("mutedPlayers", Arrays.asList(playerUUID, mutedUntil));
        db = new Database(plugin,"muteDB",mutedPlayers);
    }

    public Database getDB() {
        return db;
    }

    public Table getMutedPlayersTable() { return mutedPlayers; }

}
