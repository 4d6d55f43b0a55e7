package h.i.a.c.a.paging

/**
 * Default starting offset.
 */
const val DEFAULT_OFFSET = 0

/**
 * Default page length
 */
const val DEFAULT_PAGE_LENGTH = 100
