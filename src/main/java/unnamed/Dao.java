package unnamed;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Data access for rows of T keyed by ID. Most methods throw SQLException.
 */
public interface Dao<T, ID> extends tk<T> {
  public static interface Callback {
    public abstract void call();
  }

  /**
   * A plain mutable holder. maxRows is stored without any check.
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

  public fe1<T, ID> getTableInfo();

  public int create(T data) throws SQLException;

  public long countOfPrepared(na1<T> preparedQuery) throws SQLException;

  public T queryForId(ID id) throws SQLException;

  /**
   * Returns a Dao.Settings rather than an int like create and update.
   */
  public Dao.Settings createOrUpdate(T data) throws SQLException;

  public void clear();

  public int update(T data) throws SQLException;

  public int updateRows(ma1<T> preparedUpdate) throws SQLException;

  public List<T> queryForAll() throws SQLException;

  public List<T> query(na1<T> preparedQuery) throws SQLException;

  /**
   * The arguments are varargs and may be empty.
   */
  public z90<String[]> queryRawValues(String query, String... arguments) throws SQLException;

  public <UO> z90<UO> queryRaw(String query, dg1<UO> mapper, String... arguments)
          throws SQLException;

  public uk<T> iterator();

  public uk<T> queryIterator(na1<T> preparedQuery, int resultFlags)
          throws SQLException;

  public int deleteById(ID id) throws SQLException;

  public int deleteIds(Collection<ID> ids) throws SQLException;

  public int delete(T data) throws SQLException;

  public int deleteObjects(Collection<T> datas) throws SQLException;

  public int delete(pa1<T> preparedDelete) throws SQLException;

  public wn getHelper();

  public gs getConnection() throws SQLException;

  public boolean isTableExists() throws SQLException;

  /**
   * The ifNotExists flag is passed in by the caller.
   */
  public void initialize(gs connectionSource, boolean ifNotExists) throws SQLException;

  public void createTable(gs connectionSource) throws SQLException;

  public void dropTable(gs connectionSource) throws SQLException;

  public void createIndexes(gs connectionSource) throws SQLException;
}
