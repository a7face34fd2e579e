/*
 * Checks that a PreferenceStore item of each supported type returns its default while unset, and
 * that a value written through one store is read back by a new store of the same name; other types
 * must be refused with UnsupportedOperationException.
 */
package com.dradaria.infra.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private static <T> void assertStored(Class<T> type, T defaultValue, T value) {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication(), "test_store");
        // The key carries the type's simple name, so all types share one store name without
        // overwriting each other.
        PreferenceItem<T> item = store.createItem(type, "key_" + type.getSimpleName(), defaultValue);
        assertEquals(defaultValue, item.getValue());
        item.setValue(value);
        // A second store of the same name reads what the first wrote.
        PreferenceStore reopened = new PreferenceStore(RuntimeEnvironment.getApplication(), "test_store");
        assertEquals(value, reopened.createItem(type, "key_" + type.getSimpleName(), defaultValue).getValue());
    }

    @Test
    public void everySupportedTypeIsStoredAndReadBack() {
        assertStored(String.class, "none", "text");
        assertStored(Integer.class, 0, 42);
        assertStored(Boolean.class, false, true);
        assertStored(Float.class, 0f, 1.5f);
        // 1L << 40 lies beyond the int range, so reading it back shows Long values are not
        // narrowed to int.
        assertStored(Long.class, 0L, 1L << 40);
        // The concrete HashSet class is accepted here, while the Set interface is refused in the
        // next test.
        assertStored(HashSet.class, new HashSet<>(), new HashSet<>(Arrays.asList("a", "b")));
    }

    @Test
    public void anUnsupportedTypeIsRefused() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication(), "test_store");
        for (Class<?> type : Arrays.asList(Double.class, Set.class)) {
            try {
                store.createItem(type, "key", null);
                fail(type + " accepted");
            } catch (UnsupportedOperationException expected) {
            }
        }
    }
}
