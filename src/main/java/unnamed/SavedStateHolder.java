/*
 * Keeps key-value pairs for Android saved state and flattens them into a Bundle of two parallel
 * lists, "keys" and "values". set checks each value against SUPPORTED_TYPES, writes it to a
 * pending RestoredValue for that key if one exists or otherwise to values, and pushes it to any
 * LiveData registered for the key. saveState first pulls a Bundle from each registered
 * SavedStateProvider through set, then emits values in insertion order. savedStateProvider wraps
 * saveState for a SavedStateRegistry.
 */
package unnamed;

import android.os.Binder;
import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import androidx.savedstate.SavedStateRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.core.os.BundleKt;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A simple storage of values that are written into a saved state {@link Bundle}.
 * <p>
 * Only values of the types listed in {@link #SUPPORTED_TYPES} can be stored.
 *
 */
public final class SavedStateHolder {

    public static final Companion COMPANION = new Companion();
    /**
     * Checked with Class.isInstance, so subclasses and implementations match, e.g. any
     * Serializable object; a null value is accepted separately.
     */
    public static final Class<?>[] SUPPORTED_TYPES = {
            boolean.class, boolean[].class, double.class, double[].class, int.class, int[].class, long.class, long[].class, String.class, String[].class, Binder.class, Bundle.class, byte.class, byte[].class, char.class, char[].class, CharSequence.class, CharSequence[].class, ArrayList.class, float.class, float[].class, Parcelable.class, Parcelable[].class, Serializable.class, short.class, short[].class, SparseArray.class, Size.class, SizeF.class
    };

    /**
     * Insertion-ordered, so saveState lists keys in the order they were first set; a repeated key
     * keeps its first position.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final Map<String, SavedStateRegistry.SavedStateProvider> savedStateProviders = new LinkedHashMap<>();
    public final Map<String, Object> restoredValues = new LinkedHashMap<>();
    public final Map<String, MutableLiveData<Object>> liveDataMap = new LinkedHashMap<>();
    public final SavedStateRegistry.SavedStateProvider savedStateProvider = () -> saveState(SavedStateHolder.this);

    public SavedStateHolder() {
    }

    public static final Class[] getSupportedTypes() {
        return SUPPORTED_TYPES;
    }

    public final SavedStateRegistry.SavedStateProvider getSavedStateProvider() {
        return this.savedStateProvider;
    }

    public final <T> void set(String key, T value) {
        if (COMPANION.isSupportedValue(value)) {
            Object obj = this.restoredValues.get(key);
            // Anything stored under the key that is not a RestoredValue is treated as absent.
            if (!(obj instanceof RestoredValue)) {
                obj = null;
            }
            RestoredValue restoredValue = (RestoredValue) obj;
            if (restoredValue != null) {
                // A key held as a RestoredValue is updated there and not added to values, so
                // saveState leaves it out of its lists.
                restoredValue.update(value);
            } else {
                this.values.put(key, value);
            }
            MutableLiveData<Object> mutableValue = this.liveDataMap.get(key);
            if (mutableValue != null) {
                mutableValue.setValue(value);
                return;
            }
            return;
        }
        // Reached only for a non-null value that matches no supported type.
        throw new IllegalArgumentException("Can't put value with type " + value.getClass() + " into saved state");
    }

    public static final Bundle saveState(final SavedStateHolder savedStateHolder) {
        // Iterates over a copy of the providers map. Each provider's Bundle is stored via set
        // under its own key, replacing any earlier value, before values is read.
        for (final Map.Entry entry : MapsKt.toMap(savedStateHolder.savedStateProviders).entrySet()) {
            savedStateHolder.set((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        // Builds keys and then values from the same key list, so index i of "values" belongs to
        // index i of "keys". For example, set("a", 1) then set("b", "x") yields keys [a, b] and
        // values [1, x].
        Set keys = savedStateHolder.values.keySet();
        Collection arrayList = new ArrayList(keys.size());
        final Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            arrayList.add((String) iterator.next());
        }
        final ArrayList list = (ArrayList) arrayList;
        Collection arrayList2 = new ArrayList(list.size());
        final Iterator iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            arrayList2.add(savedStateHolder.values.get((String) iterator2.next()));
        }
        return BundleKt.bundleOf(TuplesKt.to("keys", list), TuplesKt.to("values", (ArrayList) arrayList2));
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * A null value counts as supported.
         */
        public final boolean isSupportedValue(final Object o) {
            if (o == null) {
                return true;
            }
            for (final Class clazz : SavedStateHolder.getSupportedTypes()) {
                if (clazz.isInstance(o)) {
                    return true;
                }
            }
            return false;
        }
    }
}
