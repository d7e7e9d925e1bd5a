/*
 * Central strings used across screens and tasks, so a change here applies everywhere they are
 * compared or shown.
 */
package app.config;

/**
 * The API server's root and the texts and keys that the screens and tasks share.
 */
public class ApiConstants {
    /**
     * Not final: it can come from the api.base.url system property or be reassigned at runtime,
     * and each request reads it when it is built.
     */
    public static String BASE_URL = System.getProperty("api.base.url", "http://localhost:8080/");

    public static final String PHONE_EXTRA = "phone";
    public static final String tripIdExtra = "tripId";

    public static final String NETWORK_ERROR_MESSAGE = "Could not reach the server. Please try again.";
    public static final String errorMessage = "Something went wrong. Please try again.";
    public static final String offlineMessage = "You seem to be offline.";
    public static final String callUnavailableMessage = "The driver's phone number is not available.";

    public static final String RIDE_STATUS_ACCEPTED = "accepted";
    public static final String RIDE_STATUS_ARRIVED = "arrived";
    public static final String RIDE_STATUS_STARTED = "started";
    public static final String RIDE_STATUS_COMPLETED = "completed";
    public static final String RIDE_STATUS_CANCELLED = "cancelled";
}
