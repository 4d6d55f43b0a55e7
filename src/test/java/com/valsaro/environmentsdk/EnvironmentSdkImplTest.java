package com.valsaro.environmentsdk;

import static org.junit.Assert.assertEquals;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings come from assets/environment.json (Config.<ENV>.<key>), by way of the manifest's context provider. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentSdkImplTest {

    @Test
    public void readsKeysOfEachEnvironmentFromTheAsset() throws Exception {
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(AsdkContextProvider.class);
        EnvironmentSdkImpl sdk = EnvironmentSdkImpl.INSTANCE;

        assertEquals("http://localhost:18080/API_DAT_TOKEN", sdk.getEnvironmentConfig(Environment.PROD.name(), "API_DAT_TOKEN"));
        assertEquals("localhost:18080", sdk.getEnvironmentConfig(Environment.STAGING2.name(), "WEBVIEW_HOST"));
        // the empty key is how AsdkImpl and TMOAgentImpl check an environment: it answers ""
        assertEquals("", sdk.getEnvironmentConfig(Environment.PPD.name(), ""));
        try {
            sdk.getEnvironmentConfig("NOWHERE", "API_DAT_TOKEN");
            throw new AssertionError("an unknown environment must fail");
        } catch (ASDKException expected) {
        }
    }
}
