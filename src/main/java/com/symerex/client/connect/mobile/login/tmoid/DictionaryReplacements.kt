package com.symerex.client.connect.mobile.login.tmoid

import app.core.config.dictionary.ClientDictionary

/** The dictionary text of [id] with each key of [replacements] (such as "{CATEGORY}") replaced by its value. */
internal fun ClientDictionary.getStringReplaced(id: Int, replacements: Map<String, String>): String =
    replacements.entries.fold(getString(id)) { text, (key, value) -> text.replace(key, value) }
