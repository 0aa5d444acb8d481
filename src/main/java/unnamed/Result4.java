package unnamed;

import android.annotation.SuppressLint;

/**
 * The states of a result: IN_PROGRESS, SUCCESS or FAILURE.
 *
 */
public interface Result4 {
	/**
	 * The Success {@link ResultState}.
	 */
	@SuppressLint("SyntheticAccessor")
	ResultState.Success SUCCESS = new ResultState.Success();

	/**
	 * The In Progress {@link ResultState}.
	 */
	@SuppressLint("SyntheticAccessor")
	ResultState.InProgress IN_PROGRESS = new ResultState.InProgress();

	/**
	 * The possible states for a Result
	 *
	 */
	abstract class ResultState {
		/**
		 * Success result.
		 */
		public static final class Success extends ResultState {
			/**
			 * Private constructors keep SUCCESS and IN_PROGRESS the only instances, so identity
			 * comparison works.
			 */
			private Success() {
			}

			@Override
			public String toString() {
				return "SUCCESS";
			}
		}

		/**
		 * In progress result.
		 */
		public static final class InProgress extends ResultState {
			private InProgress() {
			}

			@Override
			public String toString() {
				return "IN_PROGRESS";
			}
		}

		/**
		 * Failure result.
		 */
		public static final class Failure extends ResultState {
			public Failure(Throwable t) {
				this.t = t;
			}

			public final Throwable t;

			public Throwable getCause() {
				return t;
			}

			@Override
			public String toString() {
				// Requires a non-null cause; a null message prints as "FAILURE (null)".
				return String.format("FAILURE (%s)", t.getMessage());
			}
		}
	}
}
