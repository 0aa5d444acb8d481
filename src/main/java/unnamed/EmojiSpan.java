/*
 * A replacement span that sizes an emoji glyph to the current text line. getSize scales the
 * metadata height to the paint's ascent-to-descent distance and stores the scaled width and
 * height. It then copies the paint's font metrics into the caller's metrics, so the line keeps its
 * normal height. Subclasses do the drawing.
 */
package unnamed;

import android.annotation.SuppressLint;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiMetadata;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * An abstract implementation for EmojiSpan.
 *
 */
public abstract class EmojiSpan extends ReplacementSpan {

    public final EmojiMetadata metadata;
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    public short width = -1;
    public short height = -1;
    public float scale = 1f;

    public EmojiSpan(EmojiMetadata metadata) {
        super();
        Preconditions.checkNotNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    /**
     * Emoji font metadata this span is representing.
     */
    public final EmojiMetadata getMetadata() {
        return metadata;
    }

    /**
     * @return the width of this span in pixels, -1 if not measured yet.
     */
    public final int getWidth() {
        return width;
    }

    @Override
    public int getSize(Paint paint, @SuppressLint("UnknownNullness") CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(this.fontMetrics);
        final Paint.FontMetricsInt fontMetrics = this.fontMetrics;
        // For example, ascent -28, descent 7 and metadata height 70 give a scale of 35/70 = 0.5,
        // and a metadata width of 80 then gives a width of 40.
        this.scale = Math.abs(fontMetrics.descent - fontMetrics.ascent) * 1.0f / metadata.getHeight();

        // The casts truncate toward zero, so 40.9 becomes 40.
        this.height = (short) (metadata.getHeight() * scale);
        this.width = (short) (metadata.getWidth() * scale);

        if (fm != null) {
            fm.ascent = this.fontMetrics.ascent;
            fm.descent = this.fontMetrics.descent;
            fm.top = this.fontMetrics.top;
            fm.bottom = this.fontMetrics.bottom;
        }
        return this.width;
    }
}
