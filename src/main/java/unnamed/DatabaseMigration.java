package unnamed;

/** A step that moves a database from one schema version to the next. */
public interface DatabaseMigration {
}
