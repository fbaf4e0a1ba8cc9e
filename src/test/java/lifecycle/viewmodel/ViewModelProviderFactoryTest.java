/*
 * Puts ViewModelProviderFactory, ViewModelInitializer and MutableCreationExtras behind a real
 * androidx ViewModelProvider. It checks which initializer wins when two register the same class,
 * that the extras reach the initializer, and how a class with no initializer fails.
 */
package lifecycle.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The factory behind a real androidx ViewModelProvider. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelProviderFactoryTest {
    static final CreationExtras.Key<String> NAME = new CreationExtras.Key<String>() { };

    static class Model extends ViewModel {
        final String name;

        Model(String name) {
            this.name = name;
        }
    }

    static class Other extends ViewModel { }

    @Test
    public void providerGetsWhatTheLastInitializerMakesFromTheExtras() {
        // Both initializers are for Model. The provider returns "b" and not "first", so the later
        // one is used.
        ViewModelProviderFactory factory = new ViewModelProviderFactory(
                new ViewModelInitializer<>(Model.class, extras -> new Model("first")),
                new ViewModelInitializer<>(Model.class, extras -> new Model(extras.get(NAME))));
        MutableCreationExtras given = new MutableCreationExtras();
        given.set(NAME, "a");
        // The copy starts with "a". Setting "b" on it leaves the original at "a", as the check
        // after provider.get shows.
        MutableCreationExtras extras = new MutableCreationExtras(given);
        assertEquals("a", extras.get(NAME));
        extras.set(NAME, "b");
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), factory, extras);

        assertEquals("b", provider.get(Model.class).name);
        assertEquals("a", given.get(NAME));
        // Other has no initializer, so get throws IllegalArgumentException with the class name in
        // its message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> provider.get(Other.class));
        assertEquals("No initializer set for given class " + Other.class.getName(), e.getMessage());
    }
}
