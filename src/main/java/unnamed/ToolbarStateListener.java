package unnamed;

/**
 * Told by a FreeDrawView how many strokes can be undone and redone.
 */
public interface ToolbarStateListener {

    void onUndoStateChanged(int undoCount);

    void onRedoStateChanged(int redoCount);
}
