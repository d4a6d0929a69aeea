package unnamed;

/** The attribute of a record that carries an id. */
public class IdAttribute implements Attribute {

    private final int id;

    public IdAttribute(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
