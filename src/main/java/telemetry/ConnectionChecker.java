/*
 * Lets callers ask, through one boolean method, whether something is connected.
 */
package telemetry;

public interface ConnectionChecker {
    boolean isConnected();
}
