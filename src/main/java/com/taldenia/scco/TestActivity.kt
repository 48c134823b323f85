/*
 * Tabbed screen whose whole view comes from the activity_test layout.
 */
package com.taldenia.scco

import android.app.TabActivity
import android.os.Bundle

class TestActivity : TabActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android throws if an onCreate override skips this superclass call.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }
}
