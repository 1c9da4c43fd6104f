/*
 * Names the three value kinds a database column can be declared with.
 */
package me.m0dex.xchat.database;

public enum DataType {
    STRING,
    INTEGER,
    FLOAT
}
