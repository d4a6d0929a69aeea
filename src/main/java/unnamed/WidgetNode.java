package unnamed;

/** A node of a widget tree; ItemList is a node that holds others. */
public class WidgetNode {
}
