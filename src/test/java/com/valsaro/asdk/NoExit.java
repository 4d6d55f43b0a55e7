package com.valsaro.asdk;

import java.security.Permission;

/**
 * The crash handler AsdkImpl installs ends the process once the crash is recorded; every agent a
 * test or the app's start creates installs it again. In the test JVM that would end the whole run,
 * so System.exit is refused here and the crash stays recorded.
 */
public final class NoExit {

    private NoExit() {
    }

    @SuppressWarnings("removal")
    public static synchronized void install() {
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        }
    }
}
