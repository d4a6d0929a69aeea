/*
 * Keeps one ORMLite connection to a single SQLite file, shared by every instance of every entity
 * type, and builds an ORMLite Dao for the entity class given at construction. The entity's table
 * is created if it is missing, and each BaseDao method hands its work to that Dao. Query and write
 * methods pass SQLException up to the caller, while a failure during construction is rethrown as
 * IllegalStateException.
 */
package com.torritro.f.ch.bleLogger.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * BaseDao on ORMLite: the rows of one @DatabaseTable class in the app's local database, whose
 * table is made on first use.
 */
public class BaseDaoImpl<T, ID> implements BaseDao<T, ID> {

    /**
     * Every entity type is stored as a table in this one file.
     */
    private static final String DATABASE_NAME = "logger.db";
    /**
     * Static and lazily set, so the first Context used opens the file for the whole process;
     * nothing in this class closes it.
     */
    private static ConnectionSource connectionSource;

    private final Dao<T, ID> dao;

    public BaseDaoImpl(Context context, Class<T> clazz) {
        try {
            ConnectionSource source = getConnectionSource(context);
            // The table is created only when absent, so an existing table keeps its columns even
            // after fields are added to the entity class.
            TableUtils.createTableIfNotExists(source, clazz);
            dao = DaoManager.createDao(source, clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized, so two threads that build DAOs at once get the same source instead of opening
     * two helpers on the same file.
     */
    private static synchronized ConnectionSource getConnectionSource(Context context) {
        if (connectionSource == null) {
            // The application context is used, so an activity that builds a DAO is not kept alive
            // by the static source. The version stays 1 and both callbacks are empty, so the
            // schema comes only from createTableIfNotExists.
            connectionSource = new AndroidConnectionSource(new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            });
        }
        return connectionSource;
    }

    @Override
    public List<T> queryAll() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public List<T> query(String columnName, Object value) throws SQLException {
        return dao.queryForEq(columnName, value);
    }

    @Override
    public List<T> query(Map<String, Object> fieldValues) throws SQLException {
        return dao.queryForFieldValuesArgs(fieldValues);
    }

    @Override
    public List<T> queryBetween(String column1, Object value1, String column2, Object value2, String betweenColumn, Object low, Object high) throws SQLException {
        // All three conditions are joined with AND, and SQL BETWEEN includes both ends, so a row
        // whose value equals low or high matches.
        return dao.queryBuilder().where().eq(column1, value1).and().eq(column2, value2)
                .and().between(betweenColumn, low, high).query();
    }

    @Override
    public int save(T t) throws SQLException {
        // Inserts when the object has no id or no row with that id exists, and updates otherwise;
        // the result is the number of rows changed.
        return dao.createOrUpdate(t).getNumLinesChanged();
    }

    @Override
    public int delete(T t) throws SQLException {
        return dao.delete(t);
    }
}
