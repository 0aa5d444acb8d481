package unnamed;

/**
 * Takes whole strings, so multi-character delimiters can be compared.
 */
public interface PairMatcher
{/**
 * 
 * @param open the opening text
 * @param close the closing text
 * @return true if the given open and close chars match.
 */
boolean matches(String open, String close);
}
