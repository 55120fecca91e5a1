/*
 * Wraps the inflated profile menu layout, whose back button publishes an event asking for the
 * profile menu to be hidden, and hands its content container to the inherited init.
 */
package br.com.evvenor.app.ui.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import br.com.evvenor.app.databinding.LayoutMenuProfileBinding
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

class ProfileMenu(context: Context?, attrs: AttributeSet?) : BaseMenu(context, attrs) {

    init {
        val binding = LayoutMenuProfileBinding.inflate(LayoutInflater.from(context!!))

        addView(binding.root)

        binding.back.setOnClickListener {
            RxBus.publish(RxBusEvent.ShowHideProfileMenu(false))
        }

        init(false, true, binding.menuContent, true)
    }

    override val analyticsPrefix = "Seções"
}
