package app.core.experiment.provider

/** A source of A/B test assignments. */
interface ExperimentProvider {
    /** The variant this user gets in [experiment], or null when the source does not run it. */
    fun getVariant(experiment: String): String?
}
