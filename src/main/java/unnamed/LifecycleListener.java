package unnamed;

/**
 * A listener for the details of the given life cycle of a signature process
 *
 */
public interface LifecycleListener {
	
	/**
	 * Each callback receives the VirtualFile of the process whose stage is reported.
	 */
	void onBegin(VirtualFile virtualFile);

	void onEnd(VirtualFile virtualFile);

	void onUpdate(VirtualFile virtualFile);
	
	void onPause(VirtualFile virtualFile);
	
	void onStop(VirtualFile virtualFile);
}
