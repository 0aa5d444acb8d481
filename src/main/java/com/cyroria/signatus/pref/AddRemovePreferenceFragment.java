/*
 * Keeps a growable list of repeated preference sections, each loaded from an XML resource named by
 * the fragment arguments resource0, resource1 and so on. The sections in use are stored as one
 * semicolon-joined string in shared preferences under the key given by the "key" argument, and
 * every add, remove and check re-reads that string. On load each stored section is inflated again,
 * or the first resource is added when nothing is stored. Add and remove clicks from
 * AddRemovePreference rows append or delete a section, clear the removed section's values, notify
 * the activity and rebuild the view.
 */
package com.cyroria.signatus.pref;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.IdResources;
import unnamed.Logger2;

public class AddRemovePreferenceFragment extends SignatusPreferenceFragment {

    /** Logger */
    public static final Logger2 LOG = new Logger2(AddRemovePreferenceFragment.class.getSimpleName());

    /**
     * Loads preference screen from arguments
     */
    @Override
    public void loadPreferencesFromArguments() {
        super.loadPreferencesFromArguments();

        // Stored entries are inflated with store false so the saved list is not appended to again;
        // with nothing stored the first declared resource is inflated and saved, giving at least
        // one section.
        ArrayList<String> storedEntries = getStoredEntries();
        if (storedEntries.size() > 0) {
            for (String storedEntry : storedEntries) {
                addResourcePreferences(storedEntry, false);
            }
        } else {
            addResourcePreferences(getFirstResourceKey(), true);
        }
    }

    /**
     * Adds preferences from resource
     */
    public final int addResourcePreferences(String resourceKey, boolean store) {
        // A zero id means the key did not resolve to a resource; nothing is inflated or stored and
        // zero is returned.
        int resourceId = resolveResourceId(resourceKey);

        if (resourceId != 0) {
            addPreferencesFromResource(resourceId);
            if (store) {
                addEntry(resourceKey);
            }
        } else {
            LOG.warn("Declared resource not exist :" + resourceKey);
        }

        return resourceId;
    }

