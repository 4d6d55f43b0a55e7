package app.startup.tasks

import com.symerex.client.connect.core.log.AppLogs
import rx.Completable

/**
 * Builds one Completable from groups of startup tasks: each group starts when the one before it has
 * completed, and an error in any task ends the whole sequence with that error.
 */
class TaskSequence {

    interface Builder<T : StartupTask> {
        /** Adds tasks that run one after the other. */
        fun inSequence(vararg tasks: T): Builder<T>

        fun inSequence(tasks: List<T>): Builder<T>

        /** Adds tasks that run at the same time; the group completes when all of them have. */
        fun inParallel(vararg tasks: T): Builder<T>

        fun buildCompletable(): Completable
    }

    class SequenceBuilder<T : StartupTask> : Builder<T> {

        private val groups = mutableListOf<Completable>()

        override fun inSequence(vararg tasks: T): Builder<T> = inSequence(tasks.asList())

        override fun inSequence(tasks: List<T>): Builder<T> {
            groups.add(Completable.concat(tasks.map { run(it) }))
            return this
        }

        override fun inParallel(vararg tasks: T): Builder<T> {
            groups.add(Completable.merge(tasks.map { run(it) }))
            return this
        }

        override fun buildCompletable(): Completable = Completable.concat(groups.toList())

        private fun run(task: T): Completable = Completable.defer {
            val name = task.javaClass.simpleName
            if (task.isCompleted()) {
                AppLogs.getLog().d(SEQ_TAG, "{} already completed", name)
                Completable.complete()
            } else {
                AppLogs.getLog().d(SEQ_TAG, "{} started", name)
                task.execute().doOnCompleted { AppLogs.getLog().d(SEQ_TAG, "{} completed", name) }
            }
        }
    }
}
