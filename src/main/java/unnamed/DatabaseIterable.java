/*
 * Wraps one ORMLite SelectIterator over a prepared query so that the rows can be walked as a
 * closeable iterable. It also keeps the result's column names, read once at construction. Both
 * iterator methods return that same iterator object, so the rows can be walked only once, and
 * close() releases it.
 */
package unnamed;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.SelectIterator;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseIterable<T> implements CloseableWrappedIterable<T> {

    public final String[] columnNames;
    public SelectIterator<T, Void> dataIterator;

    public DatabaseIterable(ConnectionSource connectionSource, DatabaseConnection databaseType,
                     String countOrSelectQuery, Class<?> clazz, CompiledStatement preparedQuery, GenericRowMapper<T> rowMapper, ObjectCache objectCache)
            throws SQLException {
        // The column names on the next line are read from this iterator's raw results, so it has
        // to be created first.
        this.dataIterator = new SelectIterator<>(clazz, null, rowMapper, connectionSource, databaseType,
                preparedQuery, countOrSelectQuery, objectCache);
        this.columnNames = this.dataIterator.getRawResults().getColumnNames();
    }

    @Override
    public CloseableIterator<T> iterator() {
        return dataIterator;
    }

    @Override
    public CloseableIterator<T> closeableIterator() {
        return dataIterator;
    }

    @Override
    public void close() throws IOException {
        // The null check lets close() run more than once. After the first call, iterator() and
        // closeableIterator() return null.
        if (dataIterator != null) {
            dataIterator.close();
            dataIterator = null;
        }
    }
}
