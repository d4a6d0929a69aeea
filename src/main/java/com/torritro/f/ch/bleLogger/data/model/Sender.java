package com.torritro.f.ch.bleLogger.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A saved sender name for the printed report, kept in the "sender" table and picked again from a list.
 */
@DatabaseTable(tableName = "sender")
public class Sender implements Serializable {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "name")
    private String name;

    /**
     * For ORMLite, which builds each row read from the table through it.
     */
    public Sender() {
    }

    public Sender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
