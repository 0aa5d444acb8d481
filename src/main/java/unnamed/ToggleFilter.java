package unnamed;

import android.content.Context;

/**
 * Matches enabled items. The constraint counts as met when the tracked value is false.
 */
public class ToggleFilter extends ConstraintTracker<Boolean> {

    public ToggleFilter(Context context, SettingsProvider configuration) {
        super(TrackerFactory.create(context, configuration).getTracker());
    }

    @Override
    public boolean matches(Item item) {
        return item.state.isEnabled();
    }

    @Override
    public boolean matchesState(Boolean value) {
        return !value;
    }
}
