package unnamed;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {

	public abstract Intent createIntent(Context ctx, I input);

	public abstract O parseResult(int resultCode, Intent intent);

	/**
	 * Result that is available without launching an activity; value may be null.
	 */
	public static final class SynchronousResult<T> {
		public final T value;

		public final T getValue() {
			return this.value;
		}

		public SynchronousResult(T value) {
			this.value = value;
		}
	}

	/**
	 * By default there is no immediate result: returns null once the context is checked non-null.
	 */
	public SynchronousResult<O> getSynchronousResult(Context ctx, I input) {
		Intrinsics.checkNotNullParameter(ctx, "context");
		return null;
	}
}
