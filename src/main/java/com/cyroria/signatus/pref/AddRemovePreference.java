/*
 * Draws a preference row with add and remove image buttons from its own layout and routes both
 * clicks to the preference's change listener as the values "add" and "remove". Button visibility
 * is decided at bind time by asking the listener, when it is an AddRemovePreferenceFragment,
 * whether this row's dependency key may add or remove an entry. With any other listener both
 * buttons are hidden. A listener must be set before a button is clicked, since the click handlers
 * call it directly.
 */
package com.cyroria.signatus.pref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;

/**
 * Add/remove preference entry
 */
public class AddRemovePreference extends Preference {

    /** Logger */
    public static final Logger2 LOG = new Logger2(AddRemovePreference.class.getSimpleName());

    /** Constructor */
    public AddRemovePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Constructor */
    public AddRemovePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Constructor */
    public AddRemovePreference(Context context) {
        super(context);
    }

    /** Constructor */
    @SuppressLint("NewApi")
    public AddRemovePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Dependency key.
     */
    public String getDependencyKey() {
        return getDependency();
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }

    /**
     * True if the add button is enabled.
     */
    public final boolean isAddEnabled() {
        if (getOnPreferenceChangeListener() instanceof AddRemovePreferenceFragment) {
            AddRemovePreferenceFragment fragment = (AddRemovePreferenceFragment)
                    getOnPreferenceChangeListener();
            return fragment.canAddEntry(getDependencyKey());
        }
        return false;
    }

    /**
     * True if the remove button is enabled.
     */
    public final boolean isRemoveEnabled() {
        if (getOnPreferenceChangeListener() instanceof AddRemovePreferenceFragment) {
            AddRemovePreferenceFragment fragment = (AddRemovePreferenceFragment)
                    getOnPreferenceChangeListener();
            return fragment.canRemoveEntry(getDependencyKey());
        }
        return false;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        ImageButton buttonAdd = (ImageButton) view.findViewById(IdResources.addButton);
        if (buttonAdd != null) {
            // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned whether or
            // not a button shows.
            if (isAddEnabled()) {
                buttonAdd.setVisibility(View.VISIBLE);
            } else {
                buttonAdd.setVisibility(View.INVISIBLE);
            }
            buttonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment's onPreferenceChange treats this string as a command, not as a
                    // value to persist.
                    getOnPreferenceChangeListener().onPreferenceChange(AddRemovePreference.this, "add");
                }
            });
        }

        ImageButton buttonRemove = (ImageButton) view.findViewById(IdResources.removeButton);
        if (buttonRemove != null) {
            if (isRemoveEnabled()) {
                buttonRemove.setVisibility(View.VISIBLE);
            } else {
                buttonRemove.setVisibility(View.INVISIBLE);
            }
            buttonRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOnPreferenceChangeListener().onPreferenceChange(AddRemovePreference.this, "remove");
                }
            });
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The superclass view is created but discarded; the returned row comes from the add/remove
        // layout, whose button ids onBindView looks up.
        super.onCreateView(parent);

        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(LayoutIds.addRemovePreference, parent, false);
    }
}
