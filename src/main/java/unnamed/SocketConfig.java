/*
 * Socket options held in final fields, usually built through Builder, whose build copies the
 * builder's current values into the constructor. A new Builder starts with soTimeout 0, reuse
 * address off, soLinger -1, keep-alive off and TCP_NODELAY on. Buffer sizes and backlog stay 0
 * unless set. Builder has setters only for the two buffer sizes; its other fields are public and
 * are assigned directly.
 */
package unnamed;

/**
 * Immutable class encapsulating socket options.
 * <p/>
 * The easiest way to create a new instance of {@code SocketConfig} is using {@link SocketConfig.Builder}.
 *
 * @see SocketConfig.Builder
 */
public class SocketConfig implements Cloneable {

	/**
	 * Built from an untouched Builder, so it holds exactly the Builder's starting values.
	 */
	public final static SocketConfig DEFAULT = new Builder().build();

	public final int soTimeout;
	public final boolean soReuseAddress;
	public final int soLinger;
	public final boolean soKeepAlive;
	public final boolean tcpNoDelay;
	public final int sndBufSize;
	public final int rcvBufSize;
	public final int backlogSize;

	public SocketConfig(int soTimeout, boolean soReuseAddress, int soLinger, boolean soKeepAlive, boolean tcpNoDelay,
                 int sndBufSize, int rcvBufSize, int backlogSize) {
		super();
		this.soTimeout = soTimeout;
		this.soReuseAddress = soReuseAddress;
		this.soLinger = soLinger;
		this.soKeepAlive = soKeepAlive;
		this.tcpNoDelay = tcpNoDelay;
		this.sndBufSize = sndBufSize;
		this.rcvBufSize = rcvBufSize;
		this.backlogSize = backlogSize;
	}

	public static Builder newInstance() {
		return new Builder();
	}

	@Override
	public SocketConfig clone() throws CloneNotSupportedException {
		// Every field is a primitive, so the shallow copy from Object.clone is a complete copy.
		return (SocketConfig) super.clone();
	}

	public int getRcvBufSize() {
		return rcvBufSize;
	}

	public int getSndBufSize() {
		return sndBufSize;
	}

	public int getSoLinger() {
		return soLinger;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public boolean isSoKeepAlive() {
		return soKeepAlive;
	}

	public boolean isSoReuseAddress() {
		return soReuseAddress;
	}

	public boolean isTcpNoDelay() {
		return tcpNoDelay;
	}

	@Override
	public String toString() {
		return "[soTimeout=" + soTimeout
				+ ", soReuseAddress=" + soReuseAddress
				+ ", soLinger=" + soLinger
				+ ", soKeepAlive=" + soKeepAlive
				+ ", tcpNoDelay=" + tcpNoDelay
				+ ", sndBufSize=" + sndBufSize
				+ ", rcvBufSize=" + rcvBufSize
				+ ", backlogSize=" + backlogSize
				+ "]";
	}

	/**
	 * Builder for {@link SocketConfig} instances.
	 *
	 */
	public static class Builder {

		public int soTimeout;
		public boolean soReuseAddress;
		public int soLinger;
		public boolean soKeepAlive;
		public boolean tcpNoDelay;
		public int sndBufSize;
		public int rcvBufSize;
		/**
		 * Never set in the Builder's constructor, so sndBufSize, rcvBufSize and backlogSize start
		 * at Java's default of 0.
		 */
		public int backlogSize;

		public Builder() {
			super();
			this.soTimeout = 0;
			this.soReuseAddress = false;
			this.soLinger = -1;
			this.soKeepAlive = false;
			this.tcpNoDelay = true;
		}

		/**
		 * Copies the current values, so a Builder can be changed and reused without affecting
		 * instances already built.
		 */
		public SocketConfig build() {
			return new SocketConfig(
					soTimeout,
					soReuseAddress,
					soLinger,
					soKeepAlive,
					tcpNoDelay,
					sndBufSize,
					rcvBufSize,
					backlogSize);
		}

		/**
		 * Returns the builder for chaining: newInstance().setRcvBufSize(8192).build() yields
		 * rcvBufSize 8192 with every other value at its default.
		 */
		public Builder setRcvBufSize(final int rcvBufSize) {
			this.rcvBufSize = rcvBufSize;
			return this;
		}

		public Builder setSndBufSize(final int sndBufSize) {
			this.sndBufSize = sndBufSize;
			return this;
		}
	}

}
