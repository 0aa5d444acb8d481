/*
 * Holds one sample of a handwritten signature as public fields with a few accessors. It is
 * Serializable, so points can be written with Java serialization. The stroke, page and id numbers,
 * together with strokeEnd, group and order the samples alongside the time.
 */
package unnamed;

import java.io.Serializable;

/**
 * One sampled point of a handwritten stroke: position in pixels, pressure, contact size, pen angles
 * in degrees and the time in milliseconds since the signature started.
 */
public class InkPoint implements Serializable {

    public float x;
    public float y;
    public float pressure;
    /**
     * The contact size is set through setWidth, but no getter reads it, so it is read straight
     * from the field.
     */
    public float width;
    /**
     * active, stroke, page and id have setters only, so they can only be read through their public
     * fields.
     */
    public boolean active;
    public long time;
    public int stroke;
    public int page;
    public int id;
    /**
     * rotation, tiltX, tiltY, azimuth and strokeEnd have getters but no setters, so they can only
     * be set through their public fields.
     */
    public float rotation;
    public int tiltX;
    public int tiltY;
    public int azimuth;
    public boolean strokeEnd;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getRotation() {
        return rotation;
    }

    public int getTiltX() {
        return tiltX;
    }

    public int getTiltY() {
        return tiltY;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public boolean isStrokeEnd() {
        return strokeEnd;
    }
}
