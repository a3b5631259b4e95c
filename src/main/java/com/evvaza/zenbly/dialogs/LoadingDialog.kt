/*
 * Keeps the dialog's title, animation, button and colours in fields and redraws all of them
 * through bind. The title and animation come from the arguments that newInstance stores. A setter
 * called before the view exists only updates its field, and bind in onViewCreated applies it
 * later. Once the view exists, each setter redraws at once.
 */
package com.evvaza.zenbly.dialogs

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.evvaza.zenbly.R

/**
 * The progress dialog that BaseActivity shows and updates: a spinner, a title and an optional
 * button.
 */
class LoadingDialog : DialogFragment() {

    enum class MoleAnimations {
        LOADING
    }

    private var title: String = ""
    private var animation: MoleAnimations = MoleAnimations.LOADING
    private var listener: View.OnClickListener? = null
    private var buttonText: String? = null
    @ColorRes
    private var windowColor: Int = R.color.loading_dialog_bg
    @ColorRes
    private var viewColor: Int = R.color.loading_dialog_bg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(KEY_TITLE) ?: ""
        // valueOf throws for a name that is not a MoleAnimations constant. Without arguments, the
        // LOADING name is used.
        animation = MoleAnimations.valueOf(arguments?.getString(KEY_ANIMATION) ?: MoleAnimations.LOADING.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
    }

    fun updateText(text: String) {
        title = text
        bind()
    }

    fun updateAnimation(animation: MoleAnimations) {
        this.animation = animation
        bind()
    }

    /**
     * The button shows only while it has a text.
     */
    fun setButtonAction(listener: View.OnClickListener?, text: String?) {
        this.listener = listener
        buttonText = text
        bind()
    }

    fun setBackground(@ColorRes color: Int) {
        windowColor = color
        bind()
    }

    fun setBackgroundColor(@ColorRes color: Int) {
        viewColor = color
        bind()
    }

    private fun bind() {
        // Before the view is created, or after it is destroyed, this returns without drawing, and
        // the fields keep the values for the next bind.
        val root = view ?: return
        root.findViewById<TextView>(R.id.loading_text)?.text = title
        root.findViewById<ProgressBar>(R.id.loading_progress)?.visibility =
            if (animation == MoleAnimations.LOADING) View.VISIBLE else View.GONE
        root.findViewById<Button>(R.id.loading_button)?.apply {
            text = buttonText
            setOnClickListener(listener)
            // A null text hides the button, but an empty string still shows it.
            visibility = if (buttonText != null) View.VISIBLE else View.GONE
        }
        root.setBackgroundColor(ContextCompat.getColor(root.context, viewColor))
        // dialog is null when the fragment is not shown as a dialog, and then only the root colour
        // is applied.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(root.context, windowColor)))
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_ANIMATION = "animation"

        /**
         * Only the title and animation are stored in the arguments. The button and colours live
         * only in fields.
         */
        fun newInstance(title: String, animation: MoleAnimations): LoadingDialog {
            val dialog = LoadingDialog()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_ANIMATION, animation.name)
            dialog.arguments = args
            return dialog
        }
    }
}
