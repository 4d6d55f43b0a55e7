package core.common

/** Listener for play-image updates; it has no members that the app calls, so implementers add none. */
interface PlayImageListener
