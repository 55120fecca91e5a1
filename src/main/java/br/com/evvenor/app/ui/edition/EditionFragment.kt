/*
 * Runs an edition screen with two tabs, last editions and my editions, and puts a newly built
 * LastEditions or MyEditions view into binding.content whenever the tab changes. The root stays
 * invisible until ConfigRepository.loadConfigThen calls back; the callback then refreshes the
 * connection-dependent panels and opens the last editions tab. Session LiveData updates refresh
 * the profile header and call checkForConnection again. ShowAuthError events on RxBus are only
 * heard between onResume and onPause, and they replace the edition area with the auth error panel.
 */
package br.com.evvenor.app.ui.edition

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.databinding.FragmentEditionBinding
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.edition.lastEditions.LastEditions
import br.com.evvenor.app.ui.edition.myEditions.MyEditions
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.observeOnce

import io.reactivex.disposables.Disposable

import timber.log.Timber

class EditionFragment : Fragment() {

    private lateinit var binding: FragmentEditionBinding

    /**
     * Which tab is on screen: 0 for none, 1 for last editions, 2 for my editions. The select
     * methods skip rebuilding when their tab is already current.
     */
    private var selectedTab = 0
    /**
     * Subscription made in onResume and disposed in onPause, so auth error events are not handled
     * while the fragment is paused.
     */
    private var authErrorListener: Disposable? = null
    /**
     * Set through setAutoOpen. It is read when config finishes loading and by canAutoOpenEdition,
     * and selectLastEditions clears it once it has built the list, so it applies to a single list
     * build.
     */
    private var autoOpenEditionRequested = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {

        binding = FragmentEditionBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets to 0 so that, when the view is recreated, selectLastEditions passes its
        // selectedTab != 1 guard and fills the new empty content.
        selectedTab = 0

        binding.loading.visibility = View.VISIBLE

        binding.tabLastEditions.setOnClickListener {
            selectLastEditions()
            checkForConnection()
        }

        binding.tabMyEditions.setOnClickListener {
            // Access is refused only while online. For example, a connected user who is logged in
            // but not a subscriber gets the auth error, while an offline user always gets the my
            // editions list.
            if (FolhaApplication.isConnected() && (!SessionRepository.isUserLoggedIn() || !SessionRepository.isUserSubscriber() || !SessionRepository.userHasEdition()) ) {
                RxBus.publish(RxBusEvent.ShowAuthError)
            } else {
                selectMyEditions()
            }
        }

        binding.searchButton.setOnClickListener {
            if (FolhaApplication.isConnected() && (!SessionRepository.isUserLoggedIn() || !SessionRepository.isUserSubscriber() || !SessionRepository.userHasEdition()) ) {
                RxBus.publish(RxBusEvent.ShowAuthError)
            } else {
                binding.searchBottomSheet.expand()
            }
        }

        binding.searchBackground.setOnClickListener {
            binding.searchBottomSheet.hide()
        }

        binding.searchBottomSheet.setBackgroundView(binding.searchBackground)

        binding.header.profile.setOnClickListener {
            RxBus.publish(RxBusEvent.ShowHideProfileMenu(true))
        }

        binding.header.profileLogged.visibility = View.GONE
        binding.header.profileNotLogged.visibility = View.VISIBLE

        SessionRepository.session.observe(viewLifecycleOwner) {

            if (!FolhaApplication.initial.isBlank()) {

                binding.header.profileLogged.text = FolhaApplication.initial

                binding.header.profileLogged.visibility = View.VISIBLE

                binding.header.profileNotLogged.visibility = View.GONE

            } else {

                binding.header.profileLogged.visibility = View.GONE

                binding.header.profileNotLogged.visibility = View.VISIBLE

            }

        }

        // Tied to the view lifecycle, so it is removed with the view; isAdded skips any call while
        // the fragment is detached.
        SessionRepository.session.observe(viewLifecycleOwner) {
            if (isAdded) {
                checkForConnection()
            }
        }


        binding.loginLink.setOnClickListener {
            RxBus.publish(RxBusEvent.MenuNavigationRequestEvent(RxBusEvent.MENU_INTERACTION_TYPE_AUTH, RxBusEvent.MENU_INTERACTION_OPEN_INTERNAL_WEBVIEW, "https://paywall.newspaper.example/login?return_url=https://www.newspaper.example&service=app"))
        }

        binding.subscribeButton.setOnClickListener {
            RxBus.publish(RxBusEvent.MenuNavigationRequestEvent(RxBusEvent.MENU_INTERACTION_TYPE_LINK, RxBusEvent.MENU_INTERACTION_OPEN_INTERNAL_WEBVIEW, "https://subscriptions.newspaper.example/"))
        }

        binding.loading.visibility = View.GONE

        // Hidden until config arrives, so the tabs are never shown in a half-ready state.
        binding.root.visibility = View.INVISIBLE

        ConfigRepository.loadConfigThen {

            binding.root.visibility = View.VISIBLE

            checkForConnection()

            // When auto-open is requested, building the list waits for one session emission so
            // that canAutoOpenEdition reads the current login and edition state.
            if (autoOpenEditionRequested) {
                SessionRepository.session.observeOnce(requireActivity()) {
                    selectLastEditions()
                }
            } else {
                selectLastEditions()
            }
        }

    }

