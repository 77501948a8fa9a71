/*
 * Part of the stand-in backend (see Backend): soft skills and their tests, and the forum (issue 6).
 */
package backend;

public class SoftSkillsForumEndpoints {

    SoftSkillsForumEndpoints(Backend backend) throws Exception {
    }
}
