/*
 * Computes a value once on first access, under a lock, and caches it. The field is volatile, so
 * later reads skip locking. A null lock argument means the instance locks on itself.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy<T> implements kotlin.Lazy<T>, Serializable {
	public Supplier<? extends T> initializer;
	public volatile Object cachedValue;
	public final Object lock;

	public SynchronizedLazy(Supplier<? extends T> initializer, Object lock) {
		this.initializer = initializer;
		this.cachedValue = UninitializedValue.INSTANCE;
		this.lock = lock == null ? this : lock;
	}

	public boolean isInitialized() {
		return cachedValue != UninitializedValue.INSTANCE;
	}

	@Override
	public T getValue() {
		Object value = cachedValue;
		if (value != UninitializedValue.INSTANCE) {
			return (T) value;
		}
		synchronized (lock) {
			value = cachedValue;
			// another thread may have initialized the value while waiting for the lock
			if (value == UninitializedValue.INSTANCE) {
				value = initializer.get();
				cachedValue = value;
				// Dropped after success, since it is never called again.
				initializer = null;
			}
		}
		return (T) value;
	}

	@Override
	public String toString() {
		// Does not trigger initialization; an unread value prints the placeholder text.
		return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
	}
}