    override fun onResume() {

        // Hides the edition area and shows the auth panel. checkForConnection hides that panel
        // again, so any later session change or tab click clears it.
        authErrorListener = RxBus.listen(RxBusEvent.ShowAuthError::class.java).subscribe {
            binding.authError.visibility = View.VISIBLE
            binding.edition.visibility = View.GONE
        }

        super.onResume()

    }

    override fun onPause() {

        RxBus.checkAndRemoveDisposable(authErrorListener)

        super.onPause()

    }

    /**
     * Public and callable from outside, so it returns early if called before onCreateView has set
     * binding.
     */
    public fun checkForConnection() {

        if (!this::binding.isInitialized) {
            return
        }

        // Cleared first so that every re-check starts without the auth error panel.
        binding.authError.visibility = View.GONE

        if (FolhaApplication.isConnected()) {

            if (SessionRepository.userHasEdition()) {
                binding.edition.visibility = View.VISIBLE
            } else {
                binding.edition.visibility = View.GONE
            }

            if (SessionRepository.isUserLoggedIn()) {
                binding.loginLink.visibility = View.GONE
            } else {
                binding.loginLink.visibility = View.VISIBLE
            }

            binding.edition.visibility = View.VISIBLE
            binding.searchButton.visibility = View.VISIBLE
            binding.connectionError.visibility = View.GONE

        } else {

            // While offline, only the last editions tab is blanked and gets the connection error.
            // The my editions list is left in place.
            if (selectedTab == 1) {

                binding.edition.visibility = View.VISIBLE
                binding.searchButton.visibility = View.INVISIBLE
                binding.connectionError.visibility = View.VISIBLE

                //deixa a lista em branco
                binding.content.removeAllViews()

            }

            // While offline, this re-runs every 500 ms on the main looper until a check finds a
            // connection, and then it stops posting.
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    checkForConnection()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }, 500)

        }

    }

    private fun selectLastEditions() {

        if (selectedTab != 1) {

            AnalyticsHelper.trackLastEditions()

            binding.content.removeAllViews()

            // The auto-open flag is read here, before the flag is reset below. Auto-open needs
            // login, an edition, and a pending request.
            binding.content.addView(LastEditions(requireContext(), requireActivity(), null, canAutoOpenEdition()))

            binding.tabLastEditionsLine.visibility = View.VISIBLE
            binding.tabMyEditionsLine.visibility = View.INVISIBLE

            selectedTab = 1

            autoOpenEditionRequested = false
        }

    }

    private fun canAutoOpenEdition() = SessionRepository.isUserLoggedIn() && SessionRepository.userHasEdition() && autoOpenEditionRequested

    private fun selectMyEditions() {

        if (selectedTab != 2) {

            AnalyticsHelper.trackMyEditions()

            binding.content.removeAllViews()

            binding.content.addView(MyEditions(requireContext(), requireActivity(), null))

            binding.tabMyEditionsLine.visibility = View.VISIBLE
            binding.tabLastEditionsLine.visibility = View.INVISIBLE

            selectedTab = 2

        }

    }

    /**
     * Only has an effect if it is called before selectLastEditions next builds the list, either
     * when config loads or when a later switch from another tab happens.
     */
    fun setAutoOpen(autoOpenEdition: Boolean) {
        this.autoOpenEditionRequested = autoOpenEdition
    }

}
