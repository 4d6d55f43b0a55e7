package app.core.experiment

import app.core.experiment.provider.ExperimentProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's A/B test assignments: the first provider that runs an experiment decides the variant.
 */
class ExperimentModel {

    private val providers = CopyOnWriteArrayList<ExperimentProvider>()

    fun addExperimentProvider(provider: ExperimentProvider) {
        providers.add(provider)
    }

    fun getVariant(experiment: String): String? = providers.firstNotNullOfOrNull { it.getVariant(experiment) }
}
