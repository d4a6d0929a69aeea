package unnamed;

/** A measured quantity, such as TimeAccumulator's total. */
public interface Metric {
}
