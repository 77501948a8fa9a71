/*
 * Part of the stand-in backend (see Backend): product availability: stock and display counts per store and day (issue 9).
 */
package backend;

public class AvailabilityEndpoints {

    AvailabilityEndpoints(Backend backend) throws Exception {
    }
}
