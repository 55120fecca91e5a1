package br.com.evvenor.app.repository

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import br.com.evvenor.app.R
import br.com.evvenor.app.data.AppDatabase
import br.com.evvenor.app.data.PageEntity.Issue
import br.com.evvenor.app.data.PageEntity.IssuePage
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent.InternalLoadingStatusProgress

import com.tom_roush.harmony.awt.geom.AffineTransform
import com.tom_roush.pdfbox.cos.COSDictionary
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.multipdf.LayerUtility
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.io.File
import java.io.IOException
import java.net.URI

import kotlin.math.max

import okhttp3.OkHttpClient
import okhttp3.Request

import okio.buffer
import okio.sink
import okio.source

import timber.log.Timber

/**
 * Repository that manages issue's pages files, downloading them if necessary
 */
object IssueAssetRepository {

    /**
     * One client is shared by every download this object makes.
     */
    private val httpClient = OkHttpClient()

    private fun download(url: String, destFile: File): File? {
        try {
            val request = Request.Builder().url(url).build()
            httpClient.newCall(request).execute().use { resp ->
                // An error answer's body is no page file.
                if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
                destFile.sink().buffer().use { it.writeAll(resp.body!!.source()) }
            }

            // An invalid download is deleted, so a later exists() check won't reuse it.
            if (isFileValid(destFile)) {
                return destFile
            } else {
                destFile.delete()
            }
            return null

        } catch (e: Exception) {
            Timber.e(e)
            // Partial files left by a failed transfer are removed for the same reason.
            if (destFile.exists()) {
                destFile.delete()
            }
            return null
        }
    }

    /**
     * Gets file of a single page considering if it is offline available or not
     * @param context application context
     * @param page page that will be fetched
     * @return a observable that when subscribed starts the fetch of the page files. If the page
     * is available offline its files are read from the files directory, otherwise from the cache
     * directory, downloading them when missing. The PDF and JPG files are published as a pair
     */
    fun getPageFiles(context: Context, page: IssuePage): Observable<Pair<File, File>> {
        return Observable.create { emitter ->
            val foundPage = AppDatabase
                .getInstance(context)
                .pageDao()
                .getPage(page.pageId)

            val pdfFile: File
            val jpgFile: File

            // The file names are identical in both places. Only the offline flag (1) decides
            // between filesDir and cacheDir.
            if (foundPage != null && foundPage.pageAvailableOffline == 1) {
                // If offline available, fetch from files directory...
                pdfFile = File(context.filesDir, "page_${page.pageId}.pdf")
                jpgFile = File(context.filesDir, "page_${page.pageId}.jpg")
                Timber.d("Loading page ${page.pageId} from filesDir")
            } else {
                // Otherwise from cache directory...
                pdfFile = File(context.cacheDir, "page_${page.pageId}.pdf")
                jpgFile = File(context.cacheDir, "page_${page.pageId}.jpg")
                Timber.d("Loading page ${page.pageId} from cacheDir")
            }

            // Both files must be present. If either one is missing, both are downloaded again.
            if (pdfFile.exists() && jpgFile.exists()) {
                if (isFileValid(pdfFile) && isFileValid(jpgFile)) {
                    emitter.onNext(Pair(pdfFile, jpgFile))
                    emitter.onComplete()
                } else {
                    Timber.d("Page file ${page.pageId} is invalid, deleting...")
                    pdfFile.delete()
                    jpgFile.delete()
                    emitter.tryOnError(IOException())
                }
            } else {
                Timber.d("Downloading ${page.pageId} to $pdfFile...")
                val downloadedPdf = download(page.urlPdf, pdfFile)

                Timber.d("Downloading ${page.pageId} to $jpgFile...")
                // The image is fetched in its "_normal" variant, e.g. ".../p1.jpg" becomes
                // ".../p1_normal.jpg". Every occurrence of ".jpg" in the URL is replaced, not only
                // the suffix.
                val normalUrl = page.urlJpg.replace(".jpg", "_normal.jpg")
                val downloadedJpg = download(normalUrl, jpgFile)

                if (downloadedPdf == null) {
                    Timber.d("Error downloading PDF for ${page.pageId}...")
                    emitter.tryOnError(IOException())
                } else if (downloadedJpg == null) {
                    Timber.d("Error downloading JPG for ${page.pageId}...")
                    emitter.tryOnError(IOException())
                } else {
                    Timber.d("Successfully downloaded ${page.pageId}'s files...")
                    // The stored URIs are what savePagePdf and savePageJpg later read to find the
                    // cached copies, so this update has to happen before a page is saved offline.
                    AppDatabase
                        .getInstance(context)
                        .pageDao()
                        .updateFilesUri(
                            page.pageId,
                            downloadedPdf.toURI().toString(),
                            downloadedJpg.toURI().toString()
                        )

                    emitter.onNext(Pair(pdfFile, jpgFile))
                    emitter.onComplete()
                }
            }
        }
    }

