package lifecycle.viewmodel;

import runtime.ConstructorMarker;
import runtime.NullChecks;

/**
 * Extras that can still be changed; starts as a copy of the given extras.
 */
public final class MutableCreationExtras extends Extras {

    public MutableCreationExtras(Extras initialExtras) {

        NullChecks.checkParameter(initialExtras, "initialExtras");
       // The entries of initialExtras are copied into this instance's map.
       getMap().putAll(initialExtras.getMap());
    }

    public MutableCreationExtras(Extras extras, int mask, ConstructorMarker marker) {
        // Mask bit 1 replaces the given extras with Empty. The no-argument constructor passes 1,
        // so it starts with no entries.
        this((mask & 1) != 0 ? Extras.Empty.INSTANCE : extras);
    }

    public final <T> void put2(Extras.Key<T> key, T value) {

        NullChecks.checkParameter(key, "key");

        // A key that is already present has its value replaced.
        getMap().put(key, value);

    }

    public MutableCreationExtras() {
        this(null, 1, null);
    }
}
