/*
 * Hosts the sections menu and rebuilds it from the remote config's menuNav list on every session
 * emission. While the fragment is resumed, it also listens on RxBus for submenu events and passes
 * each event's label and sub view to showSubs. The subscription is disposed in onPause, so only a
 * visible fragment reacts to these events and repeated resumes do not stack subscribers.
 */
package br.com.evvenor.app.ui.menu

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import br.com.evvenor.app.databinding.FragmentSectionsBinding
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import io.reactivex.disposables.Disposable

class SectionsFragment : Fragment() {

    /**
     * Null until the first onResume; each onResume replaces it with a new subscription.
     */
    private var subMenuListener: Disposable? = null
    private lateinit var binding: FragmentSectionsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSectionsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rebuild the sections menu whenever the session changes
        SessionRepository.session.observe(viewLifecycleOwner) {
            ConfigRepository.loadRemoteConfig {
                binding.sectionsMenu.rebuildMenu(it.menuNav)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Sub menu listener
        subMenuListener = RxBus.listen(RxBusEvent.ShowSectionsSubMenuContent::class.java)
            .subscribe { ev -> binding.sectionsMenu.showSubs(ev.label, ev.sub as LinearLayout) }
    }

    override fun onPause() {
        super.onPause()

        RxBus.checkAndRemoveDisposable(subMenuListener)
    }
}
