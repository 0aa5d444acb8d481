/*
 * Decides whether a span of text reads right to left. Each Directionality pairs an optional
 * DirectionEstimator with a default direction. isRtl validates the span and uses the default when
 * there is no estimator; otherwise it maps the estimator's code 0 to RTL, 1 to LTR and 2 to the
 * default. FirstStrongEstimator takes the first strongly directed character, and StrongEstimator
 * looks for any character of a preferred direction.
 */
package unnamed;

import android.view.View;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class TextDirectionality {

    /**
     * RTL if any strong right-to-left character appears; otherwise LTR, whether or not
     * left-to-right characters are present.
     */
    public static final Directionality ANY_RTL_LTR = new FixedDirectionality(
            StrongEstimator.INSTANCE_RTL, false);

    /**
     * No estimator, so only the default locale's layout direction counts, read on each call.
     */
    public static final Directionality LOCALE = LocaleDirectionality.INSTANCE;

    public static final Directionality FIRST_STRONG_LTR =
            new FixedDirectionality(FirstStrongEstimator.INSTANCE, false);

    public static final Directionality FIRST_STRONG_RTL =
            new FixedDirectionality(FirstStrongEstimator.INSTANCE, true);

    /**
     * With a null estimator the text is never inspected.
     */
    public static final Directionality ALWAYS_LTR =
            new FixedDirectionality(null, false);

    public static final Directionality ALWAYS_RTL =
            new FixedDirectionality(null, true);

    // Results: 0 = right to left, 1 = left to right, 2 = neither.
    public static int mapDirectionality(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return 0;
            default:
                return 2;
        }
    }

    // Same result codes as mapDirectionality, also counting embeddings and overrides.
    public static int mapDirectionalityStrong(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return 0;
            default:
                return 2;
        }
    }

    public interface DirectionEstimator {

        public int estimate(CharSequence text, int start, int count);
    }

    public static class FirstStrongEstimator implements DirectionEstimator {

        public static final FirstStrongEstimator INSTANCE = new FirstStrongEstimator();

        @Override
        public int estimate(CharSequence text, int start, int count) {
            // Stops at the first character not mapped to 2. For "123 abc", the digits and space
            // give 2 and 'a' gives 1, so the result is LTR.
            final int cend = start + count;
            int result = 2;

            for (int i = start; i < cend && result == 2; i++) {
                result = mapDirectionalityStrong(
                        Character.getDirectionality(text.charAt(i)));
            }

            return result;
        }
    }

    public static class StrongEstimator implements DirectionEstimator {

        public final boolean rtlDefault;

        public static final StrongEstimator INSTANCE_RTL = new StrongEstimator(true);

        public StrongEstimator(boolean rtlDefault) {
            this.rtlDefault = rtlDefault;
        }

        @Override
        public int estimate(CharSequence text, int start, int count) {
            // With rtlDefault true, the first right-to-left character returns 0 at once, while
            // left-to-right ones only set haveUnlabeledText, which then yields the opposite code.
            // Embedding and override marks count as neutral here.
            final int cend = start + count;
            boolean haveUnlabeledText = false;

            for (int i = start; i < cend; i++) {
                int dir = mapDirectionality(
                        Character.getDirectionality(text.charAt(i)));
                switch (dir) {
                    case 0:
                        if (rtlDefault) return 0;
                        haveUnlabeledText = true;
                        break;

                    case 1:
                        if (!rtlDefault) return 1;
                        haveUnlabeledText = true;
                        break;

                }
            }

            // Reads as haveUnlabeledText ? (rtlDefault ? 1 : 0) : 2, so text without strong
            // characters gives 2.
            return haveUnlabeledText? rtlDefault? 1 : 0 : 2;
        }
    }

    public static class LocaleDirectionality extends BaseDirectionality {

        public static final LocaleDirectionality INSTANCE =
                new LocaleDirectionality();

        public LocaleDirectionality() {
            super(null);
        }

        @Override
        public boolean defaultDirection() {
            return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
    }

    public static class FixedDirectionality extends BaseDirectionality {

        public final boolean rtl;

        public FixedDirectionality(DirectionEstimator estimator, boolean rtl) {
            super(estimator);
            this.rtl = rtl;
        }

        @Override
        public boolean defaultDirection() {
            return rtl;
        }
    }

    public static abstract class BaseDirectionality implements Directionality {

        public final DirectionEstimator estimator;

        public BaseDirectionality(DirectionEstimator estimator) {
            this.estimator = estimator;
        }

        @Override
        public boolean isRtl(CharSequence text, int start, int count) {
            // The last test rejects spans past the end: length 5, start 3, count 3 gives 5 - 3 = 2
            // < 3. Subtracting instead of adding start + count cannot overflow.
            if (text == null || start < 0 || count < 0
                    || text.length() - count < start) {
                throw new IllegalArgumentException();
            }

            if (estimator == null) return defaultDirection();

            return estimateRtl(text, start, count);
        }

        public abstract boolean defaultDirection();

        // Falls back to the default direction when the estimator finds no strong direction.
        public final boolean estimateRtl(CharSequence text, int start, int count) {
            int result = estimator.estimate(text, start, count);
            if (result == 0) return true;
            if (result == 1) return false;
            return defaultDirection();
        }
    }
}
