/*
 * Hosts the profile menu and rebuilds it from the configuration's menuProfile entries each time
 * the session LiveData emits, once ConfigRepository.loadConfigThen has finished.
 */
package br.com.evvenor.app.ui.menu

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import br.com.evvenor.app.R
import br.com.evvenor.app.databinding.FragmentProfileBinding
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository

class ProfileFragment : Fragment(R.layout.fragment_profile) {

    private lateinit var binding: FragmentProfileBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProfileBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed; the
        // rebuild reads the config's current value rather than a callback argument, so it relies
        // on loadConfigThen having filled that value.
        SessionRepository.session.observe(viewLifecycleOwner) {
            ConfigRepository.loadConfigThen {
                binding.profileMenu.rebuildMenu(ConfigRepository.mutableConfig.value!!.menuProfile)
            }
        }
    }
}
