/*
 * Computes a single long time from a PrimaryGnss and a SlaveGnss, in whatever way each
 * implementation chooses.
 */
package unnamed;

public interface TimeResolver {
    long resolveTime(final PrimaryGnss primaryGnss, final SlaveGnss slaveGnss);
}
