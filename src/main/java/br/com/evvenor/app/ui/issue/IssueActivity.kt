/*
 * Shows one edition as swipeable pages: one page per item in portrait, or two-page spreads in
 * landscape once the orientation changes. onCreate reads the issue from the intent extras, and
 * init wires up the toolbar and RxBus listeners. init then loads pages from IssueRepository or,
 * for an offline edition with no connection, from the local database. Both paths end in
 * onIssueLoaded, which builds the pairs, picks an adapter, restores the position and refreshes the
 * offline and favourite icons. A page change goes through onViewPagerPageSelected to updatePage,
 * which sets currentPage, enables that page in the adapter and sends analytics.
 */
package br.com.evvenor.app.ui.issue

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.R
import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.data.AppDatabase
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.databinding.ActivityIssueBinding
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.IssueAssetRepository
import br.com.evvenor.app.repository.IssueRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.issue.annotations.AnnotationListener
import br.com.evvenor.app.ui.issue.annotations.AnnotationModel
import br.com.evvenor.app.ui.issue.page.DoublePageAdapter
import br.com.evvenor.app.ui.issue.page.IssuePageAdapter
import br.com.evvenor.app.ui.issue.page.SinglePageAdapter
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acts as the AnnotationListener, and reacts to any annotation action by opening the gift sheet.
 */
