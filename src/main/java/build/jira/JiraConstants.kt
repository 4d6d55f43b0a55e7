package build.jira

// Groups: 1 = four-part version number, 2 = project id, 3 = flavor
val JIRA_VERSION_REGEX = "((?:\\.?\\d+){4})\\.(android(?:\\.ci)?)\\.(\\w+)".toRegex()

const val ANDROID_PROJECT = "ANDROID"
const val CI_PROJECT = "CI"

const val DOT_ANDROID_DOT = ".android."
const val DOT_ANDROID_DOT_CI_DOT = ".android.ci."

/**
 * Setter is private, so only this file can reassign it.
 */
var ALL_FLAVORS = "all"
    private set
