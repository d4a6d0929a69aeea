/*
 * Holds a running count and a current mode, starting at zero and NUMERIC; add advances the count,
 * setCount overwrites it, and three setters switch the mode that isAlpha and isIsoIec646 test.
 */
package unnamed;

public final class EncodingState {
    public enum Mode {
        NUMERIC,
        ALPHA,
        ISO_IEC_646,
    }

    public int count;
    public Mode mode;

    public EncodingState() {
        count = 0;
        mode = Mode.NUMERIC;
    }

    public int getCount() {
        return count;
    }

    /**
     * No bounds check is made, so a negative increase lowers the count.
     */
    public void add(int increase) {
        count += increase;
    }

    public boolean isAlpha() {
        return mode == Mode.ALPHA;
    }

    public boolean isIsoIec646() {
        return mode == Mode.ISO_IEC_646;
    }

    public void setAlpha() {
        mode = Mode.ALPHA;
    }

    public void setIsoIec646() {
        mode = Mode.ISO_IEC_646;
    }

    public void setNumeric() {
        mode = Mode.NUMERIC;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
