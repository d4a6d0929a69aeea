package com.torritro.f.ch.bleLogger.db.dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Stores the rows of one ORMLite table: save adds or updates a row, query finds the rows whose
 * column equals a value.
 */
public interface BaseDao<T, ID> {

    int save(T t) throws SQLException;

    int delete(T t) throws SQLException;

    List<T> query(String columnName, Object value) throws SQLException;

    List<T> queryAll() throws SQLException;

    List<T> query(Map<String, Object> fieldValues) throws SQLException;

    List<T> queryBetween(String column1, Object value1, String column2, Object value2, String betweenColumn, Object low, Object high) throws SQLException;
}
