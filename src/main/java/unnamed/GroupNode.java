package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of an organisation or group tree: its id, its parent's id, its name, its depth and
 * children once GroupTreeBuilder has linked the tree, and whether the user selected it.
 */
public class GroupNode {

    private final int id;
    private final int parentId;
    private final String name;
    private int level;
    private boolean selected;
    private boolean expanded;
    private final List<GroupNode> childList = new ArrayList<>();

    public GroupNode(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<GroupNode> getChildList() {
        return childList;
    }
}
