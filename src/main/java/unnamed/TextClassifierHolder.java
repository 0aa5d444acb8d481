/*
 * Holds a TextView and an optional TextClassifier override, falling back to the classifier the
 * view's context provides.
 */
package unnamed;

import android.view.textclassifier.TextClassificationManager;
import androidx.core.util.Preconditions;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public final class TextClassifierHolder {
	public TextView textView;
	public TextClassifier classifier;

	public TextClassifierHolder(TextView textView) {
		// Rejects a null view here, so resolve() can later use it without a check.
		this.textView = Preconditions.checkNotNull(textView);
	}

	public TextClassifier getTextClassifier() {
		// Setting null restores the fallback, which is looked up again on every call and is NO_OP
		// when no manager service exists.
		return this.classifier == null ? DefaultClassifierResolver.resolve(this.textView) : this.classifier;
	}

	public void setTextClassifier(TextClassifier classifier) {
		this.classifier = classifier;
	}

	public static final class DefaultClassifierResolver {
		public static TextClassifier resolve(TextView textView) {
			TextClassificationManager tcm = textView.getContext().getSystemService(TextClassificationManager.class);
			return tcm != null ? tcm.getTextClassifier() : TextClassifier.NO_OP;
		}
	}
}
