package app.mediasession.ui

/** The screen that shows a player session; a session made with one is a full-screen session. */
interface UiActionsCallback
