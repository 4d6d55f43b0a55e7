/*
 * Splits a Jira version tag into version, project id and flavor using the shared regex, and checks
 * whether the flavor is the all-flavors value.
 */
package build.jira

class JiraVersionTag(private val jiraTag: String) {

    val version: String
    val projectId: String
    val flavor: String

    init {
        val matchResult =
            JIRA_VERSION_REGEX.matchEntire(jiraTag)
                ?: error(
                    "Invalid Jira Version " + jiraTag +
                        ". Should be of format:  #.#.#.#.ANDROID(.CI)?.FLAVOR"
                )

        version = matchResult.groupValues[1]
        projectId = matchResult.groupValues[2]
        flavor = matchResult.groupValues[3]
    }

    fun includesAllFlavors(): Boolean {
        // The match ignores case, so a flavor of ALL also counts.
        return ALL_FLAVORS.equals(flavor, ignoreCase = true)
    }

    fun log() {
        println("JiraVersionTag: " + jiraTag + " version: " + version + " projectId: " + projectId + " flavor: " + flavor)
    }
}
