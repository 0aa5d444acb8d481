/*
 * Turns an ElementData with timed InkPoints into one binary signature record. encodeSignature
 * sorts the points by time and splits them into per-channel arrays. It then writes a header with a
 * UTC timestamp, channel descriptors and scale codes, one fixed-size row per point, and a
 * length-prefixed UTF-8 JSON metadata block, and finally patches two length fields that were first
 * written as zero. normalizeChannel and normalizeFloats rescale those arrays in place before they
 * are rounded to 16 bits, and encodeScale packs the adjusted scales into 16-bit codes. Multi-byte
 * values are big-endian, as DataOutputStream writes them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities to encode signature data into a binary format.
 */
public class SignatureEncoder {

    /**
     * Scales floating point channel values (i.e. values for which only source data min/max are
     * known) to fit within maximum output range. Values in such channels are assumed to be positive.
     *
     * @param vals channel values
     * @param maxOutValue maximum output value
     * @return maximum output value as short
     */
    public static short normalizeFloats(float[] vals, float maxOutValue) {
        if (vals.length == 0) {
            return (short) maxOutValue;
        }
        float srcMin = vals[0];
        float srcMax = vals[0];
        int t;
        // One pass tracks both ends; a value below the current minimum cannot also exceed the
        // current maximum, so the else-if misses nothing.
        for (t = 1; t < vals.length; t++) {
            if (vals[t] < srcMin) {
                srcMin = vals[t];
            } else if (vals[t] > srcMax) {
                srcMax = vals[t];
            }
        }
        if (srcMin < 0) {
            throw new IllegalArgumentException("F value negative " + srcMin);
        }
        // Values are left as they are only when the maximum lies in (1, maxOutValue]. Otherwise
        // they are scaled so the maximum reaches maxOutValue, or multiplied by maxOutValue itself
        // when the maximum is at most 1. Example with maxOutValue 1024: a maximum of 0.5 is
        // multiplied by 1024 to give 512, and a maximum of 2048 is halved to 1024.
        if (!(srcMax > 1 && srcMax <= maxOutValue)) {
            double scaleFactor = maxOutValue / (srcMax > 1 ? srcMax : 1.0);
            for (t = 0; t < vals.length; t++) {
                vals[t] *= scaleFactor;
            }
        }
        return (short) maxOutValue;
    }

    /**
     * Scales channel values so that they fit within a signed or unsigned 16-bit integer and
     * adjusts the given scale factor accordingly.
     *
     * @param vals channel values
     * @param scaleFactor initial scale factor
     * @param signed whether the channel is signed
     * @return adjusted scale factor (expressed as real number)
     */
    public static double normalizeChannel(float[] vals, double scaleFactor, boolean signed) {
        if (vals.length == 0) {
            return (short) 1;
        }
        float srcMin = vals[0];
        float srcMax = vals[0];
        int t;
        for (t = 1; t < vals.length; t++) {
            if (vals[t] < srcMin) {
                srcMin = vals[t];
            } else if (vals[t] > srcMax) {
                srcMax = vals[t];
            }
        }
        boolean scaling = false;
        double valueFactor = 1.0;
        if (srcMin < 0 && !signed) {
            throw new IllegalArgumentException("Negative value for unsigned channel: " + srcMin);
        }
        final float maxRange = signed ? 32767 : 65535;
        final float minRange = signed ? Short.MIN_VALUE : 0;
        // Only signed channels reach the low-side case, because negative unsigned values already
        // threw. There, minRange / srcMin, both negative, gives a factor below 1, and the smaller
        // of the two factors is kept so both ends fit. Example, signed, with min -65536 and max
        // 1000: the factor is 0.5 and scaleFactor is halved with it.
        if (srcMin < minRange || srcMax > maxRange) {
            if (srcMin < minRange) {
                valueFactor = minRange / srcMin;
            }
            if (srcMax > maxRange) {
                valueFactor = Math.min(valueFactor, maxRange / srcMax);
            }
            scaleFactor *= valueFactor;
            scaling = true;
        }
        // cap the scale factor at the largest value accepted by encodeScale
        if (scaleFactor > 65520) {
            scaling = true;
            // Example: a scaleFactor of 131040 is capped to 65520, so valueFactor halves and the
            // values are halved too.
            valueFactor *= 65520 / scaleFactor;
            scaleFactor = 65520;
        }
        if (scaling) {
            for (t = 0; t < vals.length; t++) {
                vals[t] *= valueFactor;
            }
        }
        return scaleFactor;
    }

