package unnamed;

/**
 * Matches against the slice of value given by stringOffset and stringLength.
 */
public interface PatternSearcher {
	/**
	 * Tests whether a pattern matches the string
	 * 
	 * @return <code>true</code> iff the pattern matches the string.
	 */
	public boolean matches(int alphabetOffset, int stringOffset, int stringLength, char[] value,
			PatternIndex[] patternIndices);
}
