/*
 * Input connection wrapper that gives EmojiCompat the first chance at delete-surrounding-text
 * requests, handling them against the TextView's editable text. A request passes on to the wrapped
 * connection only when the helper returns false. The constructor also lets the helper update the
 * editor info. The helper can be replaced through the second constructor, and the first one builds
 * a default helper.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * {@link InputConnection} that wraps a given InputConnection and
 * overrides some methods to intercept deleting text.
 */
public final class EmojiInputConnection extends InputConnectionWrapper {

    public final EmojiHelper helper;

    public final TextView textView;

    public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo outAttrs) {
        this(textView, inputConnection, outAttrs, new EmojiHelper());
    }

    public EmojiInputConnection(
            TextView textView,
            InputConnection inputConnection,
            EditorInfo outAttrs,
            EmojiHelper helper
    ) {
        // False is the mutable flag of InputConnectionWrapper, so the wrapped target is not meant
        // to be swapped later.
        super(inputConnection, false);
        this.textView = textView;
        this.helper = helper;
        // outAttrs is changed in place, and only when EmojiCompat is configured; otherwise it
        // stays as given.
        helper.attachEditorInfo(outAttrs);
    }

    public final Editable getEditable() {
        return textView.getEditableText();
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Lengths here count UTF-16 chars, so inCodePoints is false. A true result from the helper
        // means the deletion was handled, and the wrapped connection is then not called.
        return helper.handleDeletion(this, getEditable(), beforeLength, afterLength,
                false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // Same flow as above, but the lengths count code points, so the helper gets inCodePoints
        // true.
        return helper.handleDeletion(this, getEditable(), beforeLength, afterLength,
                true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    /**
     * Manages interactions with {@link EmojiCompat}.
     */
    public static class EmojiHelper {

        public boolean handleDeletion(
                InputConnection inputConnection,
                Editable editable,
                int beforeLength,
                int afterLength,
                boolean inCodePoints
        ) {
            // Returns false when EmojiCompat did not handle the deletion, which makes the caller
            // fall back to the wrapped connection.
            return EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, beforeLength,
                    afterLength, inCodePoints);
        }

        public void attachEditorInfo(EditorInfo outAttrs) {
            // The isConfigured check guards EmojiCompat.get(), so an app without EmojiCompat set
            // up leaves the editor info untouched.
            if (EmojiCompat.isConfigured()) {
                final EmojiCompat emojiCompat = EmojiCompat.get();
                emojiCompat.updateEditorInfo(outAttrs);
            }
        }
    }
}
