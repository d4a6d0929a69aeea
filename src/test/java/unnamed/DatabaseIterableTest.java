/*
 * Creates an in-memory SQLite table through a SQLiteOpenHelper and compiles a raw SELECT through
 * ORMLite's Android connection. It wraps the compiled statement in DatabaseIterable with a mapper
 * that turns each row into a string. It then reads the column names, iterates the mapped rows, and
 * checks that a closed iterable hands out no iterator and can be closed again.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.DatabaseConnection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DatabaseIterable over a raw query on an in-memory database, through ORMLite's Android connection. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseIterableTest {

    @Test
    public void iteratesTheRowsOfAQueryAndKeepsItsColumnNames() throws Exception {
        // A null name makes the helper's database in-memory, so each run starts from onCreate with
        // the same three rows.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE probe (name TEXT, temperature REAL)");
                db.execSQL("INSERT INTO probe VALUES ('T1', -18.5), ('T2', 4.0), ('T3', 25.0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        AndroidConnectionSource source = new AndroidConnectionSource(helper);
        DatabaseConnection connection = source.getReadOnlyConnection("probe");
        // SELECT_RAW with an empty field-type array reads columns by position; the WHERE keeps
        // temperatures below 10, so T3 at 25.0 is dropped, and the ORDER BY fixes T1 before T2.
        CompiledStatement statement = connection.compileStatement(
                "SELECT name, temperature FROM probe WHERE temperature < 10 ORDER BY name",
                StatementBuilder.StatementType.SELECT_RAW, new FieldType[0], DatabaseConnection.DEFAULT_RESULT_FLAGS, false);

        // The mapper reads column 0 as text and column 1 as a double, so the row T1, -18.5 becomes
        // "T1=-18.5".
        DatabaseIterable<String> rows = new DatabaseIterable<>(source, connection, "probe", String.class, statement,
                results -> results.getString(0) + "=" + results.getDouble(1), null);
        // The column names are already filled before any row has been read.
        assertArrayEquals(new String[]{"name", "temperature"}, rows.columnNames);
        List<String> read = new ArrayList<>();
        for (String row : rows) {
            read.add(row);
        }
        assertEquals(List.of("T1=-18.5", "T2=4.0"), read);

        // After close, iterator returns null instead of a new cursor, and a second close must not
        // throw; the connection source is closed only after the iterable.
        rows.close();
        assertNull(rows.iterator());
        rows.close();
        source.close();
    }
}
