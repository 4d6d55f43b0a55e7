package com.valsaro.networkhandler

import app.log.TmoLog as Logger
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import java.util.Collections
import java.util.SortedSet
import java.util.TreeSet
import java.util.concurrent.ArrayBlockingQueue

/**
 * All workers share one static input queue, so with more than one worker, operations can run at
 * the same time and finish out of order.
 */
class IOBroker private constructor(qCount: Int) {

    private var ioProcessorQueues: ArrayList<IoWorker>?
    /**
     * Asks every IO worker to stop once the operations queued before this call are done.
     */
    fun destroy() {
        for (ioProcessorQ in ioProcessorQueues.orEmpty()) {
            ioProcessorQ.terminate()
            inputQueue.add(TerminateOperation())
        }

    }

    init {
        ioProcessorQueues = ArrayList(qCount)

        // A qCount of zero starts no workers, so queued operations are never taken.
        for (i in 0 until qCount) {
            // One worker thread per IO queue.
            val ioWorker = IoWorker()
            ioProcessorQueues!!.add(ioWorker)
            val processor = Thread(ioWorker)
            processor.name = TAG + "_" + i
            processor.start()

        }
    }

    /**
     * A worker that takes this leaves its loop without calling it or touching any emitter.
     */
    class TerminateOperation : Operation()


    /**
     * An IO queue runnable that takes IO and processes them.
     */
    private inner class IoWorker : Runnable {
        private var running = true

        override fun run() {

            while (running || inputQueue.isNotEmpty()) {
                // take() blocks while the queue is empty, so a running flag cleared meanwhile is
                // seen only after the next operation arrives.
                val op = inputQueue.take()

                if (op is TerminateOperation) {
                    // Terminate operation that was taken from queue; terminate.
                    break
                }

                try {
                    Logger.d("Starting Op:    " + op.name)
                    val start = System.currentTimeMillis()
                    op.executionState = RUNNING


                    op.call()
                    op.status = 1000
                    op.executionState = FINISHED
                    // A null response becomes an error, so a subscriber gets either one value and
                    // completion, or one error.
                    if (op.response != null) {
                        op.emitter?.onNext(op.response!!)
                        op.emitter?.onComplete()
                    } else {
                        op.status = 1300
                        op.emitter?.onError(ASDKException(String.format(NULL_RESPONSE_EXCEPTION, op.callable?.javaClass?.name)))
                    }
                    Logger.d("ReqTime: " + (System.currentTimeMillis() - start))
                } catch (e: Exception) {
                    op.status = 1300
                    op.emitter?.onError(e)
                }

                // The name is released only after the operation ends, so a same-named request is
                // rejected while this one waits or runs.
                if (op.preventDuplicates && op.name != null) {
                    duplicatesSet.remove(op.name)
                }
                Logger.d("Ending Operation: " + op.name)
            }
        }

        fun terminate() {
            running = false
        }
    }

    companion object {
        val DEBUG = true
        private val TAG: String = IOBroker::class.java.simpleName


        private val DEFAULT_Q_SIZE = 150
        private val DEFAULT_IO_QS = 1

        private val NULL_RESPONSE_EXCEPTION = "IOBroker: Null response from call. %s"
        private var ioBroker: IOBroker? = null

        /**
         * Names of the queued operations that prevent duplicates.
         */
        private val duplicatesSet: SortedSet<String>
        private val inputQueue: ArrayBlockingQueue<Operation>

        init {
            // Synchronized because callers add names while worker threads remove them.
            duplicatesSet = Collections.synchronizedSortedSet(TreeSet<String>())

            inputQueue = ArrayBlockingQueue<Operation>(DEFAULT_Q_SIZE)
        }

        /**
         * Adds an operation to the shared input queue.
         * @param op The operation to add to the input queue.
         * @return True if the operation was queued.
         */
        fun addOperation(op: Operation): Boolean {

            if (op.preventDuplicates && op.name != null) {

                // add() returns false when the name is already present; that is the whole
                // duplicate test.
                if (duplicatesSet.add(op.name!!)) {
                    op.isAdded = true
                    // ArrayBlockingQueue.add throws IllegalStateException rather than blocking
                    // once 150 operations are pending.
                    try {
                        inputQueue.add(op)
                    } catch (e: IllegalStateException) {
                        duplicatesSet.remove(op.name)
                        op.isAdded = false
                        throw e
                    }
                    op.executionState = IN_QUEUE
                    Logger.d("Added operation " + op.name + " to queue.")
                } else {
                    Logger.d("Operation       " + op.name + " already queued.")
                    op.isAdded = false
                    return false
                }

            } else {
                inputQueue.add(op)
                op.executionState = IN_QUEUE

            }

            op.isAdded = true
            return true
        }

        /**
         * qCount matters only on the first call; later calls return the existing broker unchanged.
         */
        fun getInstance(qCount: Int): IOBroker? {
            if (ioBroker == null)
                ioBroker = IOBroker(qCount)
            return ioBroker
        }

        fun getInstance(): IOBroker? {
            return if (ioBroker == null)
                // The default is one worker, so operations run one at a time in queue order.
                getInstance(DEFAULT_IO_QS)
            else
                ioBroker
        }

        /**
         * Undefined execution state.
         */
        val UNDEFINED = 1400

        /**
         * The operation is queued in the IO broker; it has not yet started execution
         * (i.e. [Operation.call] has yet to be called).
         */
        val IN_QUEUE = UNDEFINED + 1

        /**
         * The [Operation.call] method is currently executing.
         */
        val RUNNING = IN_QUEUE + 1

        /**
         * The [Operation.call] method has returned. The operation however may
         * not have executed successfully.
         */
        val FINISHED = RUNNING + 1
    }
}
