/*
 * A CreationExtras subclass whose key map can still be written after construction. Each
 * constructor copies the entries of a source extras into the map, set adds or replaces an entry,
 * and get reads from the same map.
 */
package lifecycle.viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Extras that can still be changed; starts as a copy of the given extras.
 */
public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras(CreationExtras initialExtras) {

        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
       getMap$lifecycle_viewmodel_release().putAll(initialExtras.getMap$lifecycle_viewmodel_release());
    }

    /**
     * A mask with bit 1 set swaps in the empty extras, so the no-argument constructor starts with
     * no entries.
     */
    public MutableCreationExtras(CreationExtras extras, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CreationExtras.Empty.INSTANCE : extras);
    }

    public final <T> void set(CreationExtras.Key<T> key, T value) {

        Intrinsics.checkNotNullParameter(key, "key");

        getMap$lifecycle_viewmodel_release().put(key, value);

    }

    @Override
    public <T> T get(CreationExtras.Key<T> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A key that is absent yields null.
        return (T) getMap$lifecycle_viewmodel_release().get(key);
    }

    public MutableCreationExtras() {
        this(null, 1, null);
    }
}
