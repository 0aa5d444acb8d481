/*
 * Static Android UI helpers: hiding system bars when configured, reading float resources,
 * colouring an action bar, and limiting EditText length, lines and input type. Immersive mode is
 * kept by a listener that reapplies the flags after a delay, and line limits by a watcher that
 * reverts edits.
 */
package unnamed;

import android.app.Activity;
import androidx.appcompat.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

public class UiUtils {
	/**
	 * Read once when the class loads, defaulting to true; it gates applyImmersiveMode and
	 * hideDialogNavigationBar.
	 */
	public static final boolean hideNavigationBar = Config.getBoolean("hide.navigation.bar", true);
	public static final Logger2 logger = new Logger2("UiUtils");

	public UiUtils() {
	}

	public static Logger2 getLogger() {
		return logger;
	}

	public static float getFloatResource(int value, Context context) {
		TypedValue outValue = new TypedValue();
		// Passing true resolves resource references before the float is read.
		context.getResources().getValue(value, outValue, true);
		return outValue.getFloat();
	}

	public static void applyImmersiveMode(Activity activity) {
		if (hideNavigationBar) {
			enableImmersiveMode(activity.getWindow().getDecorView());
		}
	}

	public static void hideDialogNavigationBar(ProgressDialog dialog) {
		if (hideNavigationBar) {
			dialog.getWindow().setFlags(8, 8);
		}
	}

	public static void setBackgroundColor(ActionBar actionBar, String colour) {
		// An empty colour or a missing bar is a no-op; Color.parseColor throws
		// IllegalArgumentException on an unrecognised string.
		if (StringUtils.isNotEmpty(colour) && actionBar != null) {
			int colorVal = Color.parseColor(colour);
			actionBar.setBackgroundDrawable(new ColorDrawable(colorVal));
		}
	}

	public static void enableImmersiveMode(final View view) {
		try {
			view.setSystemUiVisibility(2050);
			view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Reapplies the same flags 2000 ms after the bars are reported visible again,
					// through a Handler on the calling thread's looper.
					if (visibility == 0) {
						(new Handler()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									view.setSystemUiVisibility(2050);
								} catch (Throwable e) {
									UiUtils.getLogger().error("Error set decorView visibility");
								}

							}
						}, 2000L);
					}

				}
			});
		} catch (Throwable e) {
			logger.error("Error set ui visibility");
		}

	}

	public static void applyInputSettings(EditText input, ValueConstraints constraints) {
		applyEditTextLimits(input, constraints.getMaxLength(), constraints.getRows(), constraints.isNumeric());
	}

	public static void applyEditTextLimits(final EditText input, Integer maxLength, final Integer maxLines, boolean numeric) {
		// Null or 0 leaves the existing filters untouched; otherwise setFilters replaces them all
		// with the length filter.
		if (maxLength != null && maxLength != 0) {
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}

		input.setLines(1);
		input.setInputType(1);
		// Later setInputType calls win: with maxLines 3 and numeric true, the final type is the
		// multi-line one, not the numeric one.
		if (numeric) {
			input.setInputType(12290);
		}

		if (maxLines != null && maxLines > 1) {
			input.setInputType(131073);
			input.setLines(maxLines.intValue());
			input.addTextChangedListener(new TextWatcher() {
				public int selectionStart = 0;
				public String lastText = "";

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Snapshots the caret and text before each edit, so an edit that overflows can
					// be undone.
					this.selectionStart = input.getSelectionStart();
					this.lastText = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Detached while editing, since setText would otherwise fire this watcher
					// again and recurse.
					input.removeTextChangedListener(this);
					if (input.getLineCount() > maxLines) {
						input.setText(this.lastText);
						input.setSelection(this.selectionStart);
					} else {
						this.lastText = input.getText().toString();
					}

					input.addTextChangedListener(this);
				}
			});
		}

	}

	public static void clearImmersiveMode(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
	}
}
