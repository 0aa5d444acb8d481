package unnamed;

import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Emoji support of an appcompat text view through EmojiTextViewHelper (appcompat's
 * AppCompatEmojiTextHelper); on by default, as appcompat 1.2's themes have no attribute to turn it off.
 */
public class EmojiTextHelper {
    public final TextView view;
    public final EmojiTextViewHelper emojiTextViewHelper;

    public EmojiTextHelper(TextView view) {
        this.view = view;
        this.emojiTextViewHelper = new EmojiTextViewHelper(view, false);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        setEnabled(true);
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return emojiTextViewHelper.getFilters(filters);
    }

    public void setAllCaps(boolean allCaps) {
        emojiTextViewHelper.setAllCaps(allCaps);
    }

    public void setEnabled(boolean enabled) {
        emojiTextViewHelper.setEnabled(enabled);
    }
}
