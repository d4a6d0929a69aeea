package com.torritro.f.ch.bleLogger.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A saved receiver name for the printed report, kept in the "receiver" table and picked again from a list.
 */
@DatabaseTable(tableName = "receiver")
public class Receiver implements Serializable {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "name")
    private String name;

    /**
     * For ORMLite, which builds each row read from the table through it.
     */
    public Receiver() {
    }

    public Receiver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
