/*
 * Defines a file-private constant that names the url_templates shared preferences file.
 */
package app.core.injection

private const val URL_TEMPLATE_PREFERENCES_NAME = "url_templates"
