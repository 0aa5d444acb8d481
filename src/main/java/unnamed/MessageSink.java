package unnamed;

/**
 * Sink (consumer) for messages.
 */
public interface MessageSink {
    /**
     * Handles a pair of messages.
     *
     * @param first  first message from pair
     * @param second second message from pair
     */
    void handlePairOne(String first, String second);

    /**
     * Handles a triple of messages.
     *
     * @param first  first message
     * @param second second message
     * @param third  third message
     */
    void handleTriple(String first, String second, String third);

    /**
     * Handles another pair of messages.
     *
     * @param heading     first message
     * @param detailsPair second message
     */
    void handlePairTwo(String heading, String detailsPair);

    /**
     * Handles five parts.
     *
     * @param upperLeft    1st part
     * @param upperRight   2nd part
     * @param mainWindow   3rd part
     * @param lowerLeft    4th part
     * @param lowerRight   5th part
     */
    void handleFiveParts(String upperLeft, String upperRight, String mainWindow, String lowerLeft, String lowerRight);

}
