package lifecycle.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

/**
 * Factory that creates view models with the matching initializer.
 */
public final class ViewModelProviderFactory implements ViewModelProvider.Factory {

    private final ViewModelInitializer<?>[] initializers;

    public ViewModelProviderFactory(ViewModelInitializer<?>... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return ViewModelProvider.Factory.super.create(modelClass);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");

        ViewModel viewModel = null;
        // There is no break, so a later initializer for the same class wins. If that one returns a
        // non-ViewModel value, the result is null.
        for (ViewModelInitializer<?> initializer : initializers) {
            // Classes are compared for exact equality, so a subclass never matches.
            if (Intrinsics.areEqual(initializer.getModelClass(), modelClass)) {
                Object created = initializer.getInitializer().invoke(extras);
                if (created instanceof ViewModel) {
                    viewModel = (ViewModel) created;
                } else {
                    viewModel = null;
                }
            }
        }

        if (viewModel != null) {
            return (T) viewModel;
        }
        // Thrown both when no initializer matches and when the matching one returns something
        // other than a ViewModel.
        throw new IllegalArgumentException(
                "No initializer set for given class " + modelClass.getName());
    }
}
