/*
 * Base for a duration split into years, months, days, hours, minutes and seconds. Subclasses
 * supply each field through getNumber and supply ordering and sign. The getters read int values
 * from getNumber, equality uses compareTo, and toString prints the ISO 8601 duration form.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class Period {
    /**
     * toString casts the result: BigInteger for years through minutes, BigDecimal for seconds,
     * null for an absent field.
     */
    public abstract Number getNumber(javax.xml.datatype.DatatypeConstants.Field n);
    public abstract int compareTo(Period other);

    public int getDays() {
        return getIntValue(javax.xml.datatype.DatatypeConstants.DAYS);
    }

    public final int getIntValue(javax.xml.datatype.DatatypeConstants.Field field) {
        Number n = getNumber(field);
        if (n != null)
            return n.intValue();
        return 0;
    }

    public int getHours() {
        return getIntValue(javax.xml.datatype.DatatypeConstants.HOURS);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;

        if (other instanceof Period) {
            // Two periods are equal exactly when compareTo reports 0, whatever their concrete
            // classes.
            return this.compareTo((Period) other) == 0;
        }

        return false;
    }

    public int getMinutes() {
        return getIntValue(javax.xml.datatype.DatatypeConstants.MINUTES);
    }

    public int getMonths() {
        return getIntValue(javax.xml.datatype.DatatypeConstants.MONTHS);
    }

    public int getSeconds() {
        return getIntValue(javax.xml.datatype.DatatypeConstants.SECONDS);
    }

    public abstract int signum();

    public int getYears() {
        return getIntValue(javax.xml.datatype.DatatypeConstants.YEARS);
    }


    /**
     * Places the decimal point from the scale. Unscaled 12345 with scale 2 gives "123.45", 45 with
     * scale 2 gives "0.45", and 5 with scale 3 has wholeLen -2 and gives "0.005".
     */
    public final String formatSeconds(BigDecimal bd) {
        String s = bd.unscaledValue().toString();
        int decPos = bd.scale();
        if (decPos == 0)
            return s;
        int wholeLen = s.length() - decPos;
        if (wholeLen == 0)
            return "0." + s;
        StringBuffer sb;
        if (wholeLen <= 0) { /* More decimal places than digits: pad with leading zeros. */
            sb = new StringBuffer(3 - wholeLen + s.length());
            sb.append("0.");
            for (int i = 0; i < -wholeLen; ++i)
                sb.append('0');
            sb.append(s);
        } else { /* wholeLen > 0 */
            sb = new StringBuffer(s);
            sb.insert(wholeLen, '.');
        }
        return sb.toString();
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The sign comes only from signum and appears once before 'P', so the fields print without
        // their own signs.
        if (signum() < 0)
            sb.append('-');
        sb.append('P');
        BigInteger i;
        if (null != (i = (BigInteger) getNumber(javax.xml.datatype.DatatypeConstants.YEARS))) {
            sb.append(i);
            sb.append('Y');
        }
        if (null != (i = (BigInteger) getNumber(javax.xml.datatype.DatatypeConstants.MONTHS))) {
            sb.append(i);
            sb.append('M');
        }
        if (null != (i = (BigInteger) getNumber(javax.xml.datatype.DatatypeConstants.DAYS))) {
            sb.append(i);
            sb.append('D');
        }
        BigInteger h = (BigInteger) getNumber(javax.xml.datatype.DatatypeConstants.HOURS);
        BigInteger m = (BigInteger) getNumber(javax.xml.datatype.DatatypeConstants.MINUTES);
        BigDecimal s = (BigDecimal) getNumber(javax.xml.datatype.DatatypeConstants.SECONDS);
        // The time designator 'T' only appears when at least one time field is present, as in
        // "-P1Y2DT3H4.5S".
        if (h != null || m != null || s != null) {
            sb.append('T');
            if (h != null) {
                sb.append(h);
                sb.append('H');
            }
            if (m != null) {
                sb.append(m);
                sb.append('M');
            }
            if (s != null) {
                sb.append(formatSeconds(s));
                sb.append('S');
            }
        }
        return sb.toString();
    }
}
