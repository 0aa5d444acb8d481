package unnamed;

import android.view.View;
import com.cyroria.signatus.R;
import androidx.activity.OnBackPressedDispatcherOwner;
import kotlin.jvm.internal.Intrinsics;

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
		view.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner);
	}

}
