package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.GregorianCalendar;

@SuppressWarnings("unused")
/**
 * 
 * Base class for a date and time value.
 * 
 */
public abstract class TemporalValue implements Cloneable {

	public abstract BigInteger toBigInteger();

	public abstract BigDecimal toBigDecimal();

	/**
	 * Returns the string form of this TemporalValue, also used by toString().
	 */
	public abstract String format();

	/**
	 * Returns an equivalent GregorianCalendar object
	 */
	public abstract GregorianCalendar toCalendar();

	public abstract BigInteger getMinimum();

	@Override
	public abstract Object clone();

	/**
	 * Equality goes through compareValue, so instances of different subclasses can be equal.
	 */
	public boolean equals(final Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof TemporalValue) {
			final TemporalValue b = (TemporalValue) obj;
			return compareValue(b) == 0;
		}
		return false;
	}

	/**
	 * Returns hashcode for this TemporalValue.
	 */
	public int hashCode() {
		// Integer.MIN_VALUE marks an undefined millisecond.
		final int millis = getMillisecond();
		// only a defined, non-zero value causes normalization first
		final boolean hasMillis = millis != Integer.MIN_VALUE && millis != 0;
		final TemporalValue tv = hasMillis ? normalize() : this;
		// Plain sum of fields, so year and month do not affect the hash. For example, 10:20 and
		// 20:10 with the other fields equal give the same sum.
		return tv.getZoneOffset() + tv.getMinute() + tv.getPrecision() + tv.getScale() + tv.getHour() + tv.getSecond();
	}

	/**
	 * Returns the String representation of this value as given by format().
	 */
	public String toString() {
		return this.format();
	}

	/**
	 * Compares 'this' TemporalValue with another TemporalValue.
	 * 
	 * @return 0 if both values are equal.
	 */
	public abstract int compareValue(TemporalValue v);

	public abstract int getPrecision();

	public abstract TemporalValue normalize();

	public abstract void setYear(int yr);

	public abstract void setMonth(int month);

	/**
	 * Causes this TemporalValue to accept a visitor.
	 */
	public abstract void accept(Period visitor);

	public abstract int getScale();

	public abstract int getHour();

	public abstract int getMinute();

	public abstract int getSecond();

	public abstract int getMillisecond();

	public abstract int getZoneOffset();
}
