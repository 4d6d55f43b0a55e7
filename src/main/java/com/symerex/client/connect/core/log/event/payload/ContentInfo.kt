package com.symerex.client.connect.core.log.event.payload

/** What a content event is about; [ReferrerCategoryType] names the kind of screen the content was found on. */
class ContentInfo {
    enum class ReferrerCategoryType {
        SEARCH,
        SUB_NAV_CHILD_PAGE
    }
}
