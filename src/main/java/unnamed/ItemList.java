/*
 * Growable array of widget nodes. clear only resets size and leaves the old references in the
 * array.
 */
package unnamed;

import java.util.Arrays;

public class ItemList extends WidgetNode {
    public int size;

    public WidgetNode[] items;

    public ItemList() {
        items = new WidgetNode[4];
        size = 0;
    }

    public void push(WidgetNode item) {
        int newSize = size + 1;
        // Capacity doubles when full, so the fifth push grows the array from 4 to 8.
        if (newSize > items.length) {
            items = Arrays.copyOf(items, items.length * 2);
        }
        items[size] = item;
        size++;
    }

    public void clear() {
        size=0;
    }

}
