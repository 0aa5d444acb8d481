package unnamed;

public final class Schedulers {
    /**
     * The default context: nothing to do when a task finishes.
     */
    public static final Scheduler DEFAULT = new Scheduler() {
        @Override
        public void finishTask() {
        }

        @Override
        public String toString() {
            return "DEFAULT";
        }
    };
}
