package me.m0dex.xchat.database;

/**
 * A table column, and the value it holds in a row
 */
public class Column {

    private final String name;
    private final DataType type;
    private final int size;
    private Object value;

    public Column(String name, DataType type) {
        this(name, type, 0);
    }

    /**
     * @param size Largest length of a STRING value; 0 = no limit
     */
    public Column(String name, DataType type, int size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }

    /**
     * @return the SQL type the column is created with
     */
    public String getSqlType() {
        switch (type) {
        case INTEGER:
            return "INTEGER";
        case FLOAT:
            return "REAL";
        default:
            return size > 0 ? "VARCHAR(" + size + ")" : "TEXT";
        }
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
