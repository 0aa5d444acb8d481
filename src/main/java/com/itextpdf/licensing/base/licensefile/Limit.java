/*
 * Immutable per-limit settings bound from JSON by Jackson through the annotated constructor; copy
 * produces a field-for-field duplicate. The wrapper types Long and Boolean let each of those
 * settings be null, which a primitive could not hold. equals and hashCode cover the same seven
 * fields, so equal limits share a hash code.
 */
package com.itextpdf.licensing.base.licensefile;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class Limit {
	/**
	 * Public constant for callers; this class does not read it.
	 */
	public final static String DEFAULT_EVENT_TYPE_KEY = "default";

	@JsonProperty("limitType")
	private final LimitType limitType;

	@JsonProperty("initialLimit")
	private final Long initialLimit;

	@JsonProperty("sendEvents")
	private final Boolean sendEvents;

	@JsonProperty("unavailabilityStrategy")
	private final UnavailabilityStrategy unavailabilityStrategy;

	@JsonProperty("gracePeriod")
	private final String gracePeriod;

	@JsonProperty("checkLimits")
	private final Boolean checkLimits;

	@JsonProperty("exceededStrategy")
	private final ExceededStrategy exceededStrategy;

	public Limit(@JsonProperty("limitType") final LimitType limitType,
			@JsonProperty("initialLimit") final Long initialLimit,
			@JsonProperty("sendEvents") final Boolean sendEvents,
			@JsonProperty("unavailabilityStrategy") final UnavailabilityStrategy unavailabilityStrategy,
			@JsonProperty("gracePeriod") final String gracePeriod,
			@JsonProperty("checkLimits") final Boolean checkLimits,
			@JsonProperty("exceededStrategy") final ExceededStrategy exceededStrategy) {
		this.limitType = limitType;
		this.initialLimit = initialLimit;
		this.sendEvents = sendEvents;
		this.unavailabilityStrategy = unavailabilityStrategy;
		this.gracePeriod = gracePeriod;
		this.checkLimits = checkLimits;
		this.exceededStrategy = exceededStrategy;
	}

	/**
	 * Every field is passed through as is, so the copy shares the same field objects and only the
	 * Limit instance is new.
	 */
	public Limit copy() {
		return new Limit(limitType, initialLimit, sendEvents, unavailabilityStrategy, gracePeriod, checkLimits, exceededStrategy);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;

		if (o == null || Limit.class != o.getClass()) return false;

		final Limit limit = (Limit) o;

		// limitType, unavailabilityStrategy and exceededStrategy are compared with == rather than
		// equals, so they match only when both refer to the same object or both are null.
		if (getLimitType() != limit.getLimitType()) return false;
		// Each remaining field matches when both sides are null, or both are non-null and equal; a
		// null against a value fails.
		if (getInitialLimit() != null ? !getInitialLimit().equals(limit.getInitialLimit()) : limit.getInitialLimit() != null)
			return false;
		if (getSendEvents() != null ? !getSendEvents().equals(limit.getSendEvents()) : limit.getSendEvents() != null)
			return false;
		if (getUnavailabilityStrategy() != limit.getUnavailabilityStrategy()) return false;
		if (getGracePeriod() != null ? !getGracePeriod().equals(limit.getGracePeriod()) : limit.getGracePeriod() != null)
			return false;
		if (getCheckLimits() != null ? !getCheckLimits().equals(limit.getCheckLimits()) : limit.getCheckLimits() != null)
			return false;
		return getExceededStrategy() == limit.getExceededStrategy();
	}

	public Boolean getCheckLimits() {
		return checkLimits;
	}

	public ExceededStrategy getExceededStrategy() {
		return exceededStrategy;
	}

	public String getGracePeriod() {
		return gracePeriod;
	}

	public Long getInitialLimit() {
		return initialLimit;
	}

	public LimitType getLimitType() {
		return limitType;
	}

	public Boolean getSendEvents() {
		return sendEvents;
	}

	public UnavailabilityStrategy getUnavailabilityStrategy() {
		return unavailabilityStrategy;
	}

	@Override
	public int hashCode() {
		// Fields fold in the order equals checks them, each as 31*result plus its hash, or 0 for
		// null. With only initialLimit 5 set, the result is 5 after the second step and 5*31^5 =
		// 143145755 at the end.
		int result = getLimitType() != null ? getLimitType().hashCode() : 0;
		result = 31 * result + (getInitialLimit() != null ? getInitialLimit().hashCode() : 0);
		result = 31 * result + (getSendEvents() != null ? getSendEvents().hashCode() : 0);
		result = 31 * result + (getUnavailabilityStrategy() != null ? getUnavailabilityStrategy().hashCode() : 0);
		result = 31 * result + (getGracePeriod() != null ? getGracePeriod().hashCode() : 0);
		result = 31 * result + (getCheckLimits() != null ? getCheckLimits().hashCode() : 0);
		result = 31 * result + (getExceededStrategy() != null ? getExceededStrategy().hashCode() : 0);
		return result;
	}
}
