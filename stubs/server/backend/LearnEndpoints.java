/*
 * Part of the stand-in backend (see Backend): the Learn section: product menu, training modules, slides, tests and points, SMILE, daily quiz, special modules, test score progress (issue 5).
 */
package backend;

public class LearnEndpoints {

    LearnEndpoints(Backend backend) throws Exception {
    }
}
