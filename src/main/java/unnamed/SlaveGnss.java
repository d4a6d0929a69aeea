package unnamed;

/** The time reading of the secondary satellite receiver, one input of a TimeResolver. */
public class SlaveGnss {
}
