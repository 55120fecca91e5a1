/*
 * Custom frame that inflates the snackbar layout into itself as its child, so a layout only needs
 * this one view.
 */
package br.com.evvenor.app.ui.tabConfig

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import br.com.evvenor.app.R

class SnackbarView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tabconfigsnackbar, this, true)
    }

}
