package app.home.subnav

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valsaro.TVision.R

/** The sub-navigation page a home button tile opens, titled with the tile's name. */
class SubNavActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_nav)
        findViewById<TextView>(R.id.sub_nav_title).text = intent.getStringExtra("sub_navigation_page_title")
    }
}
