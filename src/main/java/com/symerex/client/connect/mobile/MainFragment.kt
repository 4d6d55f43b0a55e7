package com.symerex.client.connect.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.ActivityDelegateFragment
import com.valsaro.TVision.R

/**
 * The mobile shell's content: the loading screen shown while the app starts.
 */
class MainFragment : ActivityDelegateFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main, container, false)
}
