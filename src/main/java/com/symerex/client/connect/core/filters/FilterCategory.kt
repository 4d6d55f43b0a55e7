package com.symerex.client.connect.core.filters

/** A group of content filters the user can pick from (a genre list, a rating list ...), with the name it shows. */
class FilterCategory(val id: String, val displayName: String, val options: List<String>)
