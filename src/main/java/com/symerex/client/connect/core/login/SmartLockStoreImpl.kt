/*
 * Turns Play services credential Tasks into Rx Single and Completable values. Retrieval asks for
 * password credentials and emits the credential found. Save and delete build a Credential from the
 * username and password with the supplied builder. Listeners are tied to the activity, so
 * callbacks stop once it stops.
 */
package com.symerex.client.connect.core.login

import android.app.Activity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.tasks.Task
import rx.Completable
import rx.Single

/** SmartLockStore on Play services' credentials client; the activity is the one the client serves. */
internal class SmartLockStoreImpl(
        private val activity: Activity,
        private val client: CredentialsClient,
        private val credentialBuilder: (username: String, password: String) -> Credential
) : SmartLockStore {

    override fun retrieveCredential(): Single<Credential> = Single.create { subscriber ->
        val request = CredentialRequest.Builder().setPasswordLoginSupported(true).build()
        // The request is sent anew for each subscriber.
        client.request(request)
                .addOnSuccessListener(activity) { subscriber.onSuccess(it.credential) }
                .addOnFailureListener(activity) { subscriber.onError(it) }
    }

    override fun saveCredential(username: String, password: String): Completable =
            client.save(credentialBuilder(username, password)).toCompletable()

    override fun deleteCredential(username: String, password: String): Completable =
            client.delete(credentialBuilder(username, password)).toCompletable()

    /**
     * The save or delete task has already started when this Completable is made. Subscribing only
     * attaches the listeners.
     */
    private fun Task<Void>.toCompletable(): Completable = Completable.fromEmitter { emitter ->
        addOnSuccessListener(activity) { emitter.onCompleted() }
        addOnFailureListener(activity) { emitter.onError(it) }
    }
}
