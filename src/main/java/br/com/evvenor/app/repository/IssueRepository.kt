/*
 * Fetches the list of issues and the pages of one issue from the remote API, wrapping each call in
 * an Observable that emits one list and then completes. Both requests run on the IO scheduler and
 * deliver their results on the main thread. When the pages of an issue arrive, getPages passes
 * them to insertPages, which stores them in the local database on a background coroutine. An
 * unknown host marks the app disconnected in both methods. After that, getIssues emits an empty
 * list, but getPages still forwards the error.
 */
package br.com.evvenor.app.repository

import android.content.Context
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.data.AppDatabase
import br.com.evvenor.app.data.PageEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.UnknownHostException

object IssueRepository {

    /**
     * An unsuccessful HTTP status becomes an IOException error. tryOnError delivers nothing if the
     * subscriber has already disposed.
     */
    fun getIssues(context: Context): Observable<List<PageEntity.Issue>> {
        return Observable.create<List<PageEntity.Issue>> { emitter ->
            ApiFactory.getMavenApi().getIssues()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { if (it.isSuccessful) {
                        val issues = it.body()
                        // A successful response with no body emits an empty list instead of
                        // failing.
                        if(issues != null){
                            emitter.onNext(it.body()!!.content)
                        }else{
                            emitter.onNext(listOf())
                        }
                        emitter.onComplete()
                    } else { emitter.tryOnError(IOException()) } },
                    { if (it is UnknownHostException) { FolhaApplication.setDisconnected()
                        // An unknown host marks the app disconnected and emits an empty list.
                        emitter.onNext(listOf())
                        emitter.onComplete()
                    } else { emitter.tryOnError(it) } }
                )
        }
    }

    /**
     * Emits the pages in server order right after starting insertPages. The emission does not wait
     * for the database write to finish.
     */
    fun getPages(context: Context, issue: PageEntity.Issue): Observable<List<PageEntity.IssuePage>> {
        return Observable.create<List<PageEntity.IssuePage>> { emitter ->
            ApiFactory.getMavenApi().getIssue(issue.issueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { if (it.isSuccessful) { insertPages(context,issue,it.body()!!); emitter.onNext(it.body()!!); emitter.onComplete() }
                        else { emitter.tryOnError(IOException()) } },
                    { if (it is UnknownHostException) {
                        // The error is still forwarded after marking the app disconnected, so
                        // callers get no empty fallback here.
                        FolhaApplication.setDisconnected() }
                    emitter.tryOnError(it)}
                )
        }
    }

    /**
     * Each call builds a new IO scope that is not tied to any lifecycle. The insert therefore runs
     * concurrently with the caller and may finish after the Observable completes.
     */
    private fun insertPages(context: Context, issue: PageEntity.Issue, issuePages: List<PageEntity.IssuePage>){
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            val pages : MutableList<PageEntity> = mutableListOf()
            // Passes each page's index in the response along with the issue's fields, e.g. 0 for
            // the first page and 2 for the third.
            for (i in issuePages.indices) {
                pages.add(
                    issuePages[i].toEntity(issue.issueId.toLong(), i,
                        issue.date, issue.dateDesc, "", issuePages[i].shareUrl, issue.dateText)
                )
            }
            AppDatabase.getInstance(context)
                .pageDao().insertAll(pages)
        }
    }

}
