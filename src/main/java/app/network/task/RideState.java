/*
 * A single static slot for a ride request id, shared between classes.
 */
package app.network.task;

public class RideState {
    public static String requestId;
}
