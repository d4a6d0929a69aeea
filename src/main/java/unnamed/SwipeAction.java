/*
 * An immutable description of one swipe button, copied field by field from a Builder when build is
 * called. SwipeActionViewHolder.addAction turns it into a TextView: textSize is taken in pixels,
 * the two colours are colour ints, and marginLeft becomes the horizontal padding on both sides.
 */
package unnamed;

/**
 * One button that a swiped list row shows: its text, sizes and colours.
 */
public class SwipeAction {

    public final String text;
    public final int textSize;
    public final int textColor;
    public final int backgroundColor;
    public final int marginLeft;

    private SwipeAction(Builder builder) {
        text = builder.text;
        textSize = builder.textSize;
        textColor = builder.textColor;
        backgroundColor = builder.backgroundColor;
        marginLeft = builder.marginLeft;
    }

    /** Each build takes the values set so far, so one builder serves as a template. */
    public static class Builder {
        /**
         * Fields left unset stay null or 0; a colour of 0 is fully transparent and a textSize of 0
         * draws no visible text.
         */
        private String text;
        private int textSize;
        private int textColor;
        private int backgroundColor;
        private int marginLeft;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public SwipeAction build() {
            return new SwipeAction(this);
        }
    }
}
