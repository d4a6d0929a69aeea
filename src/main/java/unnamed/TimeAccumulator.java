/*
 * Metric that sums added values into a running long total.
 */
package unnamed;

public class TimeAccumulator implements Metric {
  public long total = 0;

  public void add(long value) {
    total += value;
  }
}
