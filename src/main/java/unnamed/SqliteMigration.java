/*
 * Declares a DatabaseMigration that adds no members of its own.
 */
package unnamed;

public class SqliteMigration implements DatabaseMigration {
}
