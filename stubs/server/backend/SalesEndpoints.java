/*
 * Part of the stand-in backend (see Backend): stores, sales entries and leave (issue 7).
 */
package backend;

public class SalesEndpoints {

    SalesEndpoints(Backend backend) throws Exception {
    }
}
