package androidx.databinding;

/**
 * The app's binding mapper, which the data binding compiler would generate: DataBindingUtil loads it
 * by this name, and it merges the mappers of the modules whose layouts use data binding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valsaro.nalactivitysdk.DataBinderMapperImpl());
        addMapper(new com.valsaro.pushhandlersdk.DataBinderMapperImpl());
        addMapper(new com.valsaro.signupsdk.DataBinderMapperImpl());
        addMapper(new com.valsaro.tvisionsdk.DataBinderMapperImpl());
        addMapper(new com.valsaro.TVision.DataBinderMapperImpl());
    }
}
