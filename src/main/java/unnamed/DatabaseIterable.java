package unnamed;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseIterable<T> implements ClosableIterable<T> {

    public final String[] columnNames;
    public RowIterator<T, Void> dataIterator;

    public DatabaseIterable(DbConnectionSource connectionSource, DbConnection databaseType,
                     String countOrSelectQuery, Class<?> clazz, CompiledQuery preparedQuery, RowMapper<T> rowMapper, EntityCache objectCache)
            throws SQLException {
        this.dataIterator = new RowIterator<>(clazz, null, rowMapper, connectionSource, databaseType,
                preparedQuery, countOrSelectQuery, objectCache);
        // Column names are captured once, when the query first runs.
        this.columnNames = this.dataIterator.getRawResults().getColumnNames();
    }

    @Override
    public ClosableIterator<T> iterator() {
        // Returns the same single iterator each time; after close it returns null.
        return dataIterator;
    }

    @Override
    public void close() throws IOException {
        // Closing twice is harmless because the iterator is cleared after the first close.
        if (dataIterator != null) {
            dataIterator.close();
            dataIterator = null;
        }
    }
}