    /**
     * Builds the metadata JSON from app, os and device objects, adds extension and drawingTool
     * only when they exist, and returns the result as UTF-8 bytes.
     */
    public static byte[] encodeMetadata(ElementData elem) {
        try {
            JSONObject deviceDescr = new JSONObject()
                .put("manufacturer", elem.getManufacturer())
                .put("model", elem.getModel());
            if (elem.getDpi() > 0) {
                deviceDescr.put("displayDpi", elem.getDpi());
            }
            if (elem.isSpen()) {
                deviceDescr.put("spen", true);
            }
            String drawingTool = null;
            // Codes 1 to 3 map to names; any other code, including 4 and 5, leaves drawingTool
            // null, so the key is omitted.
            switch (elem.getDrawingTool()) {
                case 3:
                    drawingTool = "MOUSE";
                    break;
                case 2:
                    drawingTool = "STYLUS";
                    break;
                case 1:
                    drawingTool = "FINGER";
                    break;
            }
            JSONObject root = new JSONObject()
                .put("app", new JSONObject()
                    .put("vendor", "Sampleware")
                    .put("name", elem.getAppName())
                    .put("encoderVersion", "5.0")
                    .put("v", elem.getAppVersion()))
                .put("os", new JSONObject()
                    .put("name", elem.getOsName())
                    .put("v", elem.getOsVersion()))
                .put("device", deviceDescr);
            if (elem.getExtensions() != null) {
                root.put("extension", new JSONArray(elem.getExtensions()));
            }
            if (drawingTool != null) {
                root.put("drawingTool", drawingTool);
            }
            Charset specCharset = Charset.forName("UTF-8");
            return root.toString().getBytes(specCharset);
        } catch (JSONException jseExc) {
            throw new RuntimeException("Failed to encode JSON", jseExc);
        }
    }

    /**
     * Fills the array from its end, so the low 24 bits come out big-endian and any higher bits are
     * dropped; example: 0x012345 gives 01 23 45.
     */
    public static byte[] encodeUint24(int i) {
        byte[] bytes = new byte[3];
        int t = 3;
        bytes[--t] = (byte) i;
        bytes[--t] = (byte) (i >> 8);
        bytes[--t] = (byte) (i >> 16);
        return bytes;
    }

    /**
     * Packs the scale as a 5-bit exponent biased by 16, placed above the top 11 bits of the
     * double's 52-bit fraction, with the leading 1 implied and no rounding.
     */
    public static short encodeScale(double scale) {
        // 65520 is 1.99951171875 x 2^15, the largest value with exponent 15 and an all-ones 11-bit
        // fraction.
        if (scale <= 0 || scale > 65520) {
            throw new IllegalArgumentException("Scaling value must be > 0 and <= 65520.0, got " + scale);
        }
        long bits = Double.doubleToLongBits(scale);
        int exp = (int) (bits >> 52) - 1023;
        int mantissa = (int) ((bits & 0x000FFFFFFFFFFFFFL) >> 41);
        if (exp < -16 || exp > 15) {
            throw new IllegalArgumentException("Exponent out of range " + exp);
        }
        //mantissa is 11-bit long
        //exponent is 5-bit long and it ranges from 0 to 31
        int scaleValue = (int) ((exp - -16) << 11);
        scaleValue |= mantissa;
        return (short) scaleValue;
    }

