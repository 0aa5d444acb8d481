/*
 * Wraps another TransformationMethod so that a TextView's text gets emoji spans after the wrapped
 * transformation has run; focus changes go to the wrapped method alone.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;
import androidx.emoji2.text.EmojiCompat;

/**
 * Runs a TextView's transformation and then puts emoji spans on its result
 * (emoji2-views-helper's EmojiTransformationMethod).
 */
public class TransformationWrapper implements TransformationMethod {
    public final TransformationMethod originalMethod;

    public TransformationWrapper(TransformationMethod originalMethod) {
        this.originalMethod = originalMethod;
    }

    public TransformationMethod getOriginalMethod() {
        return originalMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor the text comes back as given, with neither the wrapped
        // transformation nor emoji processing.
        if (view.isInEditMode()) {
            return source;
        }
        // A null wrapped method leaves the source text as it is.
        if (originalMethod != null) {
            source = originalMethod.getTransformation(source, view);
        }
        // Emoji processing runs only once EmojiCompat is configured and its data has loaded; until
        // then the wrapped result is returned without spans.
        if (source != null && EmojiCompat.isConfigured()
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(source);
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (originalMethod != null) {
            originalMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
