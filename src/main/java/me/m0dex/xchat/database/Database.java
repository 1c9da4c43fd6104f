/*
 * Stores rows of one table in an SQLite file through JDBC, opening a fresh connection for every
 * call. The constructor builds the CREATE TABLE statement from the Table's columns. getAll, insert
 * and delete then read or change rows. getAll copies name and type from the table's template
 * columns into new Column objects for each cell. Writes go through execute, which binds values as
 * parameters in order and logs any SQLException instead of throwing it, so callers never learn
 * that a write failed.
 */
package me.m0dex.xchat.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import me.m0dex.xchat.XChat;

/**
 * One table in an SQLite file &lt;data folder&gt;/&lt;name&gt;.db; the server ships the JDBC driver
 */
public class Database {

    private final XChat plugin;
    private final Table table;
    private final String url;

    /**
     * Opens the file, creating it and the table when they are missing
     */
    public Database(XChat plugin, String name, Table table) {
        this.plugin = plugin;
        this.table = table;
        // The folder must exist before SQLite can create the file inside it; mkdirs does nothing
        // when it is already there.
        plugin.getDataFolder().mkdirs();
        this.url = "jdbc:sqlite:" + new File(plugin.getDataFolder(), name + ".db").getPath();
        StringJoiner columns = new StringJoiner(", ");
        for (Column column : table.getColumns()) {
            // Each column becomes "name TYPE"; for example, a STRING column of size 16 gives "name
            // VARCHAR(16)" and one of size 0 gives "name TEXT".
            columns.add(column.getName() + " " + column.getSqlType());
        }
        // IF NOT EXISTS keeps an existing table and its rows as they are, so a changed column list
        // does not alter a table already in the file.
        execute("CREATE TABLE IF NOT EXISTS " + table.getName() + " (" + columns + ")", new ArrayList<>());
    }

    /**
     * @return every row, its columns in the table's order, values as stored
     */
    public List<List<Column>> getAll() {
        List<List<Column>> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url);
                PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table.getName());
                ResultSet result = statement.executeQuery()) {
            while (result.next()) {
                List<Column> row = new ArrayList<>();
                for (Column column : table.getColumns()) {
                    // A new Column for each cell keeps values off the table's template columns;
                    // size stays 0 because only name, type and value are read back.
                    Column value = new Column(column.getName(), column.getType());
                    // The value is whatever object the driver returns and is not converted to the
                    // column's DataType.
                    value.setValue(result.getObject(column.getName()));
                    row.add(value);
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            // The error is logged and the rows read so far are returned, so the result is never
            // null.
            plugin.getLogger().severe("Could not read " + table.getName() + " - " + e.getMessage());
        }
        return rows;
    }

    /**
     * Adds one row holding the columns' values
     */
    public void insert(List<Column> columns) {
        // Names, marks and values are filled in one loop, so the i-th "?" lines up with the i-th
        // name and value; two columns a and b give "(a, b) VALUES (?, ?)".
        StringJoiner names = new StringJoiner(", ");
        StringJoiner marks = new StringJoiner(", ");
        List<Object> values = new ArrayList<>();
        for (Column column : columns) {
            names.add(column.getName());
            marks.add("?");
            values.add(column.getValue());
        }
        execute("INSERT INTO " + table.getName() + " (" + names + ") VALUES (" + marks + ")", values);
    }

    /**
     * Removes the rows whose column equals the column's value
     */
    public void delete(Column column) {
        List<Object> values = new ArrayList<>();
        values.add(column.getValue());
        execute("DELETE FROM " + table.getName() + " WHERE " + column.getName() + " = ?", values);
    }

    private void execute(String sql, List<Object> values) {
        try (Connection connection = DriverManager.getConnection(url);
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                // JDBC parameter indexes start at 1, hence i + 1.
                statement.setObject(i + 1, values.get(i));
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Database error on " + table.getName() + " - " + e.getMessage());
        }
    }
}
