package unnamed;

/**
 * A group of the tree screens, made from an organisation's or a video group's id, parent id and
 * title.
 */
public class VideoGroupNode extends GroupNode {

    public VideoGroupNode(int id, int parentId, String name) {
        super(id, parentId, name);
    }
}
