/*
 * Builds the "my editions" screen by stacking up to two IssueSelector views into binding.main,
 * each fed by its own DatabaseInterface implementation. The first lists pages stored for offline
 * reading from the local page table and removes an issue through IssueAssetRepository. The second
 * is added only when FolhaApplication.isConnected() is true at construction; it rebuilds favorite
 * issues from the remote API and removes a favorite with a remote call. Each fetchPages emits at
 * most one list, narrowed to an inclusive date range when both bounds are given, then completes.
 * Its work runs synchronously on whatever thread subscribes.
 */
package br.com.evvenor.app.ui.edition.myEditions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.R
import br.com.evvenor.app.data.AppDatabase
import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.databinding.LayoutEditionMyEditionsBinding
import br.com.evvenor.app.repository.IssueAssetRepository
import br.com.evvenor.app.repository.SessionRepository

import io.reactivex.Observable

import org.threeten.bp.LocalDate

import timber.log.Timber

class MyEditions(context: Context, lifecycleOwner: LifecycleOwner, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Inflated without attaching so that init adds its root as this FrameLayout's child; the
     * selectors then go into binding.main.
     */
    private var binding: LayoutEditionMyEditionsBinding = LayoutEditionMyEditionsBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
        binding.main.addView(
            IssueSelector(
                R.layout.layout_edition_my_editions_offline,
                "REMOVER TODAS AS EDIÇÕES",
                true,
                context,
                lifecycleOwner,
                null,
                object: IssueSelector.DatabaseInterface {
                    override fun fetchPages(
                        startDate: LocalDate?,
                        endDate: LocalDate?
                    ): Observable<List<PageEntity>> {
                        return Observable.create<List<PageEntity>> {
                            val data = AppDatabase.getInstance(context).pageDao().getAvailableOfflinePages()
                            // Filtering happens only when both bounds are non-null; if either is
                            // null, the whole list is emitted. issueDate is read as epoch
                            // milliseconds, and dividing by 1000 and 86400 gives the epoch day,
                            // e.g. 172_800_000 → day 2. Both ends of the range are inclusive.
                            if (startDate != null && endDate != null)
                                it.onNext(data.filter {
                                    startDate.toEpochDay() <= LocalDate.ofEpochDay(it.issueDate / 1000 / 86400).toEpochDay() && LocalDate.ofEpochDay(it.issueDate / 1000 / 86400).toEpochDay() <= endDate.toEpochDay()
                                })
                            else
                                it.onNext(data)

                            it.onComplete()
                        }
                    }

                    // Blocks until the repository's observable emits its first item, then reports
                    // success unconditionally. An error from that observable is rethrown by
                    // blockingFirst rather than turned into false.
                    override fun removePages(context: Context, issueId: String): Boolean {
                        IssueAssetRepository.removeOfflineIssue(context, issueId).blockingFirst()
                        return true
                    }

                }
            )
        )
        // Connectivity is checked once, at construction; the favorites selector is not added later
        // if the connection returns.
        if (FolhaApplication.isConnected()) {
            binding.main.addView(
                IssueSelector(
                    R.layout.layout_edition_my_editions_favorites,
                    "REMOVER TODOS OS FAVORITOS",
                    false,
                    context,
                    lifecycleOwner,
                    null,
                    object: IssueSelector.DatabaseInterface {
                        override fun fetchPages(
                            startDate: LocalDate?,
                            endDate: LocalDate?
                        ): Observable<List<PageEntity>> {
                            // One favorites request runs first, then one issue request per
                            // favorite, each blocking the subscribing thread. The user_id comes
                            // from the current session map. A null session or a missing key throws
                            // before the loop, and Observable.create delivers that as onError.
                            return Observable.create<List<PageEntity>> { emitter ->
                                val issues = mutableListOf<PageEntity>()
                                ApiFactory.getMavenApi().getFavorites(SessionRepository.session.value!!["user_id"] as String).blockingFirst().body()!!.issues.forEach {
                                    try {
                                        // The id is the first run of 2 to 10 digits in the
                                        // favorite's link. For example, "a1b234" gives "234",
                                        // because a lone digit cannot match. A link without such a
                                        // run throws here via !!.
                                        val id = Regex("(\\d){2,10}").find(it.link)!!.value
                                        // Only the first page of each issue is kept. It takes the
                                        // favorite's own date fields, and its image URL is the
                                        // thumbnail with "_thumb." switched to "_normal.".
                                        // pageIndex is fixed at 0 and shareUrl is empty.
                                        ApiFactory.getMavenApi().getIssue(id).blockingFirst().body()!!.let { issuePages ->
                                            issues.add(
                                                issuePages.first().toEntity(
                                                    issueId = id.toLong(),
                                                    pageIndex = 0,
                                                    issueDate = it.date,
                                                    issueDateDesc = it.dateDesc,
                                                    jpgUri = it.thumb.replace("_thumb.", "_normal."),
                                                    shareUrl = "",
                                                    issueDateText = it.dateText
                                                )
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // A failure for any one favorite, such as no id match, a
                                        // null body or an empty page list, aborts the whole fetch,
                                        // so no partial list is emitted. tryOnError drops the
                                        // error silently if the subscriber has already disposed.
                                        Timber.e(e)
                                        emitter.tryOnError(e)
                                        return@create
                                    }
                                }
                                if (startDate != null && endDate != null)
                                    emitter.onNext(issues.filter {
                                        startDate.toEpochDay() <= LocalDate.ofEpochDay(it.issueDate / 1000 / 86400).toEpochDay() && LocalDate.ofEpochDay(it.issueDate / 1000 / 86400).toEpochDay() <= endDate.toEpochDay()
                                    })
                                else
                                    emitter.onNext(issues)
                                emitter.onComplete()
                            }
                        }

                        // The result is whether the HTTP response is successful; a network error
                        // is thrown by blockingFirst instead of being returned as false.
                        override fun removePages(context: Context, issueId: String): Boolean {
                            return ApiFactory.getMavenApi().postFavoriteRemove(SessionRepository.session.value!!["user_id"] as String, issueId).blockingFirst().isSuccessful
                        }

                    }
                )
            )
        }
    }
}
