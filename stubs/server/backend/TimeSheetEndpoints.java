/*
 * Part of the stand-in backend (see Backend): time in and out, the 31-day list, edits and deletes of the time sheet (issue 8).
 */
package backend;

public class TimeSheetEndpoints {

    TimeSheetEndpoints(Backend backend) throws Exception {
    }
}