    /**
     * Gets a single PDF for two pages, merging its contents if not yet created.
     * @param context application context
     * @param firstPage pair's first page
     * @param secondPage pair's second page
     */
    fun getDoublePageFiles(
        context: Context,
        firstPage: IssuePage,
        secondPage: IssuePage
    ): Observable<Pair<File, File>> = Observable.create {
        // When merging fails, an error is reported instead of a pair.
        val pages = mergePages(context, firstPage, secondPage)
        if (pages == null) it.tryOnError(Exception("Empty file"))
        else it.onNext(pages)
        it.onComplete()
    }


    /**
     * Render the double pages merged into a single page for a list of page's pairs. This does
     * not publish the actual file, just marks if the file was successfully merged.
     * @param context application context
     * @param pagePairs list of pairs whose double page had to be rendered
     */
    fun renderDoublePages(
        context: Context,
        pagePairs: List<Pair<IssuePage, IssuePage?>>
    ): Observable<Boolean> {
        Timber.d("Rendering double pages for ${pagePairs.size} pairs")
        return Observable.create {
            pagePairs.forEach { pagePair ->
                if (!it.isDisposed) {
                    // Pairs without a second page are skipped and emit nothing. Each successful
                    // merge emits one true.
                    if (pagePair.second != null) {
                        val merged = mergePages(context, pagePair.first, pagePair.second!!)
                        if (merged == null) it.tryOnError(Exception("Empty file"))
                        else it.onNext(true)
                    }
                } else {
                    Timber.d("Render disposable as disposed...")
                }
            }

            // Completion is signalled only while the subscriber is still attached.
            if (!it.isDisposed) {
                Timber.d("Rendering double pages for ${pagePairs.size} pairs, completed!")
                it.onComplete()
            }
        }
    }

    /**
     * One merge at a time: turning the device sideways starts the screen's rendering of every pair
     * and each spread's own load of its pair together, and two merges of one pair would download,
     * write and read the same files at once, so a spread could read a half-written PDF.
     */
    @Synchronized
    private fun mergePages(
        context: Context,
        firstPage: IssuePage,
        secondPage: IssuePage
    ): Pair<File, File>? {
        val mergedFile = File(
            context.cacheDir,
            "combined_pages_${firstPage.pageId}_${secondPage.pageId}.pdf"
        )

        Timber.d("Merging pages ${firstPage.pageId} and ${secondPage.pageId}")
        val firstPdf: File
        try {
            firstPdf = getPageFiles(context, firstPage).blockingFirst().first
            // An existing merged file is reused without fetching the second page. The returned
            // pair is the merged PDF plus the first page's own PDF, not its image.
            if (mergedFile.exists()) {
                return Pair(mergedFile, firstPdf)
            } else {
                val secondPdf = getPageFiles(context, secondPage).blockingFirst().first

                val firstDocument = PDDocument.load(firstPdf)
                val secondDocument = PDDocument.load(secondPdf)

                val combinedDocument = PDDocument()

                // Only page 0 of each source PDF is measured and imported into the combined page.
                val firstRect = firstDocument.getPage(0).cropBox
                val secondRect = secondDocument.getPage(0).cropBox

                val dictionary = COSDictionary().apply {
                    setItem(COSName.TYPE, COSName.PAGE)
                }

                // The combined page puts both pages side by side. Its width is the sum and its
                // height the taller one, e.g. 600x800 and 600x780 give 1200x800. Media, crop and
                // art boxes all share this size.
                val mediaBox =
                    PDRectangle(
                        firstRect.width + secondRect.width,
                        max(firstRect.height, secondRect.height)
                    )
                dictionary.setItem(COSName.MEDIA_BOX, mediaBox)
                dictionary.setItem(COSName.CROP_BOX, mediaBox)
                dictionary.setItem(COSName.ART_BOX, mediaBox)

                val combinedPage = PDPage(dictionary)
                combinedDocument.addPage(combinedPage)

                val layerUtility = LayerUtility(combinedDocument)

                val firstLayer = layerUtility.importPageAsForm(firstDocument, 0)
                val secondLayer = layerUtility.importPageAsForm(secondDocument, 0)

                layerUtility.appendFormAsLayer(
                    combinedPage,
                    firstLayer,
                    AffineTransform(),
                    "left"
                )

                // The second page is shifted right by the first page's width, so it starts where
                // the first one ends. The first layer stays at the origin.
                layerUtility.appendFormAsLayer(
                    combinedPage,
                    secondLayer,
                    AffineTransform.getTranslateInstance(firstRect.width.toDouble(), 0.0),
                    "right"
                )

                combinedDocument.save(mergedFile)
                firstDocument.close()
                secondDocument.close()
                combinedDocument.close()

                Timber.d("Merging pages ${firstPage.pageId} and ${secondPage.pageId}, success!")
            }
        } catch (e: Exception) {
            Timber.d("Merging pages ${firstPage.pageId} and ${secondPage.pageId}, error: $e")
            // A partly written merged file is removed, so the exists() check above never treats a
            // failed merge as finished.
            if (mergedFile.exists()) mergedFile.delete()
            return null
        }

        return Pair(mergedFile, firstPdf)
    }

