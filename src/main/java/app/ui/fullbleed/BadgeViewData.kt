/*
 * Groups full-bleed info and content with the badge and progress views showing them.
 */
package app.ui.fullbleed

import android.view.View
import android.widget.ProgressBar
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.presenters.BadgeView

/**
 * Views are reassignable; rootView may be null.
 */
data class BadgeViewData(
        val info: FullBleedInfo,
        var badgeView: BadgeView,
        var progressBar: ProgressBar,
        val content: ContentData, val disableUpcoming: Boolean, val rootView: View?)
