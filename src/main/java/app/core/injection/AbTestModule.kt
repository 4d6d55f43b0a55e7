/*
 * Dagger module that builds the experiment model for the dependency-provider scope. A
 * client-config experiment provider is created from the login controller, may be given an override
 * hash function, and is then registered with a new ExperimentModel.
 */
package app.core.injection

import android.content.Context
import app.core.experiment.ExperimentModel
import app.core.experiment.provider.ClientConfigExperimentProvider
import app.core.experiment.provider.ExperimentHashFunction
import app.core.overrides.AbTestingOverrides
import com.symerex.client.connect.core.login.LoginController
import dagger.Module
import dagger.Provides

@Module
class AbTestModule {

    @Provides
    @DependencyProviderScope
    fun provideExperimentModel(clientConfigExperimentProvider: ClientConfigExperimentProvider): ExperimentModel {
        val experimentModel = ExperimentModel()
        // Registration is the only way the model learns of the provider, and the scope keeps this
        // one model per component.
        experimentModel.addExperimentProvider(clientConfigExperimentProvider)
        return experimentModel
    }

    @Provides
    @DependencyProviderScope
    fun provideExperimentProvider(context: Context, loginController: LoginController): ClientConfigExperimentProvider {
        val provider = ClientConfigExperimentProvider(loginController)

        // if there is hash function override for ab testing use it!
        val jsonOverrideArray = AbTestingOverrides.getABTestingOverride(context)
        // A null or empty override array leaves the provider's own hash function in place; an
        // array with one or more elements replaces it.
        if ((jsonOverrideArray != null) && (jsonOverrideArray.length() > 0)) {
            provider.hashFunction = ExperimentHashFunction(jsonOverrideArray)
        }

        return provider
    }

}
