package unnamed;

/** Where one pattern of a PatternSearcher starts in its alphabet. */
public class PatternIndex {
}