    /**
     * Updates the page object in the database with the page's data uri and mark page as
     * available offline. Always called after [getPageFiles].
     * @param context application context
     * @param page page that will be updated
     */
    private fun savePageOffline(context: Context, page: IssuePage): Observable<Boolean> {
        return Observable.create {
            val pdfUri = savePagePdf(context, page, it)
            val jpgUri = savePageJpg(context, page, it)
            // A page that failed (or was already saved) keeps its stored URIs and flag.
            if (it.isDisposed) return@create

            AppDatabase.getInstance(context).pageDao().updateFilesUri(
                page.pageId,
                pdfUri,
                jpgUri
            )

            // The flag is set only after the new URIs are stored. From then on, getPageFiles reads
            // this page from filesDir instead of cacheDir.
            AppDatabase.getInstance(context).pageDao().setPageAvailableOffline(page.pageId, 1)

            it.onNext(true)
            it.onComplete()
        }
    }

    private fun savePagePdf(
        context: Context,
        page: IssuePage,
        emitter: ObservableEmitter<Boolean>
    ): String {
        val foundPage = AppDatabase
            .getInstance(context)
            .pageDao()
            .getPage(page.pageId)

        if (foundPage == null) {
            emitter.tryOnError(IOException())
            return ""
        } else if (foundPage.pageAvailableOffline == 1) {
            emitter.onNext(true)
            emitter.onComplete()
            // Its stored URI is already the saved file: copying it onto itself would empty it.
            return foundPage.pdfUri
        }

        // This is the same name that getPageFiles builds under filesDir, so offline lookups find
        // the copied file. The cached source is deleted once the copy succeeds.
        val savedFile = File(context.filesDir, "page_${page.pageId}.pdf")
        File(URI.create(foundPage.pdfUri)).also { cachedFile ->
            try {
                savedFile.sink().buffer().use { sink -> cachedFile.source().use { sink.writeAll(it) } }

                cachedFile.delete()
            } catch (e: IOException) {
                emitter.tryOnError(IOException())
            }
        }

        return savedFile.toURI().toString()
    }

    private fun savePageJpg(
        context: Context,
        page: IssuePage,
        emitter: ObservableEmitter<Boolean>
    ): String {
        val foundPage = AppDatabase
            .getInstance(context)
            .pageDao()
            .getPage(page.pageId)

        if (foundPage == null) {
            emitter.tryOnError(IOException())
            return ""
        } else if (foundPage.pageAvailableOffline == 1) {
            emitter.onNext(true)
            emitter.onComplete()
            // Its stored URI is already the saved file: copying it onto itself would empty it.
            return foundPage.jpgUri
        }

        val savedFile = File(context.filesDir, "page_${page.pageId}.jpg")
        File(URI.create(foundPage.jpgUri)).also { cachedFile ->
            try {
                savedFile.sink().buffer().use { sink -> cachedFile.source().use { sink.writeAll(it) } }

                cachedFile.delete()
            } catch (e: IOException) {
                emitter.tryOnError(IOException())
            }
        }

        return savedFile.toURI().toString()
    }

