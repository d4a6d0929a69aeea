package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Links a flat list of nodes into a tree by their parent ids and returns it depth first, each
 * node followed by its children, roots being the nodes whose parent is not in the list.
 */
public class GroupTreeBuilder {

    public static List<GroupNode> build(List<GroupNode> nodes) {
        Map<Integer, GroupNode> byId = new HashMap<>();
        for (GroupNode node : nodes) {
            node.getChildList().clear();
            byId.put(node.getId(), node);
        }
        List<GroupNode> roots = new ArrayList<>();
        for (GroupNode node : nodes) {
            GroupNode parent = byId.get(node.getParentId());
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                parent.getChildList().add(node);
            }
        }
        List<GroupNode> result = new ArrayList<>();
        for (GroupNode root : roots) {
            add(result, root, 0);
        }
        return result;
    }

    private static void add(List<GroupNode> result, GroupNode node, int level) {
        node.setLevel(level);
        result.add(node);
        for (GroupNode child : node.getChildList()) {
            add(result, child, level + 1);
        }
    }
}
