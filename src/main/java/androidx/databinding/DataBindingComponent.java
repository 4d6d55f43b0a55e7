package androidx.databinding;

/**
 * The app's binding component, which the data binding compiler would generate. The app has no
 * instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
