/*
 * Collects the settings an agent needs: client, transaction and device identifiers, an environment
 * name and a push id. The setters for client id, environment and transaction id reject null or
 * empty input by throwing a system exception built by ExceptionHandler. The device and push id
 * setters accept any value. The fields are public, so assigning them directly skips these checks.
 */
package com.valsaro.tvisionsdk.activationcode.models;

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import lombok.SneakyThrows;

public class AgentConfigurator {

    public String clientId;
    public String transactionId;
    public String environment;
    public String deviceId;
    public String fcmId;

    public AgentConfigurator() {
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getFcmId() {
        return fcmId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @SneakyThrows
    public void setClientId(String clientId) {
        // An empty string fails just like null, but a blank string such as " " passes, because
        // only isEmpty is checked.
        if (clientId == null || clientId.isEmpty()) {
            ExceptionCode code = ExceptionCode.TMO_ERROR_NO_CLIENT_ID_FOUND;
            throw ExceptionHandler.getInstance()
                    .getSystemException(code, code.error_description);
        } else {
            this.clientId = clientId;
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @SneakyThrows
    public void setEnvironment(String environment) {
        if (environment == null || environment.isEmpty()) {
            ExceptionCode code = ExceptionCode.TMO_ERROR_NO_ENVIRONMENT_SET;
            throw ExceptionHandler.getInstance()
                    .getSystemException(code, code.error_description);
        } else {
            this.environment = environment;
        }
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    @SneakyThrows
    public void setTransactionId(String transactionId) {
        if (transactionId == null || transactionId.isEmpty()) {
            ExceptionCode code = ExceptionCode.TMO_ERROR_NO_TRANSACTION_ID_FOUND;
            throw ExceptionHandler.getInstance()
                    .getSystemException(code, code.error_description);
        } else {
            this.transactionId = transactionId;
        }
    }

}
