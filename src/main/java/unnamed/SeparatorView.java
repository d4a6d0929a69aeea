package unnamed;

/** A widget with separator lines on its four sides, set by SeparatorPropertyHandler. */
public interface SeparatorView {
    void setTopSeparator(int value);

    void setBottomSeparator(int value);

    void setLeftSeparator(int value);

    void setRightSeparator(int value);
}