class IssueActivity : AppCompatActivity(),
    AnnotationListener {

    internal lateinit var binding: ActivityIssueBinding
    /**
     * Assigned only in onIssueLoaded, as a single-page or double-page adapter depending on
     * isInLandscapeMode.
     */
    private lateinit var adapter: IssuePageAdapter<*>

    /**
     * Holds whichever subscription was started last, the edition load or the offline save or
     * remove; onDestroy disposes only this one.
     */
    private var disposable: Disposable? = null
    private var uiStateListener: Disposable? = null
    private var pageSelectDisposable: Disposable? = null
    private var loadingListener: Disposable? = null
    private var loadingProgressListener: Disposable? = null
    private var loadingErrorListener: Disposable? = null
    private var pageLoadListener: Disposable? = null
    /**
     * The double-page render started by handleConfiguration; disposeMergeDisposable cancels it
     * before a new render or when leaving landscape.
     */
    private var processingDisposable: Disposable? = null

    private lateinit var pages: List<PageEntity.IssuePage>
    /**
     * Landscape spreads from createPagePairs; the index of a spread is its position in the
     * landscape adapter.
     */
    private lateinit var pagePairs: List<Pair<PageEntity.IssuePage, PageEntity.IssuePage?>>
    /**
     * The pager item captured in onConfigurationChanged; -1 means there is no position to restore,
     * and onIssueLoaded resets it to -1 after using it.
     */
    private var lastPageBeforeScreenReorientation = -1
    private lateinit var issue: PageEntity.Issue
    private var currentPage: PageEntity.IssuePage? = null

    /**
     * True when the edition is stored offline; it decides whether the offline button removes the
     * edition or saves it.
     */
    private var statusSaved: Boolean = false

    private var favorited: Boolean = false

    private var viewPagerTouchEnabled = true
    private var isInLandscapeMode = false

    /**
     * Set on the first configuration change and never cleared, so every later onIssueLoaded runs
     * handleConfiguration.
     */
    private var configurationChanged = false

    /**
     * The last position outside the "folha mais" section, where a user for whom userHasFolhaMais
     * is false is sent back to.
     */
    private var lastNonFolhaMaisPage = 0
    private var isMyEdition = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIssueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The intent must carry extras; the non-null assertion throws otherwise.
        val extras = intent.extras!!
        issue = PageEntity.Issue.fromBundle(extras)
        isMyEdition = this.intent.getBooleanExtra("isOffline", false)

        // An issue without an id closes the screen at once; otherwise setup waits for
        // ConfigRepository.loadConfigThen to run the callback that calls init.
        if (issue.issueId.isEmpty()) {
            finish()
        } else {
            ConfigRepository.loadConfigThen {
                init()
            }
        }
    }

    private lateinit var pageChangeCallback: ViewPager2.OnPageChangeCallback

    private fun setupPageChangeCallback() {
        // Built fresh on each init, the callback maps a position to a page through pagePairs in
        // landscape and through pages in portrait.
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Scroll callbacks can arrive before pages is loaded, or with a position past its
                // end, and those are ignored.
                if (!::pages.isInitialized || position >= pages.size) return
                val page = if (isInLandscapeMode) pagePairs[position].first else pages[position]
                adapter.enableCurrentPage(page.pageId)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // While the user drags, every page is disabled; when scrolling settles, only
                // currentPage is enabled again.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    adapter.disableAllPages()
                } else if (state == ViewPager2.SCROLL_STATE_IDLE && currentPage != null) {
                    adapter.enableCurrentPage(currentPage!!.pageId)
                }
            }

            override fun onPageSelected(position: Int) {
                // Zoom is reset on every page before the newly selected position is handled.
                resetAllPagesZoom()
                onViewPagerPageSelected(position)
            }
        }
    }

    private fun init() {
        // init() runs again after a configuration change, so drop the previous callback first
        if (::pageChangeCallback.isInitialized) {
            binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        }
        setupPageChangeCallback()
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        binding.back.setOnClickListener { finish() }
        binding.dateTitle.text = issue.dateText

        // Without a connection the offline toggle is hidden.
        if (!FolhaApplication.isConnected()) {
            binding.toolbarAvailableOffline.visibility = View.GONE
        }


        // init can run more than once, so an earlier overlay listener is handed back to RxBus
        // before a new one is made. Each ShowHideIssueOverlays event flips the overlays, using the
        // header's visibility as the current state.
        RxBus.checkAndRemoveDisposable(uiStateListener)
        uiStateListener = RxBus.listen(RxBusEvent.ShowHideIssueOverlays::class.java).subscribe {
            if (binding.header.visibility == View.GONE) {
                showUi()
            } else {
                hideUi()
            }
        }

        binding.toolbarShowPages.visibility = View.GONE
        binding.toolbarShowPages.setOnClickListener {
            binding.indexBottomSheet.expand()
        }
        binding.toolbarShare.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // Assumes a page has been selected, since currentPage is set only through updatePage.
            sendIntent.putExtra(Intent.EXTRA_TEXT, currentPage!!.shareUrl)
            sendIntent.type = "text/plain"

            val shareIntent = Intent.createChooser(sendIntent, "Enviar para")
            startActivity(shareIntent)
        }
        binding.toolbarFavorite.setOnClickListener {
            RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Salvando favorito."))
            if (favorited) {
                unfavorite()
            } else {
                favorite()
            }
        }
        binding.toolbarAvailableOffline.setOnClickListener {
            RxBus.publish(RxBusEvent.InternalLoadingStatus(true, getString(R.string.message_downloading_edition)))
            // statusSaved picks the action: a saved edition is removed, otherwise its pages are
            // downloaded. Either way the icon reflects the outcome, and a failed removal keeps the
            // saved icon.
            if (this.statusSaved) {
                disposable = IssueAssetRepository.removeOfflineIssue(this, issue.issueId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        setIssueIconSave()
                        RxBus.publish(
                            RxBusEvent.InternalLoadingStatus(
                                false,
                                getString(R.string.message_removing_edition)
                            )
                        )
                    }, {
                        setIssueIconSaved()
                        RxBus.publish(RxBusEvent.InternalLoadingError("Erro ao remover edição."))
                    })
            } else {
                // Saving needs the loaded page list, so nothing is saved before onIssueLoaded has
                // run.
                if (::pages.isInitialized) {
                    disposable = IssueAssetRepository.saveIssueOffline(this, pages)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setIssueIconSaved()
                            RxBus.publish(
                                RxBusEvent.InternalLoadingStatus(
                                    false,
                                    getString(R.string.message_downloading_edition)
                                )
                            )
                        }, {
                            setIssueIconSave()
                            RxBus.publish(RxBusEvent.InternalLoadingStatus(false, "Erro ao baixar edição."))
                        })
                }
            }
        }
        binding.giftBottomSheet.visibility = View.GONE

        // An offline edition is read from the database only when there is no connection; every
        // other case loads online.
        if (isMyEdition) {
            if (FolhaApplication.isConnected()) {
                loadEditionOnline()
            } else {
                loadEditionOffline()
            }
        } else {
            loadEditionOnline()
        }


    }

    private fun loadEditionOffline() {
        // Reads the page rows on the IO dispatcher, converts them to IssuePage and posts the list
        // back to the UI thread for onIssueLoaded.
        CoroutineScope(Dispatchers.IO).launch {
            val pages = AppDatabase.getInstance(this@IssueActivity)
                .pageDao()
                .getPagesByIssue(issue.issueId)
                .map { it.toIssuePage() }
            runOnUiThread {
                onIssueLoaded(pages)
            }
        }
    }

    private fun loadEditionOnline() {
        // Rebuilds the issue from the intent extras rather than using the issue field.
        val extras = this@IssueActivity.intent.extras!!
        // A load error shows the error overlay through doOnError, while the subscriber's error
        // handler only logs. The callback attached to the error finishes the activity when the
        // timer in onResume's error listener calls blockingFirst on it. A null page list counts as
        // empty.
        disposable = IssueRepository.getPages(
            this@IssueActivity,
            PageEntity.Issue.fromBundle(extras)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                RxBus.publish(
                    RxBusEvent.InternalLoadingError(
                        error = "Erro ao carregar edição",
                        callback = Observable.create<Any> {
                            it.onNext("")
                            it.onComplete()
                            finish()
                        }
                    )
                )
            }
            .subscribe({ pages ->
                onIssueLoaded(pages ?: emptyList())
            }, { error ->
                Timber.e(error)
            })
    }

    fun favorite() {
        RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Salvando favorito."))
        // Needs a session holding a "user_id" string; the assertion and the cast throw if it is
        // absent. On success the icon shows a favourite; on failure the error is published and the
        // state goes back to not favourite.
        ApiFactory.getMavenApi()
            .postFavoriteCreate(SessionRepository.session.value!!["user_id"] as String, issue.issueId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                RxBus.publish(RxBusEvent.InternalLoadingStatus(false, "Salvando favorito."))
                setFavorite(true)
            }, {
                RxBus.publish(RxBusEvent.InternalLoadingError(it.localizedMessage ?: "Erro"))
                setFavorite(false)
            })
    }

    private fun unfavorite() {
        RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Removendo favorito..."))
        // Mirrors favorite: success clears the favourite, and failure restores it.
        ApiFactory.getMavenApi()
            .postFavoriteRemove(SessionRepository.session.value!!["user_id"] as String, issue.issueId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                RxBus.publish(RxBusEvent.InternalLoadingStatus(false, "Removendo favorito..."))
                setFavorite(false)
            }, {
                RxBus.publish(
                    RxBusEvent.InternalLoadingError(it.localizedMessage ?: "Erro")
                )
                setFavorite(true)
            })
    }

    /**
     * Keeps favorited and the toolbar icon in step; the click listener reads favorited to choose
     * between favorite and unfavorite.
     */
    private fun setFavorite(fav: Boolean) {
        this.favorited = fav
        if (fav) {
            binding.toolbarFavorite.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_action_favorite,
                    null
                )
            )
        } else {
            binding.toolbarFavorite.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_action_unfavorite,
                    null
                )
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The current item is read before anything else changes, so onIssueLoaded can map it to
        // the new layout; init then reloads the edition from scratch.
        lastPageBeforeScreenReorientation = binding.viewPager.getCurrentItem()
        super.onConfigurationChanged(newConfig)
        configurationChanged = true
        init()
    }

    private fun handleConfiguration(config: Configuration) {
        // isInLandscapeMode changes only here, so it stays false until the first configuration
        // change and the single-page adapter is used until then.
        isInLandscapeMode = config.orientation == Configuration.ORIENTATION_LANDSCAPE

        if (isInLandscapeMode) {
            disposeMergeDisposable()
            Timber.d("Gone landscape mode! Rendering double pages..")
            RxBus.publish(RxBusEvent.LoadingEvent(true))
            // Renders double pages for all spreads off the main thread. Each emission first checks
            // that the device is still in landscape and drops the render if not, then shows a
            // waiting message; completion or an error hides the overlay.
            processingDisposable = IssueAssetRepository.renderDoublePages(
                this@IssueActivity,
                pagePairs
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (!isInLandscapeMode) disposeMergeDisposable()
                }
                .doOnComplete {
                    Timber.d("Done rendering double pages")
                    RxBus.publish(RxBusEvent.InternalLoadingStatus(false, ""))
                }
                .subscribe({
                    RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Aguarde..."))
                }, {
                    Timber.e(it, "Error rendering double pages")
                    RxBus.publish(RxBusEvent.InternalLoadingStatus(false, ""))
                })
        } else {
            disposeMergeDisposable()
            RxBus.publish(RxBusEvent.InternalLoadingStatus(false, ""))
        }
    }

    private fun disposeMergeDisposable() {
        // Only a subscription that is not yet disposed is disposed and cleared.
        processingDisposable?.run {
            if (!isDisposed) {
                dispose()
                processingDisposable = null
            }
        }
    }

    fun setViewPagerTouchEnabled(enabled: Boolean) {
        // Stores the flag, turns swiping on the pager on or off, and blocks or unblocks touches on
        // the page at the current item.
        viewPagerTouchEnabled = enabled
        binding.viewPager.setTouchEnabled(enabled)

        // Also block touch events on the currently active page
        when (val adapter = binding.viewPager.getAdapter()) {
            is SinglePageAdapter -> {
                adapter.getCurrentPage(binding.viewPager.getCurrentItem())?.setTouchEventsBlocked(!enabled)
            }
            is DoublePageAdapter -> {
                adapter.getCurrentPage(binding.viewPager.getCurrentItem())?.setTouchEventsBlocked(!enabled)
            }
        }
    }

    private fun resetAllPagesZoom() {
        when (val adapter = binding.viewPager.getAdapter()) {
            is SinglePageAdapter -> {
                // Walks every position and resets zoom on each page the adapter returns; positions
                // where the adapter gives null are skipped.
                for (i in 0 until adapter.itemCount) {
                    adapter.getCurrentPage(i)?.resetZoom()
                }
            }
            is DoublePageAdapter -> {
                for (i in 0 until adapter.itemCount) {
                    adapter.getCurrentPage(i)?.resetZoom()
                }
            }
        }
    }

    fun hideUi() {
        binding.header.visibility = View.GONE
        binding.dateTitle.visibility = View.GONE
        binding.toolbar.visibility = View.GONE
        binding.subTitle.visibility = View.GONE
        binding.indexBottomSheet.visibility = View.GONE
        // The sheets are made GONE and also hidden; after that the page at the current item is
        // redrawn.
        binding.indexBottomSheet.hide()

        binding.giftBottomSheet.visibility = View.GONE
        binding.giftBottomSheet.hide()


        when (val adapter = binding.viewPager.getAdapter()) {
            is SinglePageAdapter -> {
                val currentPage = adapter.getCurrentPage(binding.viewPager.getCurrentItem())
                if (currentPage != null) {
                    currentPage.redraw()
                }
            }

            is DoublePageAdapter -> {
                val currentPage = adapter.getCurrentPage(binding.viewPager.getCurrentItem())
                if (currentPage != null) {
                    currentPage.redraw()
                }
            }
        }
    }

    private fun showUi() {
        binding.header.visibility = View.VISIBLE
        binding.dateTitle.visibility = View.VISIBLE
        binding.toolbar.visibility = View.VISIBLE
        binding.subTitle.visibility = View.VISIBLE
        binding.indexBottomSheet.visibility = View.VISIBLE
        // The gift sheet is made visible but not expanded.
        binding.giftBottomSheet.visibility = View.VISIBLE
    }

    private fun setIssueIconSaved() {
        statusSaved = true
        binding.toolbarAvailableOffline.setImageDrawable(
            ResourcesCompat.getDrawable(resources, R.drawable.ic_issue_downloaded, null)
        )
    }

    private fun setIssueIconSave() {
        statusSaved = false
        binding.toolbarAvailableOffline.setImageDrawable(
            ResourcesCompat.getDrawable(resources, R.drawable.ic_issue_download, null)
        )
    }

    override fun onDestroy() {
        // Only the subscription in disposable, the page callback and the overlay listener are
        // released here; the other listeners are released in onPause.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        if (::pageChangeCallback.isInitialized) {
            binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        }
        RxBus.checkAndRemoveDisposable(uiStateListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The loading overlay starts hidden on every resume.
        binding.internalLoading.visibility = View.GONE

        // An index picked from the index sheet becomes a pager item. In landscape it is halved and
        // rounded up to find its spread, so index 5 gives ceil(2.5) = 3 and index 4 gives 2,
        // matching the pairs (0), (1,2), (3,4), (5,6). The sheet closes after the jump.
        pageSelectDisposable = RxBus.listen(RxBusEvent.IssuePageSelected::class.java).subscribe {
            if (isInLandscapeMode) {
                if (it.idx == 0) {
                    binding.viewPager.setCurrentItem(0)
                } else {
                    binding.viewPager.setCurrentItem(ceil(it.idx.toDouble().div(2)).toInt())
                }
            } else {
                binding.viewPager.setCurrentItem(it.idx)
            }
            binding.indexBottomSheet.hide()
        }
        // The label always takes the message. A loading event shows an indeterminate bar only when
        // the overlay is not already showing, so a running progress bar is left alone; any other
        // event hides the overlay.
        loadingListener = RxBus.listen(RxBusEvent.InternalLoadingStatus::class.java).subscribe {
            binding.internalLoadingLabel.text = it.message
            if (it.loading) {
                if (binding.internalLoading.visibility != View.VISIBLE) {
                    binding.internalLoadingProgress.isIndeterminate = true
                    binding.internalLoadingProgress.visibility = View.VISIBLE
                    binding.internalLoading.visibility = View.VISIBLE
                }
            } else {
                binding.internalLoading.visibility = View.GONE
            }
        }

        loadingProgressListener =
            RxBus.listen(RxBusEvent.InternalLoadingStatusProgress::class.java).subscribe {
                // Progress at or below 0.25 is ignored. Above that, the bar turns determinate if
                // the overlay is showing and takes a percentage, so 0.6 becomes 60.
                CoroutineScope(Dispatchers.Main).launch {
                    if (it.progress > 0.25f) {
                        if (binding.internalLoading.visibility == View.VISIBLE) {
                            binding.internalLoadingProgress.isIndeterminate = false
                        }
                        binding.internalLoadingProgress.progress = (it.progress * 100).toInt()
                    }
                }
            }

        loadingErrorListener = RxBus.listen(RxBusEvent.InternalLoadingError::class.java).subscribe {
            // An error replaces the overlay's text and hides the bar. After five seconds, one
            // onFinish hides the overlay and pulls the first item from the error's callback, which
            // runs whatever the publisher attached, such as the finish from loadEditionOnline.
            binding.internalLoading.visibility = View.VISIBLE
            binding.internalLoadingLabel.text = it.error
            binding.internalLoadingProgress.visibility = View.GONE

            val timer = object : CountDownTimer(5000, 5000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    binding.internalLoading.visibility = View.GONE
                    it.callback?.blockingFirst()
                }
            }
            timer.start()
        }

    }

    override fun onPause() {
        super.onPause()
        // Releases the listeners that onResume creates, so each resume subscribes afresh.
        RxBus.checkAndRemoveDisposable(pageSelectDisposable)
        RxBus.checkAndRemoveDisposable(loadingListener)
        RxBus.checkAndRemoveDisposable(loadingProgressListener)
        RxBus.checkAndRemoveDisposable(loadingErrorListener)
        RxBus.checkAndRemoveDisposable(pageLoadListener)
    }

    private fun onIssueLoaded(loadedPages: List<PageEntity.IssuePage>) {
        // Results that arrive after the activity is closing are dropped.
        if (isDestroyed || isFinishing) return
        hideUi()

        pages = loadedPages
        pagePairs = createPagePairs(loadedPages)

        // Runs only after a configuration change, and updates isInLandscapeMode before the adapter
        // is chosen.
        if (configurationChanged) {
            handleConfiguration(resources.configuration)
        }

        adapter = if (isInLandscapeMode) {
            DoublePageAdapter(this, this, this).apply {
                setContent(pagePairs)
            }
        } else {
            SinglePageAdapter(this, this, this).apply {
                setContent(loadedPages)
            }
        }

        binding.viewPager.setAdapter(adapter)
        binding.viewPager.setOffscreenPageLimit(1)
        binding.toolbarShowPages.visibility = View.VISIBLE
        // The index sheet gets the flat page list in either orientation.
        binding.indexBottomSheet.setPages(loadedPages)
        binding.giftBottomSheet.hide()

        if (lastPageBeforeScreenReorientation > -1) {
            if (isInLandscapeMode) {
                binding.viewPager.setCurrentItem(lastPageBeforeScreenReorientation.plus(1).div(2).let {
                    // The condition holds only for a negative odd value, which makes this a floor
                    // division. Inside the > -1 check it rounds half up, as createPagePairs leaves
                    // the first page alone, so portrait item 5 becomes spread 3.
                    if (((lastPageBeforeScreenReorientation xor 2) < 0) && lastPageBeforeScreenReorientation / 2 * 2 != lastPageBeforeScreenReorientation) {
                        it - 1
                    } else {
                        it
                    }
                })
            } else {
                // A landscape spread index maps back to the portrait index of its left page, so
                // spread 3 becomes page 5 and spread 0 page 0.
                binding.viewPager.setCurrentItem(lastPageBeforeScreenReorientation.times(2).minus(1).coerceAtLeast(0))
            }
            lastPageBeforeScreenReorientation = -1
        } else if (this.issue.ordem > 1) {
            val page = this.issue.ordem - 1  // Convert from 1-based to 0-based index
            // An ordem of 3 selects item 2; a value past the last page is ignored.
            if (page > 0 && page < loadedPages.size) {
                binding.viewPager.setCurrentItem(page, true)
            }
        }

        // Offline status is read from the database row of the first page, if the issue has any.
        CoroutineScope(Dispatchers.IO).launch {
            val pageEntity = AppDatabase.getInstance(this@IssueActivity)
                .pageDao()
                .getPage(pages.firstOrNull()?.pageId ?: return@launch)

            if (pageEntity != null) {
                runOnUiThread {
                    // Any flag other than 0 or 1 leaves the icon as it is.
                    when (pageEntity.pageAvailableOffline) {
                        0 -> setIssueIconSave()
                        1 -> setIssueIconSaved()
                    }
                }
            }
        }
        // The item restored or opened above, or the first, sets the subtitle and the current page.
        if (pages.isNotEmpty()) onViewPagerPageSelected(binding.viewPager.getCurrentItem())

        if (FolhaApplication.isConnected()) {
            @Suppress("UNCHECKED_CAST") val session = SessionRepository.session.value
            // Without a session, the user id sent is empty. With no connection this fetch is
            // skipped and the icon is left as it was.
            ApiFactory.getMavenApi()
                .getFavorites((session?.get("user_id") ?: "") as String, issue.issueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The issue counts as a favourite when the response lists any issue. A missing
                    // body throws, and RxJava hands that to the error handler below.
                    setFavorite(it.body()!!.issues.isNotEmpty())
                }, {
                    setFavorite(false)
                })
        }

    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Low memory is logged as an error and flagged as a Crashlytics custom key.
        Timber.e(Throwable("low memory on IssueActivity"))

        FirebaseCrashlytics.getInstance().setCustomKey("low_memory", true)
    }

    /**
     * Groups pages into landscape spreads. A first page numbered 1 stands alone, and the rest are
     * paired in order. For pages 1..6 the result is (1,null), (2,3), (4,5), (6,null). An empty
     * list gives no pairs.
     */
    private fun createPagePairs(pages: List<PageEntity.IssuePage>): List<Pair<PageEntity.IssuePage, PageEntity.IssuePage?>> {
        val pairs = mutableListOf<Pair<PageEntity.IssuePage, PageEntity.IssuePage?>>()
        // Works on a copy, so the caller's list is unchanged.
        val remainingPages = pages.toMutableList()

        // Only a first page numbered 1 stands alone; otherwise pairing starts at the first page.
        if (remainingPages.firstOrNull()?.numberPage == 1) {
            pairs.add(Pair(remainingPages.removeAt(0), null))
        }

        var i = 0
        var page: PageEntity.IssuePage? = null
        var nextPage: PageEntity.IssuePage? = null

        // A counter takes the first page, then the second. The third pass removes nothing, emits
        // the pair and restarts the counter, and passes run only while pages remain.
        while (remainingPages.isNotEmpty()) {
            i++

            when (i) {
                1 -> {
                    page = remainingPages.removeAt(0)
                }

                2 -> {
                    nextPage = remainingPages.removeAt(0)
                }

                else -> {
                    pairs.add(Pair(page!!, nextPage!!))
                    i = 0
                    page = null
                    nextPage = null
                }
            }
        }

        // A last pair still in hand when the list runs out, whether full or with one page, is
        // added here; for pages 1..5 the final (4,5) comes from this step.
        if (page != null) {
            pairs.add(Pair(page, nextPage))
        }

        return pairs
    }

    private fun onViewPagerPageSelected(position: Int) {
        // In landscape, the left page of the spread stands for the position.
        val selectedPage = if (isInLandscapeMode) {
            pagePairs[position].first
        } else {
            pages[position]
        }

        // For users without that access, a page whose section is "folha mais" in any letter case
        // opens ContentActivity with a fixed link and moves the pager back to the last allowed
        // position. Allowed positions are remembered as they are selected.
        if (!SessionRepository.userHasFolhaMais()) {
            if (selectedPage.caderno.lowercase() != "folha mais") {
                lastNonFolhaMaisPage = position
            } else {
                val intent = Intent(this, ContentActivity::class.java)
                intent.putExtra(
                    "link",
                    "https://sites.publisher.example/premium/upgrade-plus"
                )
                startActivity(intent)
                binding.viewPager.setCurrentItem(lastNonFolhaMaisPage, true)
            }
        }

        // The subtitle and the current page are set for the selected page even when it was gated.
        binding.subTitle.text = selectedPage.caderno
        updatePage(selectedPage)
    }

    private fun updatePage(selectedPage: PageEntity.IssuePage) {
        // trackPage reads currentPage, so it is set first.
        currentPage = selectedPage
        adapter.enableCurrentPage(selectedPage.pageId)
        trackPage()
    }

    private fun trackPage() {
        val now = Date().time
        val timeDiff = now - issue.date

        val days = 180
        // An issue is tracked as current when it is less than 180 days old and as archive
        // otherwise. 180 × 24 × 60 × 60 is 15,552,000 as an Int, and the 1000L makes the result
        // 15,552,000,000 ms as a Long, so nothing overflows; issue.date is compared as
        // milliseconds.
        val daysInMillis = days * 24 * 60 * 60 * 1000L

        if (timeDiff < daysInMillis) {
            AnalyticsHelper.trackEditionPage(issue.issueId, currentPage!!.numberPage.toString())
        } else {
            AnalyticsHelper.trackEditionArchivePage(
                issue.issueId,
                currentPage!!.numberPage.toString()
            )
        }
    }

    override fun onAnnotationAction(
        action: AnnotationListener.Action,
        annotation: AnnotationModel,
        url: String?
    ) {
        // The action is not used; any annotation opens the gift sheet with the annotation and URL,
        // expands it and records the event.
        binding.giftBottomSheet.visibility = View.VISIBLE
        binding.giftBottomSheet.setAnnotation(annotation, url)
        binding.giftBottomSheet.expand()
        AnalyticsHelper.trackAnnotationShareGift()
    }
}
