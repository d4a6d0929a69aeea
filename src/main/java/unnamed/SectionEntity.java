package unnamed;

public class SectionEntity<T> {
}