    /**
     * A PDF counts as valid only if PdfRenderer opens it and finds at least one page. Any other
     * extension, such as the JPG, is accepted without being read.
     */
    private fun isFileValid(file: File): Boolean {
        return if (file.extension == "pdf") {
            try {
                ParcelFileDescriptor.open(
                    file,
                    ParcelFileDescriptor.MODE_READ_ONLY
                ).use { PdfRenderer(it).use { renderer -> renderer.pageCount > 0 } }
            } catch (e: IOException) {
                false
            }
        } else {
            true
        }
    }

    /**
     * Saves entire issue offline
     * @param context application context
     * @param issue issue whose paged will be downloaded and saved
     */
    fun saveIssueOffline(context: Context, issue: Issue): Observable<Boolean> {
        return Observable.create<Boolean> {
            RxBus.publish(
                InternalLoadingStatusProgress(
                    progress = 0f,
                    message = context.getString(R.string.message_downloading_edition)
                )
            )

            val pages: List<IssuePage>
            try {
                // The page list is fetched synchronously. A failure is reported, and nothing is
                // downloaded.
                pages = IssueRepository.getPages(context, issue).blockingFirst()
            } catch (e: Exception) {
                it.tryOnError(e)
                return@create
            }

            pages.forEachIndexed { i, page ->
                if (!it.isDisposed) {
                    try {
                        // getPageFiles must finish first: savePageOffline copies from the file
                        // URIs that the download records in the database.
                        getPageFiles(context, page).blockingFirst()
                        savePageOffline(context, page).blockingFirst()

                        RxBus.publish(
                            InternalLoadingStatusProgress(
                                progress = (i / pages.size.toFloat()),
                                message = context.getString(R.string.message_downloading_edition)
                            )
                        )
                    } catch (e: Exception) {
                        // The first failing page ends the whole save, and no further pages are
                        // processed.
                        it.tryOnError(e)
                        return@create
                    }
                }
            }
            it.onNext(true)
            it.onComplete()
        }
    }

    /**
     * Saves all pages offline
     * @param context application context
     * @param pages pages of an issue to download
     */
    fun saveIssueOffline(context: Context, pages: List<IssuePage>): Observable<Boolean> {
        return Observable.create<Boolean> {
            RxBus.publish(
                InternalLoadingStatusProgress(
                    progress = 0f,
                    message = context.getString(R.string.message_downloading_edition)
                )
            )

            // A per-page failure returns from the emitter block at once. The outer catch handles
            // errors raised elsewhere in the loop.
            try {
                pages.forEachIndexed { i, page ->
                    if (!it.isDisposed) {
                        try {
                            getPageFiles(context, page).blockingFirst()
                            savePageOffline(context, page).blockingFirst()

                            RxBus.publish(
                                InternalLoadingStatusProgress(
                                    progress = (i / pages.size.toFloat()),
                                    message = context.getString(R.string.message_downloading_edition)
                                )
                            )
                        } catch (e: Exception) {
                            it.tryOnError(e)
                            return@create
                        }
                    }
                }
            } catch (e: Exception) {
                it.tryOnError(e)
            }
            it.onNext(true)
            it.onComplete()
        }
    }

    /**
     * Removes issue from offline saved files
     * @param context application context
     * @param issueId issue id
     */
    fun removeOfflineIssue(context: Context, issueId: String): Observable<Boolean> {
        // This is published when the method is called, before the returned observable is
        // subscribed.
        RxBus.publish(
            InternalLoadingStatusProgress(
                progress = 0f,
                message = context.getString(R.string.message_removing_edition)
            )
        )

        return Observable.create { emitter ->
            val issuePages = AppDatabase.getInstance(context).pageDao().getPagesByIssue(issueId)
            issuePages.forEachIndexed { i, page ->
                try {
                    File(URI.create(page.jpgUri)).delete()
                    File(URI.create(page.pdfUri)).delete()

                    RxBus.publish(
                        InternalLoadingStatusProgress(
                            progress = ((i.toFloat() / issuePages.size) * 100),
                            message = context.getString(R.string.message_removing_edition)
                        )
                    )
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }

            // Database entries are cleared only after every file deletion has been attempted. A
            // failed deletion is logged and does not stop the loop.
            AppDatabase.getInstance(context).pageDao().clearSavedIssue(issueId)

            emitter.onNext(true)
            emitter.onComplete()
        }
    }
}