    public static byte[] encodeTimestamp(long timestamp) {
        byte[] timestampBytes = new byte[9];
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timestamp);
        int year = cal.get(Calendar.YEAR);
        timestampBytes[0] = (byte) (year >> 8);
        timestampBytes[1] = (byte) year;
        //GregorianCalendar ranges from 0 to 11 when it comes to months, we need it 'human style',
        //i.e. 1 for January
        timestampBytes[2] = (byte) (cal.get(Calendar.MONTH) + 1);
        timestampBytes[3] = (byte) cal.get(Calendar.DAY_OF_MONTH);
        timestampBytes[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        timestampBytes[5] = (byte) cal.get(Calendar.MINUTE);
        timestampBytes[6] = (byte) cal.get(Calendar.SECOND);
        int ms = cal.get(Calendar.MILLISECOND);
        timestampBytes[7] = (byte) (ms >> 8);
        timestampBytes[8] = (byte) ms;
        return timestampBytes;
    }

    /**
     * Rejects an empty point list unless the drawing tool code is 4 or 5; those codes also skip
     * filling the channel arrays, so any rows written carry zeros in their channel columns.
     */
    public static byte[] encodeSignature(ElementData elem) {
        int numPoints = elem.getChildren().size();
        if (numPoints == 0 && elem.getDrawingTool() != 4 && elem.getDrawingTool() != 5) {
            throw new IllegalArgumentException("Cannot encode signature data with no events");
        }
        try {
            List<InkPoint> sortedPoints = new ArrayList<InkPoint>(numPoints);
            sortedPoints.addAll(elem.getChildren());
            // Collections.sort is stable, so points with equal times keep their input order;
            // Long.signum turns the long difference into the int result.
            Collections.sort(sortedPoints, new Comparator<InkPoint>() {
                @Override
                public int compare(InkPoint lhs, InkPoint rhs) {
                    return Long.signum(lhs.getTime() - rhs.getTime());
                }
            });
            float[] ds = new float[sortedPoints.size()];
            float[] x = new float[sortedPoints.size()];
            float[] y = new float[sortedPoints.size()];
            float[] orientations = new float[sortedPoints.size()];
            float[] pressures = new float[sortedPoints.size()];
            int[] Xs = new int[sortedPoints.size()];
            int[] Ys = new int[sortedPoints.size()];
            int[] Zs = new int[sortedPoints.size()];
            if (elem.getDrawingTool() != 4 && elem.getDrawingTool() != 5) {
                // The first point gets a delta of 0; get(0) cannot fail here, because an empty
                // list with these tool codes already threw above.
                long prevTime = sortedPoints.get(0).getTime();
                int i = 0;
                for (InkPoint point : sortedPoints) {
                    // time difference to the previous point
                    ds[i] = (float) (point.getTime() - prevTime);
                    x[i] = point.getX();
                    if (elem.getScaleX() != 0) {
                        x[i] *= elem.getScaleX();
                    }
                    y[i] = -point.getY();
                    if (elem.getScaleY() != 0) {
                        y[i] *= elem.getScaleY();
                    }
                    orientations[i] = point.getRotation();
                    pressures[i] = point.getPressure();
                    Xs[i] = point.getTiltX();
                    Ys[i] = point.getTiltY();
                    Zs[i] = point.getAzimuth();
                    prevTime = point.getTime();
                    i++;
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(baos);
            dataStream.writeInt(0x53444900);//'SDI\x00'
            dataStream.writeInt(0x30323100);//'021\x00'
            int totalBytesOffset = baos.size();
            dataStream.writeInt(0);//placeholder for total number of bytes
            dataStream.writeShort(1);
            dataStream.writeByte(0);
            // dataOffset is 15: two 4-byte magic words, the 4-byte total length, a short and a
            // byte.
            int dataOffset = baos.size();
            dataStream.writeInt(0);//placeholder for number of bytes from this offset on
            long timeStart = elem.getTimestamp();
            if (numPoints != 0) {
                timeStart += sortedPoints.get(0).getTime();
            }
            dataStream.write(encodeTimestamp(timeStart));
            byte[] reservedBytes = new byte[5];
            dataStream.write(reservedBytes);
            int includedProperties = 0;
            // hasZ governs the x channel and hasY the y channel; because && binds before ||, each
            // is true when its scale and the dpi are both positive, or when its size in mm is
            // positive.
            boolean hasZ = elem.getScaleX() > 0 && elem.getDpi() > 0 || elem.getWidthMm() > 0;
            boolean hasY = elem.getScaleY() > 0 && elem.getDpi() > 0 || elem.getHeightMm() > 0;
            dataStream.writeByte(includedProperties);
            dataStream.writeShort(0xE0E7);
            if (hasZ) {
                dataStream.writeByte(0x80);
                // The x scale is widthMm when that is positive, otherwise scaleX times dots per mm
                // (dpi / 25.4); example: scaleX 1 and dpi 254 give 10, which normalizeChannel may
                // shrink before encoding.
                dataStream.writeShort(encodeScale(normalizeChannel(x, elem.getWidthMm() > 0 ? elem.getWidthMm() : elem.getScaleX() * elem.getDpi() / 25.4, true)));
            } else {
                dataStream.writeByte(0);
                // Without a scale descriptor, x is still rescaled to fit a signed short, and the
                // returned factor is dropped.
                normalizeChannel(x, 1, true);
            }
            if (hasY) {
                dataStream.writeByte(0x80);
                dataStream.writeShort(encodeScale(normalizeChannel(y, elem.getHeightMm() > 0 ? elem.getHeightMm() : elem.getScaleY() * elem.getDpi() / 25.4, true)));
            } else {
                dataStream.writeByte(0);
                normalizeChannel(y, 1, true);
            }
            // In this header each 0x80 byte precedes one scale code and each 0x60 byte precedes
            // two shorts, here 0 and the rounded rotation; a lone 0 byte has nothing after it.
            dataStream.writeByte(0x60);
            dataStream.writeShort(0);
            dataStream.writeShort(Math.round(elem.getRotation()));
            dataStream.writeByte(0x80);
            // Deltas are unsigned and start with a scale of 1000; example: a largest delta of
            // 131070 halves every delta and lowers the scale to 500.
            dataStream.writeShort(encodeScale(normalizeChannel(ds, 1000, false)));
            dataStream.writeByte(0x60);
            dataStream.writeShort(0);
            dataStream.writeShort(normalizeFloats(pressures, elem.getMaxPressure()));
            dataStream.writeByte(0);
            dataStream.writeByte(0x60);
            dataStream.writeShort(0);
            dataStream.writeShort(360);
            dataStream.writeByte(0x60);
            dataStream.writeShort(0);
            dataStream.writeShort(90);
            dataStream.writeByte(0x60);
            dataStream.writeShort(0);
            dataStream.writeShort(360);
            dataStream.write(encodeUint24(numPoints));
            for (int i = 0; i < numPoints; i++) {
                // Subtracting Short.MIN_VALUE adds 32768, which shifts signed -32768..32767 into
                // 0..65535 for writeShort; example: -100 is written as 32668.
                dataStream.writeShort(Math.round(x[i]) - Short.MIN_VALUE);
                dataStream.writeShort(Math.round(y[i]) - Short.MIN_VALUE);
                dataStream.writeShort(Math.round(orientations[i]));
                dataStream.writeShort(Math.round(ds[i]));
                dataStream.writeShort(Math.round(pressures[i]));
                dataStream.writeByte(sortedPoints.get(i).isStrokeEnd() ? 1 : 0);
                dataStream.writeShort(Xs[i]);
                dataStream.writeShort(Ys[i]);
                dataStream.writeShort(Zs[i]);
            }
            byte[] metadataBytes = encodeMetadata(elem);
            dataStream.writeShort(metadataBytes.length);
            dataStream.write(metadataBytes);
            dataStream.flush();
            baos.flush();
            byte[] result = baos.toByteArray();
            ByteBuffer buf = ByteBuffer.wrap(result);
            // Absolute puts on the wrapped array patch both placeholders in place, big-endian by
            // default: the whole length goes at offset 8, and the length counted from byte 15 goes
            // at offset 15.
            buf.putInt(totalBytesOffset, result.length);
            buf.putInt(dataOffset, result.length - dataOffset);
            return result;
        } catch (IOException ioException) {
            throw new RuntimeException("Unexpected I/O error", ioException);
        }
    }

}
