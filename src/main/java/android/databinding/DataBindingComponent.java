package android.databinding;

/**
 * The component that generated bindings receive. Every binding adapter of this app is static, so it
 * holds no adapter instances.
 */
public interface DataBindingComponent {
}
