/*
 * Registers the app's generated binding mapper when constructed, so lookups through the merged
 * mapper reach the app's bindings.
 */
package android.databinding;

/**
 * The merged mapper that DataBindingUtil looks up: it joins the app's own mapper and, through that
 * mapper's dependencies, the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.draralor.vitaph1.DataBinderMapperImpl());
    }
}
