package unnamed;

import android.view.View;

/**
 * Allows a given {@link View} to access a {@link OnBackPressedDispatcherOwner}.
 *
 * @param onBackPressedDispatcherOwner The {@link OnBackPressedDispatcherOwner} to associate with
 * the {@link View}.
 */
public final class ViewOnBackPressedKt {

	public static final void setOnBackPressedDispatcherOwner(View view, OnBackPressedDispatcherOwner onBackPressedDispatcherOwner) {
		Intrinsics.checkNotNullParameter(view, "<this>");
		Intrinsics.checkNotNullParameter(onBackPressedDispatcherOwner, "onBackPressedDispatcherOwner");

		// The owner is stored as a view tag under ownerTagId; calling again replaces the previous
		// owner.
		view.setTag(OnBackPressedDispatcherTag.ownerTagId, onBackPressedDispatcherOwner);
	}

}
