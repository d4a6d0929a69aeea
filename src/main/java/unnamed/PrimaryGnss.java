package unnamed;

/** The time reading of the primary satellite receiver, one input of a TimeResolver. */
public class PrimaryGnss {
}
