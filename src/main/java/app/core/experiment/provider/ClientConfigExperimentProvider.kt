package app.core.experiment.provider

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import core.ModelRegistry

/**
 * Runs the experiments of the client config, for signed-in users only. An experiment "x" is the
 * config key "experiment_x" holding its variants, comma-separated; users are spread evenly over them
 * by their active profile.
 */
class ClientConfigExperimentProvider(private val loginController: LoginController) : ExperimentProvider {

    var hashFunction = ExperimentHashFunction()

    override fun getVariant(experiment: String): String? {
        if (loginController.getLoginStatus() != LoginStatus.LoggedIn) return null
        val variants = ModelRegistry.getClientConfig().getString(KEY_PREFIX + experiment)
            ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
        if (variants.isNullOrEmpty()) return null
        val userKey = AppManager.getDependencyProvider().provideProfileManager().getActiveProfileId()
        if (userKey.isNullOrEmpty()) return null
        return variants[hashFunction.bucket(experiment, userKey) * variants.size / ExperimentHashFunction.BUCKETS]
    }

    private companion object {
        const val KEY_PREFIX = "experiment_"
    }
}
