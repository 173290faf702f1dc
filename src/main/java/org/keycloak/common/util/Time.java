/*
 * Supplies the current wall-clock time as whole epoch seconds, truncated.
 */
package org.keycloak.common.util;

public class Time {

    public static int currentTime() { return (int) (System.currentTimeMillis() / 1000); }
}
