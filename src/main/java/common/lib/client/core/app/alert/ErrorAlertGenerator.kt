package common.lib.client.core.app.alert

/**
 * The content of an error alert: message and title (string resources), the diagnostic code shown
 * with it (null for none) and the message with the code appended.
 */
interface ErrorAlertGenerator {
    val message: Int
    val title: Int
    val code: String?
    val messageWithCode: String
}
