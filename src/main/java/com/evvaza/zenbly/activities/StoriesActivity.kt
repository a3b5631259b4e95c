/*
 * Displays one story from the list cached in App.preference, chosen by the "position" extra,
 * showing its author, text and image.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.utils.displayImageFromUrl

/**
 * Shows the story at "position" of the stories the feed last loaded.
 */
class StoriesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stories)
        setupToolbar()
        displayBackNavigation()
        // getOrNull turns a missing list or an out-of-range position into null, so the screen
        // opens with empty text instead of crashing. A missing extra reads as 0, which is the
        // first story.
        val story = App.preference?.storiesList?.getOrNull(intent.getIntExtra("position", 0))
        findViewById<TextView>(R.id.tv_name).text = story?.user_name?.capitalize() ?: ""
        findViewById<TextView>(R.id.tv_description).text = story?.description ?: ""
        displayImageFromUrl(findViewById<ImageView>(R.id.im_story), story?.image)
    }
}
