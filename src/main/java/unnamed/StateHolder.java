/*
 * Abstract provider of a SessionSource and a Policy; create() returns a default implementation.
 */
package unnamed;

public abstract class StateHolder {
	public StateHolder() {
	}

	public abstract SessionSource getClock();

	public abstract Policy getPolicy();

	public static StateHolder create() {
		return new StateHolder.DefaultStateHolder();
	}

	public static final class DefaultStateHolder extends StateHolder {
		/**
		 * Created once per holder, so repeated getClock() calls return the same instance.
		 */
		public final SessionSource clock;

		public DefaultStateHolder() {
			this.clock = SessionSource.create();
		}

		@Override
		public SessionSource getClock() {
			return this.clock;
		}

		@Override
		public Policy getPolicy() {
			return Policy.getDefault();
		}
	}
}
