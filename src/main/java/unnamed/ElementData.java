/*
 * A mutable record of one drawn or placed element. It holds identity and layer, text and font
 * styling, transform values, location, device and app details, and a list of ink points. Fields
 * are public and also reached through getters and setters, so callers may use either. Scale and
 * shear start at 0 and zoom at 1. Nothing here validates values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ElementData {

    public String name;
    public String type;
    public int layer;
    public long timestamp;
    /**
     * Points are held by reference, so clearChildren also changes any other holder of the same
     * InkPoint objects.
     */
    public ArrayList<InkPoint> children = new ArrayList<>();
    public String rawValue;
    public float zoom = 1.0f;
    public String text;
    public String fontName;
    public String fontFamily;
    public String color;
    public float scaleX = 0;
    public float scaleY = 0;
    public float rotation;
    public float shear = 0;
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Starts false, so isVisible returns false for a new element until setVisible(true) or a
     * direct assignment.
     */
    public boolean visible;
    public String manufacturer;
    public String model;
    public float dpi;
    public boolean spen;
    public int drawingTool;
    public String appName;
    public String appVersion;
    public String osName;
    public String osVersion;
    public List<String> extensions;
    public float widthMm;
    public float heightMm;
    public float maxPressure;

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setShear(float shear) {
        this.shear = shear;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Leaves every field at its declared default, and nothing has to be set before use.
     */
    public ElementData() {

    }

    /**
     * Zeroes each point's coordinates, pressure, width, time, stroke, page and id and deactivates
     * it before emptying the list, so points still referenced elsewhere lose their old values too.
     */
    public void clearChildren() {
        for (InkPoint p : children) {
            p.setX(0);
            p.setY(0);
            p.setPressure(0);
            p.setWidth(0);
            p.setActive(false);
            p.setTime(0);
            p.setStroke(0);
            p.setPage(0);
            p.setId(0);
        }
        children.clear();
    }

    /**
     * Appends the point without copying it and without checking for null or duplicates, so the
     * same point can appear twice.
     */
    public void addChild(InkPoint point) {
        children.add(point);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public float getZoom() {
        return zoom;
    }

    public float getShear() {
        return shear;
    }

    public float getScaleX() {
        return scaleX;
    }


    public String getFontName() {
        return fontName;
    }

    public String getColor() {
        return color;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getLayer() {
        return layer;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleY() {
        return scaleY;
    }

    public String getRawValue() {
        return rawValue;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this element.
     */
    public ArrayList<InkPoint> getChildren() {
        return children;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public float getDpi() {
        return dpi;
    }

    public boolean isSpen() {
        return spen;
    }

    public int getDrawingTool() {
        return drawingTool;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * May return null, because the field starts null and only a direct field assignment sets it.
     */
    public List<String> getExtensions() {
        return extensions;
    }

    public float getWidthMm() {
        return widthMm;
    }

    public float getHeightMm() {
        return heightMm;
    }

    public float getMaxPressure() {
        return maxPressure;
    }
}
