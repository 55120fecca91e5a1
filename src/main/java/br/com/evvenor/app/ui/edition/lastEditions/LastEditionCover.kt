/*
 * Shows one issue's cover image and date label. Tapping the cover opens the issue, and tapping the
 * save button stores or removes it offline. Both taps require the user to be logged in, a
 * subscriber and to have the edition; otherwise ShowAuthError is published on RxBus. The save
 * button stays hidden until a database query reports whether the issue is already offline.
 * statusSaved then decides whether the next tap removes or downloads. Storage work runs on the IO
 * scheduler, results return on the main thread, and loading status and errors are published on
 * RxBus.
 */
package br.com.evvenor.app.ui.edition.lastEditions

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner

import br.com.evvenor.app.R
import br.com.evvenor.app.data.AppDatabase
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.databinding.LayoutEditionCoverPageBinding
import br.com.evvenor.app.repository.IssueAssetRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.issue.IssueActivity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.observeOnce

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class LastEditionCover(context: Context, val issue: PageEntity.Issue, lifecycleOwner: LifecycleOwner): FrameLayout(context) {

    /**
     * Written only by setSaveButtonSaved and setSaveButtonSave, so it always matches the icon
     * shown.
     */
    private var statusSaved = false
    private lateinit var binding: LayoutEditionCoverPageBinding

    init {
        binding = LayoutEditionCoverPageBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)

        binding.dateLabel.text = issue.dateText
        Picasso.get().load(issue.thumb).into(binding.coverImage)

        binding.coverImage.setOnClickListener {
            if (SessionRepository.isUserLoggedIn() && SessionRepository.isUserSubscriber() && SessionRepository.userHasEdition()) {
                openIssue()
            } else {
                RxBus.publish(RxBusEvent.ShowAuthError)
            }
        }

        // Kept hidden so the button cannot be tapped before the offline state is known.
        binding.issueSaveButton.visibility = View.GONE
        binding.issueSaveButton.setOnClickListener {
            if (SessionRepository.isUserLoggedIn() && SessionRepository.isUserSubscriber() && SessionRepository.userHasEdition()) {
                saveUnsaveIssue()
            } else {
                RxBus.publish(RxBusEvent.ShowAuthError)
            }
        }

        AppDatabase.getInstance(context).pageDao().getIsIssueAvailableOffline(issue.issueId).observeOnce(lifecycleOwner) {
            // A result of 0 means the issue is not stored offline. Any other value is treated as
            // saved.
            if (it == 0)
                setSaveButtonSave()
            else
                setSaveButtonSaved()
            binding.issueSaveButton.visibility = View.VISIBLE
        }
    }

    private fun setSaveButtonSaved() {
        statusSaved = true
        binding.issueSaveButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_issue_cover_saved, null))
    }

    private fun setSaveButtonSave() {
        statusSaved = false
        binding.issueSaveButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_issue_cover_save, null))
    }

    private fun saveUnsaveIssue() {
        if (statusSaved) {
            RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Removendo edição..."))
            // Removal path: a loading status is published first. On success the icon returns to
            // save; on failure the error is shown and the icon stays saved.
            IssueAssetRepository.removeOfflineIssue(context, issue.issueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e ->
                    Timber.e(e, "IO Error when deleting issue: ${e}.localizedMessage")
                    // doOnError only logs; the same error still reaches the error handler in
                    // subscribe below.
                    FirebaseCrashlytics.getInstance().log("IO Error when deleting issue: ${e}.localizedMessage")
                }
                .subscribe({
                    RxBus.publish(RxBusEvent.InternalLoadingStatus(false))
                    setSaveButtonSave()
                }, { e ->
                    RxBus.publish(RxBusEvent.InternalLoadingError(e.localizedMessage ?: "Erro ao baixar edição"))
                    setSaveButtonSaved()
                })
        } else {
            RxBus.publish(RxBusEvent.InternalLoadingStatus(true, context.getString(R.string.message_downloading_edition)))
            // Download path: on success the icon switches to saved, and on failure a cleanup
            // removal runs before anything is reported.
            IssueAssetRepository.saveIssueOffline(context, issue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e ->
                    Timber.e(e, "IO Error when saving issue: ${e}.localizedMessage")
                }
                .subscribe({
                    RxBus.publish(RxBusEvent.InternalLoadingStatus(false))
                    setSaveButtonSaved()
                }, { saveError ->
                    // Saving failed: remove whatever was partially stored
                    IssueAssetRepository.removeOfflineIssue(context, issue.issueId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { e ->
                            Timber.e(e, "IO Error when deleting issue: ${e}.localizedMessage")
                        }
                        .subscribe({
                            // Cleanup finished, so the save error is shown and the button offers
                            // saving again.
                            RxBus.publish(RxBusEvent.InternalLoadingError(saveError.localizedMessage ?: "Erro ao baixar edição"))
                            setSaveButtonSave()
                        }, { error ->
                            RxBus.publish(RxBusEvent.InternalLoadingError(error.localizedMessage ?: "Erro ao remover edição"))
                            // Cleanup failed, so the icon shows saved and the next tap takes the
                            // removal path.
                            setSaveButtonSaved()
                        })
                })
        }
    }

    private fun openIssue() {
        val intent = Intent(context, IssueActivity::class.java)
        // The issue travels to IssueActivity as bundle extras.
        intent.putExtras(issue.toBundle())
        context.startActivity(intent)
    }
}