    public final boolean containsEntry(ArrayList<String> storedEntries, String resource) {
        for (String entry : storedEntries) {
            // Matches by suffix, so a stored entry "prefs_a" counts as containing resource "a"; an
            // empty stored list gives false.
            if (entry.endsWith(resource)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get all resource keys declared in extra arguments
     */
    public final ArrayList<String> getResourceKeys() {
        ArrayList<String> resources = new ArrayList<String>();
        int index = 0;
        // Reads consecutive arguments until the first missing one, so with resource0, resource1
        // and resource3 set only the first two are returned.
        while (true) {
            String key = "resource" + index;
            String resource = getArguments().getString(key, null);
            if (resource == null) {
                break;
            }
            resources.add(resource);
            index++;
        }
        return resources;
    }

    /**
     * Get first resource declared in extra arguments
     */
    public final String getFirstResourceKey() {
        // At least resource0 must be set; with no resource arguments get(0) throws
        // IndexOutOfBoundsException.
        return getResourceKeys().get(0);
    }

    /**
     * Get key shared preference argument
     */
    public final String getKeyArgument() {
        String key = getArguments().getString("key", null);
        if (key == null) {
            throw new IllegalArgumentException(
                    "Extra argument with name 'key' must be set in preferences_header.xml");
        }
        return key;
    }

    /**
     * Returns next unused resource
     */
    public String getNextUnusedResource() {
        ArrayList<String> storedEntries = getStoredEntries();
        // Walks the declared resources in argument order and returns the first one that no stored
        // entry ends with, or null once all are used. Example: declared r0, r1, r2 with "r0;r1"
        // stored gives r2.
        for (String resource : getResourceKeys()) {
            if (!containsEntry(storedEntries, resource)) {
                return resource;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // listen to changes of all preferences on the screen
        attachChangeListener(getPreferenceScreen());
        return view;
    }

    /**
     * Called when add or remove button pressed (preference was changed)
     * newValue can be add, or remove
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Rows from AddRemovePreference are handled here and never passed to the superclass; after
        // either command the fragment is detached and re-attached, which rebuilds its view so each
        // row rebinds and recomputes its button visibility.
        if (preference instanceof AddRemovePreference) {
            // onAdd
            if ("add".equals(newValue)) {
                // The new section is inflated and stored first, then its leaves get the listener
                // and a summary refresh, and only then is the activity told the preferences
                // changed.
                addResourcePreferences(getNextUnusedResource(), true);
                attachChangeListener(getPreferenceScreen());
                detachChangeListener(getPreferenceScreen());
                sendToActivity(IdResources.preferencesChanged);
            }

            // onRemove
            if ("remove".equals(newValue)) {
                // remove preferences
                AddRemovePreference removeableEntry = (AddRemovePreference) preference;
                String dependencyKey = removeableEntry.getDependencyKey();
                // The dependency key names the section belonging to this row; that section is
                // removed from the screen, its entry deleted from the stored list, and then each
                // leaf value under it is removed from shared preferences.
                Preference dependentPreference = getPreferenceScreen().findPreference(dependencyKey);
                getPreferenceScreen().removePreference(dependentPreference);
                // remove entry
                removeEntry(dependencyKey);
                // clear preference stored values
                clearPreferenceValues(dependentPreference);
                // send to activity
                sendToActivity(IdResources.preferencesChanged);
            }

            // recreate view
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
            return true;
        }

        return super.onPreferenceChange(preference, newValue);
    }

    /**
     * Add entry to entries
     */
    public void addEntry(String key) {
        // Appends to the list as read from shared preferences and writes it straight back, so
        // duplicates are not filtered.
        ArrayList<String> storedEntries = getStoredEntries();
        storedEntries.add(key);
        saveEntries(storedEntries);
    }

    /**
     * Save entries
     */
    public final void saveEntries(ArrayList<String> storedEntries) {
        // Joins entries with ";" and no trailing separator, e.g. ["r0", "r1"] becomes "r0;r1", the
        // form getStoredEntries splits again.
        StringBuffer buffer = new StringBuffer();

        Iterator<String> iterator = storedEntries.iterator();
        while (iterator.hasNext()) {
            String entry = iterator.next();
            buffer.append(entry);
            if (iterator.hasNext()) {
                buffer.append(";");
            }
        }

        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getKeyArgument(), buffer.toString());
        // commit writes synchronously, so a getStoredEntries call right after sees the new list.
        editor.commit();
    }

    /**
     * Clears preference stored values
     */
    public void clearPreferenceValues(Preference preference) {
        // Recurses through groups and removes the stored value of each leaf by its key, committing
        // once per leaf.
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                clearPreferenceValues(group.getPreference(i));
            }
        } else {
            SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(preference.getKey());
            editor.commit();
        }
    }

    /**
     * Remove entry
     */
    public void removeEntry(String entry) {
        ArrayList<String> storedEntries = getStoredEntries();
        Iterator<String> iterator = storedEntries.iterator();
        while (iterator.hasNext()) {
            String e = iterator.next();
            // Only the first entry ending with the key is removed; the list is saved again even
            // when nothing matched.
            if (e.endsWith(entry)) {
                iterator.remove();
                break;
            }
        }
        saveEntries(storedEntries);
    }

    /** True if can add new entry */
    public boolean canAddEntry(String dependencyKey) {
        ArrayList<String> storedEntries = getStoredEntries();
        // Example: declared r0, r1, r2 with "r0;r1" stored, the row depending on r1 shows add and
        // the row depending on r0 does not; once r2 is stored no row shows add.
        String lastEntry = storedEntries.get(storedEntries.size() - 1);
        return lastEntry.endsWith(dependencyKey) && getNextUnusedResource() != null;
    }

    /** True if can remove entry, i.e. more than one entry is stored */
    public boolean canRemoveEntry(String dependencyKey) {
        ArrayList<String> storedEntries = getStoredEntries();
        // The dependency key is not consulted; any row may remove while two or more entries are
        // stored, so the last remaining section cannot be removed.
        return storedEntries.size() > 1;
    }

    /**
     * Get stored entries
     */
    public ArrayList<String> getStoredEntries() {
        ArrayList<String> entries = new ArrayList<String>();

        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        // An absent key gives an empty list; otherwise the stored string is split on ";".
        String keys = preferences.getString(getKeyArgument(), null);
        if (keys != null) {
            String[] split = keys.split(";");
            for (String key : split) {
                entries.add(key);
            }
        }

        return entries;
    }

    /**
     * Attach change listener for all children
     */
    public final void attachChangeListener(Preference preference) {
        // Groups themselves get no listener, only their leaf preferences at any depth.
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                attachChangeListener(group.getPreference(i));
            }
        } else {
            preference.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Refreshes summaries of all children
     */
    public final void detachChangeListener(Preference preference) {
        // Walks the same tree as attachChangeListener but leaves listeners in place, refreshing
        // each leaf's summary through the superclass with a null value.
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                detachChangeListener(group.getPreference(i));
            }
        } else {
            super.updateSummary(preference, null);
        }
    }
}
