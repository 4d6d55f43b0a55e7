package app.mediasession.log

/** The log a player session reports with its stats (a type the session listeners receive). */
class MediaLog
