package lifecycle.viewmodel;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.g0_2;

import runtime.NullChecks;

/**
 * Factory that creates view models with the matching initializer.
 */
public final class ViewModelProviderFactory implements f0_2.b_2 {

    private final ViewModelInitializer<?>[] initializers;

    public ViewModelProviderFactory(ViewModelInitializer<?>... initializers) {
        NullChecks.checkParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public e0_2 a(Class modelClass) {
        return g0_2.a(this, modelClass);
    }

    @Override
    public <T extends e0_2> T b(Class<T> modelClass, Extras extras) {
        NullChecks.checkParameter(modelClass, "modelClass");
        NullChecks.checkParameter(extras, "extras");

        e0_2 viewModel = null;
        // There is no break, so a later initializer for the same class wins. If that one returns a
        // non-e0_2 value, the result is null.
        for (ViewModelInitializer<?> initializer : initializers) {
            // Classes are compared for exact equality, so a subclass never matches.
            if (NullChecks.areEqual(initializer.getModelClass(), modelClass)) {
                Object invoke = initializer.getInitializer().invoke(extras);
                if (invoke instanceof e0_2) {
                    viewModel = (e0_2) invoke;
                } else {
                    viewModel = null;
                }
            }
        }

        if (viewModel != null) {
            return (T) viewModel;
        }
        // Thrown both when no initializer matches and when the matching one returns something
        // other than an e0_2.
        throw new IllegalArgumentException(
                "No initializer set for given class " + modelClass.getName());
    }
}
