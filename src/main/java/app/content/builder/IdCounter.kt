/*
 * Holds the counter that ChannelBuilder's default id reads and advances.
 */
package app.content.builder

object IdCounter {
    var nextId = 1
}
