/*
 * Shows one shared rectangular marker around a form field or another view. The marker layout, its
 * parent and its view id live in static fields, so every call moves the same marker. layoutMarker
 * inflates the marker on first use, moves it to a new parent when needed, and then sizes and
 * places it. reset drops these references, so the next call inflates a new marker.
 */
package unnamed;

import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * フィールド周りのマーカー表示
 */
public class ViewMarker {

    public static final Logger2 log = new Logger2("ViewMarker");

    /**
     * Inflated lazily by layoutMarker; null before first use and after reset.
     */
    public static RelativeLayout markerLayout;
    public static ViewGroup markerParent;
    public static int markerViewId;

    public static Logger2 getLog() {
        return log;
    }

    public static RelativeLayout getMarkerLayout() {
        return markerLayout;
    }

    /**
     * 指定座標にマークを表示する
     */
    public static void placeMarker(ViewGroup parent, int fieldWidth, int fieldHeight, float x, float y) {
        layoutMarker(parent, fieldWidth, fieldHeight, x, y);
    }

    /**
     * フィールド位置にマーク表示
     */

    public static void markField(FormField field, SignatureSession session, ViewGroup parent) {

        log.debug("#markField :" + field.getName());

        if (parent == null) {
            return;
        }

        // Posted to the parent's message queue, so the geometry is read on the UI thread after
        // work already queued there.
        parent.post(new Runnable() {
            @Override
            public void run() {

                CoordinateMapper s_settings = session.getSettings();
                // The first point is the field's top-left corner and the second its bottom-right,
                // in view coordinates; width and height are truncated to int.
                PointF[] rect = FieldGeometry.toViewRect(s_settings, field, field.getPageNumber());
                float x = rect[0].x;// left
                float y = rect[0].y;// top
                float right = rect[1].x;
                float bottom = rect[1].y;
                int width = (int) (right -
                        x);
                int height = (int) (bottom - y);

                log.debug("markfield left :" + x + ",top :" + y + ",right :" + right + ",bottom :" + bottom);
                if (getMarkerLayout() != null) {
                    getMarkerLayout().setX(x - 1f);
                    getMarkerLayout().setY(y - 1f);
                }
                // placeMarker moves the marker again, 7 pixels out from the field edge, so the
                // 1-pixel offset above lasts only until then.
                placeMarker(parent, width, height, x, y);
            }
        });
    }

    /**
     * 座標に矩形マーカー設置
     */
    public static void layoutMarker(ViewGroup parent, int w, int h, float x, float y) {
        if (markerLayout == null) {
            // マーカー作成
            log.debug("markView create layout");
            markerLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.markerView, null);
            markerViewId = View.generateViewId();
            markerLayout.setId(markerViewId);
            markerParent = parent;
            parent.addView(markerLayout);
        }
        // 親が変わった場合は付け替え
        if (!parent.equals(markerParent)) {
            // When a different parent is passed, the marker leaves the old parent before joining
            // the new one, because a view can have only one parent.
            log.debug("markView change page");
            markerParent.removeView(markerLayout);
            markerParent = parent;
            parent.addView(markerLayout);
        }
        // マーカーが追加されていない場合追加
        if (markerParent.findViewById(markerViewId) == null) {
            // Re-adds the marker when the parent no longer contains a view with its id.
            log.debug("markView add view");
            markerParent.addView(markerLayout);

        }
        // マーカーサイズ指定
        log.debug("markView width :" + w + ",height :" + h);
        // The marker is 14 pixels larger than the target in each dimension and shifted 7 pixels up
        // and left, which frames the target with a 7-pixel margin; e.g. a 200 by 40 field at (100,
        // 50) gets a 214 by 54 marker at (93, 43).
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w + 14, h + 14);
        markerLayout.setLayoutParams(params);
        // 座標を設置
        x = (x - 7f);
        y = (y - 7f);
        log.debug("markView x :" + x + ",y :" + y);
        markerLayout.setX(x);
        markerLayout.setY(y);
    }

    /**
     * ビュー位置にマーク表示
     */
    public static void markView(final View view, final ViewGroup parent) {
        log.debug("#markView :" + view);
        if (view == null || parent == null) {
            return;
        }
        // view post after render
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 5 ms later, so the view's size and position reflect its layout; the marker
                // covers the area inside the padding, shifted 1 pixel up and left before
                // layoutMarker adds its margin.
                int w = view.getWidth() - view.getPaddingStart() - view.getPaddingEnd();
                int h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();

                float x = view.getX() + view.getPaddingStart() - 1f;
                float y = view.getY() + view.getPaddingTop() - 1f;
                placeMarker(parent, w, h, x, y);
            }
        }, 5);
    }

    /**
     * マーカーを消す
     *
     */
    public static void reset() {
        // Only the references are cleared; a marker already attached stays in its parent, and the
        // next layoutMarker call inflates a new one.
        markerLayout = null;
        markerParent = null;
        markerViewId = 0;
    }
}
