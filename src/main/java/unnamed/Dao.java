/*
 * Declares a data-access contract for rows of type T keyed by ID, built on ORMLite: rows are
 * counted, created, queried, updated and deleted through prepared statements or raw SQL, and
 * tables are set up through a ConnectionSource. Because it extends CloseableIterable, the DAO
 * itself can be looped over, yielding ORMLite CloseableIterators. Every operation declares
 * SQLException except getDataClass, getTableInfo, clear, iterator and getHelper.
 */
package unnamed;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.CloseableIterable;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface Dao<T, ID> extends CloseableIterable<T> {
  /**
   * A hook that takes no arguments and returns nothing; no method in this interface takes one.
   */
  public static interface Callback {
    public abstract void call();
  }

  /**
   * A mutable holder for autoCommit, readOnly and maxRows, set together by the constructor;
   * createOrUpdate returns one as its result.
   */
  public static class Settings {
    public boolean autoCommit;
    public boolean readOnly;
    public int maxRows;

    public Settings(boolean autoCommit, boolean readOnly, int maxRows) {
      this.autoCommit = autoCommit;
      this.readOnly = readOnly;
      this.maxRows = maxRows;
    }
  }

  public Class<T> getDataClass();

  public long countOf() throws SQLException;

  public TableInfo<T, ID> getTableInfo();

  public int create(T data) throws SQLException;

  public long countOfPrepared(PreparedQuery<T> preparedQuery) throws SQLException;

  public T queryForId(ID id) throws SQLException;

  public Dao.Settings createOrUpdate(T data) throws SQLException;

  public void clear();

  public int update(T data) throws SQLException;

  public int updateRows(PreparedUpdate<T> preparedUpdate) throws SQLException;

  public List<T> queryForAll() throws SQLException;

  public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException;

  public GenericRawResults<String[]> queryRawValues(String query, String... arguments) throws SQLException;

  /**
   * Runs raw SQL with positional string arguments and converts each row through the mapper into
   * UO, where queryRawValues returns each row as a String array.
   */
  public <UO> GenericRawResults<UO> queryRaw(String query, RawRowMapper<UO> mapper, String... arguments)
          throws SQLException;

  public CloseableIterator<T> iterator();

  /**
   * Unlike iterator(), this iterator is limited to the prepared query and takes an extra int of
   * result flags.
   */
  public CloseableIterator<T> queryIterator(PreparedQuery<T> preparedQuery, int resultFlags)
          throws SQLException;

  public int deleteById(ID id) throws SQLException;

  public int deleteIds(Collection<ID> ids) throws SQLException;

  public int delete(T data) throws SQLException;

  public int deleteObjects(Collection<T> datas) throws SQLException;

  public int delete(PreparedDelete<T> preparedDelete) throws SQLException;

  public OrmLiteSqliteOpenHelper getHelper();

  public ConnectionSource getConnection() throws SQLException;

  public boolean isTableExists() throws SQLException;

  public void initialize(ConnectionSource connectionSource, boolean ifNotExists) throws SQLException;

  public void createTable(ConnectionSource connectionSource) throws SQLException;

  public void dropTable(ConnectionSource connectionSource) throws SQLException;

  public void createIndexes(ConnectionSource connectionSource) throws SQLException;
}
