/*
 * Declares a class that implements PlayImageListener and adds no members.
 */
package app.tmo.client

import core.common.PlayImageListener

class PlayImageUpdater : PlayImageListener
