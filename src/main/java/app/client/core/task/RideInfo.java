/*
 * Static holders for a fare and an avatar URL, shared across classes.
 */
package app.client.core.task;

public class RideInfo {
    public static String fare;
    public static String avatarUrl;
}
