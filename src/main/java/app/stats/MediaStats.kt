package app.stats

/** A player session's stats (a type the session listeners receive). */
class MediaStats
