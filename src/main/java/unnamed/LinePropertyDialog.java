/*
 * Shows a non-cancelable dialog over the inflated layout that edits a line's width, dash style,
 * stroke color and alpha, fill color, two head styles and a lock checkbox, all read from and
 * written to pageListener. open() fills the controls from the listener's getters and shows the
 * dialog, so it must run before OK is pressed. OK writes every control back and calls
 * selectionListener.onUpdate, while Cancel only calls onCancel. The layout is inflated once in the
 * constructor and reused by each open().
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.radaee.annotui.UIColorButton;
import com.radaee.annotui.UILHeadButton;
import com.radaee.annotui.UILStyleButton;
import com.radaee.pdf.Page;

public class LinePropertyDialog extends PageDialogBuilder     {

    public LinePropertyDialog(Context context) {
        super((RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.lineProperty, null));
        setCancelable(false);
        setPositiveButton(ResourceIds.okText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When q() is true a toast appears and none of the line values are written; the
                // checkbox below is still passed to u and onUpdate still runs.
                if (pageListener.q()) {
                    Toast.makeText(getContext(), ResourceIds.lockedText, Toast.LENGTH_SHORT).show();
                } else {
                    EditText et = (EditText) layout.findViewById(ViewIds.lineWidth);
                    // An empty or non-numeric width is skipped, so the line keeps its width.
                    try {
                        pageListener.z(Float.parseFloat(et.getText().toString()));
                    } catch (NumberFormatException e) {
                    }
                    UILStyleButton bt = (UILStyleButton) layout.findViewById(ViewIds.lineStyle);
                    pageListener.y(bt.getDash());
                    UIColorButton cl = (UIColorButton) layout.findViewById(ViewIds.lineColor);
                    SeekBar ml = (SeekBar) layout.findViewById(ViewIds.alphaSeek);
                    // The stroke color keeps its RGB bits and takes the slider's alpha; for
                    // example, color 0xFF336699 with progress 128 gives 0x80336699.
                    int color = cl.getColor() & 0x00FFFFFF;
                    int alpha = ml.getProgress();
                    // A progress of 0 is raised to 1, so the written alpha byte is never zero.
                    if (alpha == 0) {
                        alpha = 1;
                    }
                    pageListener.x(color | (alpha << 24));
                    UIColorButton fl = (UIColorButton) layout.findViewById(ViewIds.fillColor);
                    // The fill reuses the stroke alpha; a disabled fill is written as 0.
                    if (fl.getColorEnable()) {
                        color = fl.getColor() & 0x00FFFFFF;
                        pageListener.r(color | (alpha << 24));
                    } else
                        pageListener.r(0);
                    // head styles packed into one int: first button low 16 bits, second high 16 bits
                    {
                        int q;
                        UILHeadButton sbt1, sbt2;
                        sbt1 = (UILHeadButton) layout.findViewById(ViewIds.lineHeadStart);
                        sbt2 = (UILHeadButton) layout.findViewById(ViewIds.lineHeadEnd);
                        // For example, start style 2 and end style 3 pack to 0x00030002.
                        q = sbt1.getStyle() | (sbt2.getStyle() << 16);
                        pageListener.t(q);
                    }
                }
                CheckBox cb = (CheckBox) layout.findViewById(ViewIds.lockCheck);
                pageListener.u(cb.isChecked());
                // The listener is optional, so both buttons check for null.
                if (selectionListener != null)
                    selectionListener.onUpdate();
            }
        });
        setNegativeButton(ResourceIds.cancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (selectionListener != null)
                    selectionListener.onCancel();
            }
        });
    }

    public void open(Page.a lst, SelectionHandler.Listener sl) {
        this.setTitle("Line Property");
        pageListener = lst;
        selectionListener = sl;

        EditText et = (EditText) layout.findViewById(ViewIds.lineWidth);
        // The width is shown as the float's string form, which the OK handler parses back.
        et.setText(String.valueOf(pageListener.o()));
        int color = pageListener.n();
        // Alpha is the top byte of the stroke color; the mask drops sign extension, so 0x80FF0000
        // gives 128.
        int alpha = (color >> 24) & 0xFF;
        UIColorButton cl = (UIColorButton) layout.findViewById(ViewIds.lineColor);
        cl.setColorEnable(true);
        // The button shows the color fully opaque because the seek bar carries the alpha.
        cl.setColor(color | 0xFF000000);
        cl.setColorMode(true);
        color = pageListener.e();
        // A fill of 0 means none: it stays 0 and the fill button is disabled, while any other
        // value is shown opaque.
        if (color != 0)
            color |= 0xFF000000;
        UIColorButton fl = (UIColorButton) layout.findViewById(ViewIds.fillColor);
        fl.setColor(color);
        fl.setColorEnable(color != 0);
        fl.setColorMode(false);
        //styles
        {
            int q;
            UILHeadButton sbt1, sbt2;
            q = pageListener.g();
            sbt1 = (UILHeadButton) layout.findViewById(ViewIds.lineHeadStart);
            sbt1.setStyle(q & 0xFFFF);
            sbt2 = (UILHeadButton) layout.findViewById(ViewIds.lineHeadEnd);
            // Unpacks what the OK handler packs: low 16 bits for the start head, the shifted-down
            // rest for the end head.
            sbt2.setStyle(q >> 16);
        }
        SeekBar ml = (SeekBar) layout.findViewById(ViewIds.alphaSeek);
        final TextView alphaText = (TextView) layout.findViewById(ViewIds.alphaValue);
        // The range 0 to 255 matches one alpha byte.
        ml.setMax(255);
        ml.setProgress(alpha);
        alphaText.setText(String.format("%d", alpha));
        ml.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seek) {
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onProgressChanged(SeekBar seek, int p, boolean f) {
                // Keeps the number label in step with the slider.
                alphaText.setText(String.format("%d", p));
            }
        });
        CheckBox cb = (CheckBox) layout.findViewById(ViewIds.lockCheck);
        if (pageListener.q())
            cb.setChecked(true);
        // Builds and shows a new dialog over the same layout on each call.
        create().show();
    }
}
