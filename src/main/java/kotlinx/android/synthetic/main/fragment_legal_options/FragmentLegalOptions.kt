package kotlinx.android.synthetic.main.fragment_legal_options

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valsaro.TVision.R

/**
 * The views of layout fragment_legal_options, as the Kotlin Android Extensions plugin made them for
 * a Fragment (Kotlin 2 no longer generates them): each looks its view up in the fragment's view, and
 * is null before the view exists or where the layout lacks it.
 */
val Fragment.mobile_legal_menu_option_privacy_policy_text: TextView?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_privacy_policy_text)

val Fragment.mobile_legal_menu_option_privacy_policy_separator: View?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_privacy_policy_separator)

val Fragment.mobile_legal_menu_option_terms_condition: TextView?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_terms_condition)

val Fragment.mobile_legal_menu_option_about_nielsen: TextView?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_about_nielsen)

val Fragment.mobile_legal_menu_option_about_nielsen_separator: View?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_about_nielsen_separator)

val Fragment.mobile_legal_menu_option_dns: TextView?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_dns)

val Fragment.mobile_legal_menu_option_dns_separator: View?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_dns_separator)

val Fragment.mobile_legal_menu_option_privacy_center: TextView?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_privacy_center)

val Fragment.mobile_legal_menu_option_privacy_center_separator: View?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_privacy_center_separator)

val Fragment.mobile_legal_menu_option_accessibility_statement: TextView?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_accessibility_statement)

val Fragment.mobile_legal_menu_option_accessibility_statement_separator: View?
    get() = view?.findViewById(R.id.mobile_legal_menu_option_accessibility_statement_separator)
