/*
 * Keeps a TextView's input filters and transformation method in step with an emoji on/off flag.
 * The outer class picks one strategy at construction and forwards every call to it. EnabledHelper
 * edits the TextView directly, while SkippingHelper first checks whether EmojiCompat is configured
 * and leaves filters and transformations untouched if it is not. Enabling appends this helper's
 * EmojiInputFilter and wraps the transformation in a TransformationWrapper; disabling strips every
 * EmojiInputFilter and unwraps the transformation. setEnabled refreshes the transformation before
 * the filters.
 */
package unnamed;

import android.text.InputFilter;
import androidx.core.util.Preconditions;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    public final HelperBase helper;

    /**
     * Common shape of the two strategies; the outer class only ever creates one of its subclasses.
     */
    public static class HelperBase {
        public HelperBase() {
        }

        public InputFilter[] getFilters(InputFilter[] filters) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        public void setAllCaps(boolean z) {
            throw null;
        }

        public void setEnabled(boolean z) {
            throw null;
        }

        public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            throw null;
        }
    }

    public static class EnabledHelper extends HelperBase {
        public final TextView textView;
        /**
         * Starts true, so a new helper adds emoji handling until setEnabled(false) is called.
         */
        public boolean enabled;
        /**
         * One filter instance per helper, so addEmojiFilter can recognise it by identity.
         */
        public final EmojiInputFilter emojiFilter;

        public EnabledHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.emojiFilter = new EmojiInputFilter(textView);
        }

        @Override
        public InputFilter[] getFilters(InputFilter[] filters) {
            if (!this.enabled) {
                return removeEmojiFilters(filters);
            }
            return addEmojiFilter(filters);
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void setAllCaps(boolean z) {
            // Only switching all-caps on rewraps the transformation; switching it off leaves the
            // current method in place.
            if (z) {
                updateTransformation();
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            updateTransformation();
            updateFilters();
        }

        @Override
        public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            return this.enabled ? wrapTransform(transformationMethod) : unwrapTransformationMethod(transformationMethod);
        }

        /**
         * Returns the input array itself when this helper's filter is already present. Otherwise
         * it returns a copy one element longer with the filter last, so [A, B] becomes [A, B,
         * emoji]. Only this exact instance counts, not other EmojiInputFilter objects.
         */
        public final InputFilter[] addEmojiFilter(InputFilter[] filters) {
            int len = filters.length;
            for (int i1 = 0; i1 < len; ++i1) {
                if (filters[i1] == this.emojiFilter) {
                    return filters;
                }
            }
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, len);
            newFilters[len] = this.emojiFilter;
            return newFilters;
        }

        /**
         * Maps each array index that holds any EmojiInputFilter to that filter, so that removal
         * can skip those positions.
         */
        public final SparseArray<InputFilter> getEmojiFilters(InputFilter[] inputFilterArray) {
            SparseArray<InputFilter> sparseArray = new SparseArray<InputFilter>(1);
            for (int i1 = 0; i1 < inputFilterArray.length; ++i1) {
                InputFilter inputFilter = inputFilterArray[i1];
                if (!(inputFilter instanceof EmojiInputFilter)) continue;
                sparseArray.put(i1, (InputFilter)inputFilter);
            }
            return sparseArray;
        }

        /**
         * Returns the original array when nothing matches; otherwise it copies the rest in order,
         * so [A, E1, B, E2] gives emoji indices 1 and 3 and a result [A, B] of length 4 - 2.
         */
        public final InputFilter[] removeEmojiFilters(InputFilter[] inputFilterArray) {
            SparseArray<InputFilter> sparseArray = this.getEmojiFilters(inputFilterArray);
            if (sparseArray.size() == 0) {
                return inputFilterArray;
            }
            int length = inputFilterArray.length;
            InputFilter[] remaining = new InputFilter[inputFilterArray.length - sparseArray.size()];
            int index = 0;
            for (int i1 = 0; i1 < length; ++i1) {
                if (sparseArray.indexOfKey(i1) >= 0) continue;
                remaining[index] = inputFilterArray[i1];
                ++index;
            }
            return remaining;
        }

        /**
         * Records the flag without touching the TextView; SkippingHelper uses this when
         * EmojiCompat is not configured, so the state is kept but nothing is applied.
         */
        public void setEnabledDirect(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Undoes wrapTransform by returning the wrapped method; anything else, including a
         * password method, is returned as it is.
         */
        public final TransformationMethod unwrapTransformationMethod(TransformationMethod transformationMethod) {
            return transformationMethod instanceof TransformationWrapper ? ((TransformationWrapper)transformationMethod).getOriginalMethod() : transformationMethod;
        }

        /**
         * Reads the TextView's current filters and writes back the version that matches the
         * enabled flag.
         */
        public final void updateFilters() {
            InputFilter[] currentFilters = this.textView.getFilters();
            this.textView.setFilters(this.getFilters(currentFilters));
        }

        public void updateTransformation() {
            TransformationMethod transformationMethod = this.textView.getTransformationMethod();
            TransformationMethod wrapped = this.wrapTransformationMethod(transformationMethod);
            this.textView.setTransformationMethod(wrapped);
        }

        /**
         * An existing wrapper is kept so nothing is wrapped twice, and a
         * PasswordTransformationMethod is never wrapped, so masked text keeps its own
         * transformation.
         */
        public final TransformationMethod wrapTransform(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof TransformationWrapper) {
                return transformationMethod;
            }
            if (!(transformationMethod instanceof PasswordTransformationMethod)) {
                return new TransformationWrapper((TransformationMethod)transformationMethod);
            }
            return transformationMethod;
        }
    }

    /**
     * Delegates to an EnabledHelper only once EmojiCompat has been configured, checking again on
     * every call, so a configuration completed later takes effect on the next call.
     */
    public static class SkippingHelper extends HelperBase {
        public final EnabledHelper enabledHelper;

        public SkippingHelper(TextView textView) {
            this.enabledHelper = new EnabledHelper(textView);
        }

        @Override
        public InputFilter[] getFilters(InputFilter[] inputFilterArray) {
            if (this.isEmojiCompatUnavailable()) {
                return inputFilterArray;
            }
            return this.enabledHelper.getFilters(inputFilterArray);
        }

        @Override
        public boolean isEnabled() {
            return this.enabledHelper.isEnabled();
        }

        @Override
        public void setAllCaps(boolean allCaps) {
            if (this.isEmojiCompatUnavailable()) {
                return;
            }
            this.enabledHelper.setAllCaps(allCaps);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // The flag is stored either way, so isEnabled reports it even while EmojiCompat is
            // unconfigured.
            if (this.isEmojiCompatUnavailable()) {
                this.enabledHelper.setEnabledDirect(enabled);
            } else {
                this.enabledHelper.setEnabled(enabled);
            }
        }

        @Override
        public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            if (this.isEmojiCompatUnavailable()) {
                return transformationMethod;
            }
            return this.enabledHelper.wrapTransformationMethod(transformationMethod);
        }

        public final boolean isEmojiCompatUnavailable() {
            return !androidx.emoji2.text.EmojiCompat.isConfigured();
        }
    }

    public EmojiTextViewHelper(TextView textView, boolean bl) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        // A false flag selects SkippingHelper and true selects EnabledHelper, which applies
        // changes without checking EmojiCompat.
        this.helper = !bl ? new SkippingHelper(textView) : new EnabledHelper(textView);
    }

    public InputFilter[] getFilters(InputFilter[] inputFilterArray) {
        return this.helper.getFilters(inputFilterArray);
    }

    public boolean isEnabled() {
        return this.helper.isEnabled();
    }

    public void setAllCaps(boolean allCaps) {
        this.helper.setAllCaps(allCaps);
    }

    public void setEnabled(boolean enabled) {
        this.helper.setEnabled(enabled);
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return this.helper.wrapTransformationMethod(transformationMethod);
    }
}
