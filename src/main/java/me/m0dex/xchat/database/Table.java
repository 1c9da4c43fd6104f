/*
 * Holds a table's name and its ordered columns, which Database uses as the CREATE TABLE schema and
 * as templates for rows.
 */
package me.m0dex.xchat.database;

import java.util.List;

/**
 * A table's name and its columns, in order
 */
public class Table {

    private final String name;
    private final List<Column> columns;

    public Table(String name, List<Column> columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public List<Column> getColumns() {
        return columns;
    }
}
