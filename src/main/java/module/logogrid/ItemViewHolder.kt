package module.logogrid

import android.view.View
import android.widget.ImageView
import com.valsaro.TVision.R
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder

/** An item shown by its logo; the logo opens the item. */
open class ItemViewHolder(view: View) : BaseModuleViewHolder(view) {
    val parent: View? = view.findViewById(R.id.root)
    private val logo: ImageView = view.findViewById(R.id.cell_thumb)

    override fun getImageView(): ImageView = logo

    override fun getDetailsNavigationView(): View = logo
}
