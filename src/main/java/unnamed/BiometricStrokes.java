/*
 * Collects touch samples into a list of ink points, one per sample including batched history, each
 * numbered by stroke and timed from the first sample. add feeds addPoint and fires the stroke
 * listener once a point count is reached. clear resets the capture for a new attempt. toIsoData
 * wraps the points and device details in an element and hands it to SignatureEncoder.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.MotionEvent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The points of a handwritten signature as drawn: position, pressure, contact size, pen angles and
 * time, with the device and app it was drawn on. toIsoData encodes them for the PDF.
 */
public class BiometricStrokes implements Serializable {

    /**
     * Pressure channel maximum written into the encoded data.
     */
    public static final float MAX_PRESSURE = 1024;

    public interface OutOfDrawingAreaListener {
        void onStrokeStarted();
    }

    /**
     * Point ids are their positions in this list, so the list only grows between clears.
     */
    public final ArrayList<InkPoint> points = new ArrayList<>();
    /**
     * Transient, so a deserialized instance has no listener until setStrokeListener is called
     * again.
     */
    public transient OutOfDrawingAreaListener strokeListener;
    public int eventCount;
    /**
     * Guards the listener so it fires at most once until clear resets this flag.
     */
    public boolean notified;
    public boolean penMode;
    public float xdpi;
    public long startTime;
    public long startEventTime;
    /**
     * Counts ACTION_DOWN events, so points added before any down event carry stroke 0.
     */
    public int strokeCount;
    public int toolType;
    public String appName;
    public String appVersion;

    public BiometricStrokes(Context context) {
        appName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appName, 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            appVersion = "";
        }
    }

    /**
     * The listener is told once the signature has eventCount points, again after each clear.
     */
    public void setStrokeListener(OutOfDrawingAreaListener listener, int eventCount) {
        this.strokeListener = listener;
        this.eventCount = eventCount;
    }

    public void setPenMode(boolean penMode) {
        this.penMode = penMode;
    }

    public void setXdpi(float xdpi) {
        this.xdpi = xdpi;
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    public void clear() {
        points.clear();
        startTime = 0;
        strokeCount = 0;
        notified = false;
    }

    /**
     * Records a touch event with its batched history; a down event starts a new stroke and an up
     * or cancel event ends it.
     */
    public void add(MotionEvent event) {
        int action = event.getActionMasked();
        // The first sample of a capture fixes two values: the wall-clock start written into the
        // encoded data, and the event-time origin that point times are measured from.
        if (points.isEmpty()) {
            startTime = System.currentTimeMillis();
            startEventTime = event.getEventTime();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            strokeCount++;
        }
        toolType = event.getToolType(0);
        // Batched history samples are older than the current sample, so they are added first to
        // keep the points in time order. Only the final point of an up or cancel event is marked
        // as a stroke end.
        for (int h = 0; h < event.getHistorySize(); h++) {
            addPoint(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalPressure(h),
                    event.getHistoricalSize(h), event.getHistoricalOrientation(h),
                    event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, h), event.getHistoricalEventTime(h), false);
        }
        addPoint(event.getX(), event.getY(), event.getPressure(), event.getSize(), event.getOrientation(),
                event.getAxisValue(MotionEvent.AXIS_TILT), event.getEventTime(),
                action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        // With eventCount 0, a set listener fires on the first event.
        if (strokeListener != null && !notified && points.size() >= eventCount) {
            notified = true;
            strokeListener.onStrokeStarted();
        }
    }

    public void addPoint(float x, float y, float pressure, float size, float orientation, float tilt, long eventTime, boolean strokeEnd) {
        InkPoint point = new InkPoint();
        point.setX(x);
        point.setY(y);
        point.setPressure(pressure);
        point.setWidth(size);
        point.setActive(!strokeEnd);
        point.setTime(eventTime - startEventTime);
        point.setStroke(strokeCount);
        point.setId(points.size());
        // Orientation arrives in radians and may be negative. Adding 360 before the modulo keeps
        // the result between 0 and 360; for example, -π/2 gives -90 and then 270.
        float degrees = (float) ((Math.toDegrees(orientation) + 360) % 360);
        point.rotation = degrees;
        point.azimuth = Math.round(degrees);
        // Tilt also arrives in radians and is rounded to whole degrees.
        point.tiltY = (int) Math.round(Math.toDegrees(tilt));
        point.strokeEnd = strokeEnd;
        points.add(point);
    }

    public byte[] toIsoData() {
        ElementData elem = new ElementData();
        elem.getChildren().addAll(points);
        elem.setTimestamp(startTime);
        elem.setScaleX(1);
        elem.setScaleY(1);
        elem.dpi = xdpi;
        elem.spen = penMode;
        elem.drawingTool = toolType;
        elem.manufacturer = Build.MANUFACTURER;
        elem.model = Build.MODEL;
        elem.osName = "Android";
        elem.osVersion = Build.VERSION.RELEASE;
        elem.appName = appName;
        elem.appVersion = appVersion;
        elem.maxPressure = MAX_PRESSURE;
        return SignatureEncoder.encodeSignature(elem);
    }
}
