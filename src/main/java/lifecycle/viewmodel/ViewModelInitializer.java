package lifecycle.viewmodel;

import androidx.lifecycle.e0_2;

import functions.UnaryFunction;

import runtime.NullChecks;

/**
 * Pairs a view model class with the function that creates it from extras.
 *
 * @param <T> The type of ViewModel to be initialized.
 */
public final class ViewModelInitializer<T extends e0_2> {

    /**
     * The factory matches requests by exact equality against this class.
     */
    private final Class<T> modelClass;
    private final UnaryFunction<Extras, T> initializer;


    /**
     * @param clazz  The class of the ViewModel to be initialized.
     * @param initializer function that creates the ViewModel from extras.
     */
    public ViewModelInitializer(Class<T> clazz,
                                UnaryFunction<? super Extras, ? extends T> initializer) {

        NullChecks.checkParameter(clazz, "clazz");
        NullChecks.checkParameter(initializer, "initializer");

        this.modelClass = clazz;
        // The double cast removes the wildcards. This holds because the function only takes Extras
        // in and gives a T out.
        this.initializer = (UnaryFunction<Extras, T>) (UnaryFunction) initializer;
    }

    public final Class<T> getModelClass() {
        return modelClass;
    }

    public final UnaryFunction<Extras, T> getInitializer() {
        return initializer;
    }
}
