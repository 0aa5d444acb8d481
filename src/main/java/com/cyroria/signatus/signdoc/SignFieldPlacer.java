/*
 * Turns a long press on a page image into a new signature field at the touched spot and opens the
 * signing screen for it. A touch listener stores the last touch point in touchX/touchY, and the
 * long-click listener reads it. That point is converted to page coordinates, then widened into a
 * rectangle sized by the Config margins and clamped to the page. The inProgress flag blocks
 * overlapping presses until the work fails or a two-second timer releases it.
 */
package com.cyroria.signatus.signdoc;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.AnywhereSignatureField;
import unnamed.Config;
import unnamed.FieldRect;
import unnamed.FieldHandlerManager;
import unnamed.FormField;
import unnamed.Logger2;
import unnamed.PopupHelper;
import unnamed.SignatureFieldHandler;
import unnamed.SignatureSession;
import unnamed.StringResources;
import unnamed.ViewEvent;

public class SignFieldPlacer {
    public static final Logger2 log = new Logger2("AnywhereSignManager");
    public float touchX;
    public float touchY;
    /**
     * Set at the start of a long press; cleared on early exit, on failure, or two seconds after a
     * successful launch.
     */
    public boolean inProgress = false;

    public void attachTouchHandlers(final Context context,
                                    final ViewEvent viewEvent,
                                    ImageView v, final SignatureSession session,
                                    final int pageIndex, final ViewGroup pageList) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning false leaves the event unconsumed, so the view still detects the long
                // click that reads these coordinates.
                touchX = ev.getX();
                touchY = ev.getY();
                return false;
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (inProgress) {
                    return false;
                }
                inProgress = true;
                // When the session is not finished, no field is added and the guard is released at
                // once.
                if (!session.isFinished()) {
                    log.debug("Document have unchecked compulsory acrofields. Skipp");
                    inProgress = false;
                    return false;
                }

                try {
                    log.debug("Canvas conversion-before conversion: " + touchX + "," + touchY);
                    FieldRect rect = session.getSettings().toRectF(pageIndex, touchX, touchY);
                    log.debug("Canvas conversion-after conversion: " + rect.getX() + "," + rect.getY());
                    // Keep the new field rectangle inside the page bounds
                    double x = rect.getX() - Config.getAnywhereLeft();
                    if (x < 0) {
                        x = 0;
                    }

                    double x2 = Config.getAnywhereLeft() + x + Config.getAnywhereRight();
                    double pageWidth = session.getSignatureProfile().getPageWidth(pageIndex);

                    if (x2 > pageWidth) {
                        x = pageWidth - Config.getAnywhereLeft() - Config.getAnywhereRight();
                        x2 = pageWidth;
                    }

                    // Same clamping vertically, using the bottom and top margins against the page
                    // height.
                    double y = rect.getY() - Config.getAnywhereBottom();
                    if (y < 0) {
                        y = 0;
                    }

                    double pageHeight = session.getSignatureProfile().getPageHeight(pageIndex);
                    double y2 = Config.getAnywhereBottom() + y + Config.getAnywhereTop();
                    if (y2 > pageHeight) {
                        y = pageHeight - Config.getAnywhereBottom() - Config.getAnywhereTop();
                        y2 = pageHeight;
                    }
                    log.debug("Canvas conversion-after conversion 0: " + x + "," + y + "," + x2 + "," + y2);
                    
                    // The clamped corners replace the converted touch rectangle.
                    rect = new FieldRect(x, y, x2, y2);

                    // Field name is "ASF_" followed by the current time in milliseconds.
                    String name = "ASF_" + System.currentTimeMillis();

                    FormField formField = new AnywhereSignatureField(name, pageIndex, rect);
                    // The handler gets the event listener and is attached to the session and page
                    // list before the signing screen is launched with it.
                    SignatureFieldHandler sfh = FieldHandlerManager.createSignatureHandler(formField);
                    sfh.setEventListener(viewEvent);
                    sfh.attach(session, formField, context, pageIndex, pageList);

                    SignActivityFactory.launch(context, sfh, session, formField.getName(), null);

                    // Allow another long press after a short delay
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                synchronized (this) {
                                    wait(2000);
                                }
                            } catch (InterruptedException ie) {
                                log.error("" + ie);
                            }
                            inProgress = false;
                        }
                    }.start();


                } catch (Exception e) {
                    log.errorWithException("Add Sign field failed !", e);
                    PopupHelper.showLongToast(context, context.getString(StringResources.addSignFieldFailed));
                    inProgress = false;
                }
                // Every path returns false, so the long click is never reported as consumed.
                return false;
            }
        });
    }
}
