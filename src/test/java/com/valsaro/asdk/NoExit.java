package com.valsaro.asdk;

import java.security.Permission;

/**
 * The crash handler AsdkImpl installs ends the process once the crash is recorded; every agent a
 * test or the app's start creates installs it again. In the test JVM that would end the whole run,
 * so the agent's System.exit is refused here (the test runner's own exit is not) and the crash stays
 * recorded.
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
                    for (StackTraceElement caller : Thread.currentThread().getStackTrace()) {
                        if (caller.getClassName().equals(AsdkImpl.class.getName())) {
                            throw new SecurityException("exit " + status);
                        }
                    }
                }
            });
        }
    }
}
