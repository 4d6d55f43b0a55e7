/*
 * An Android service that logs each bind request and answers it with a new
 * OperatorAssistantService, created from the application context and returned as the client's
 * binder.
 */
package com.symerex.client.googleassistantsupport

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.assistant.OperatorAssistantService
import com.symerex.client.connect.core.log.AppLogs

class MobiGoogleAssistantService : Service() {

    companion object {
        const val KATNISS_PACKAGE_NAME = "com.google.android.katniss"
    }

    override fun onBind(intent: Intent): IBinder? {
        AppLogs.getLog().d("MobiOperatorGoogleAssistantService", "onBind(intent=$intent)")
        // A fresh instance is built on every onBind call, so no state is shared between binds.
        val operatorAssistantService = OperatorAssistantService(applicationContext)


        return operatorAssistantService
    }
}
