package lifecycle.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a view model class with the function that creates it from extras.
 *
 * @param <T> The type of ViewModel to be initialized.
 */
public final class ViewModelInitializer<T extends ViewModel> {

    /**
     * The factory matches requests by exact equality against this class.
     */
    private final Class<T> modelClass;
    private final Function1<CreationExtras, T> initializer;


    /**
     * @param clazz  The class of the ViewModel to be initialized.
     * @param initializer function that creates the ViewModel from extras.
     */
    public ViewModelInitializer(Class<T> clazz,
                                Function1<? super CreationExtras, ? extends T> initializer) {

        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");

        this.modelClass = clazz;
        // The double cast removes the wildcards. This holds because the function only takes Extras
        // in and gives a T out.
        this.initializer = (Function1<CreationExtras, T>) (Function1) initializer;
    }

    public final Class<T> getModelClass() {
        return modelClass;
    }

    public final Function1<CreationExtras, T> getInitializer() {
        return initializer;
    }
}
