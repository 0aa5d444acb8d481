package unnamed;

/**
 * Visitor over items.
 */
public interface NodeVisitor
{
    /**
     * Visits the given item.
     *
     * @param item the current item to visit
     * @return the visitation result
     * @throws ParseException2 if an error occurs in visitation logic
     */
    int visit(w00 item) throws ParseException2;
}
