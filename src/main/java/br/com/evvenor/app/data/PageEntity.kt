/*
 * Maps one page of an issue between a Room row in the pages table and the Gson-decoded IssuePage,
 * in both directions. IssuePage.toEntity builds a row from a downloaded page plus issue-level
 * values the caller supplies. toIssuePage rebuilds an IssuePage from a stored row, losing the size
 * and link data the table does not keep. Issue carries issue metadata and round-trips through an
 * Android Bundle with toBundle and fromBundle, which must agree on keys.
 */
package br.com.evvenor.app.data

import android.os.Bundle
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = DataConstants.PAGES_TABLE_NAME)
class PageEntity(

        @PrimaryKey val pageId: Long,
        val issueId: Long,
        val urlPdf: String,
        val numberPageIndex: Int,
        @ColumnInfo(name = DataConstants.COLUMN_SECTION) val caderno: String,
        val textPage: String,
        val urlJpg: String,
        val pdfUri: String,
        val jpgUri: String,
        val issueDate: Long,
        val issueDateDesc: String,
        val pageAvailableOffline: Int,
        val shareUrl: String,
        val issueDateText: String

) {

    /**
     * Fills urlJpg from the jpgUri column rather than urlJpg, and numberPage from numberPageIndex.
     * Width and height come back as 0 and links as an empty list because the row stores none of
     * them, and issueId, issueDate and pdfUri are dropped.
     */
    fun toIssuePage(): IssuePage {
        val issuePage = IssuePage(
                urlPdf = urlPdf,
                numberPage = numberPageIndex,
                caderno = caderno,
                textPage = textPage,
                pageId = pageId,
                urlJpg = jpgUri,
                shareUrl = shareUrl,
                dateText = issueDateText,
                width = 0f,
                height = 0f,
                links = ArrayList()
        )
        return issuePage
    }

    /**
     * One linked region of a page: a rectangle given by x, y, width and height, with its href, its
     * label and a linkType that may be null; it is never stored in the pages table.
     */
    data class IssuePageLink(
            var x: Float,
            var y: Float,
            var width: Float,
            var height: Float,
            var href: String,
            var label: String,
            var linkType: String?
    )


    /**
     * The "numberPage" and "img" JSON keys map to numberPage and urlJpg. links may be null when
     * the payload omits it.
     */
    data class IssuePage(
            val urlPdf: String,
            @SerializedName("numberPage") val numberPage: Int,
            val caderno: String,
            val textPage: String,
            val pageId: Long,
            @SerializedName("img")
            val urlJpg: String,
            val shareUrl: String,
            val dateText: String,
            val width: Float,
            val height: Float,
            val links: List<IssuePageLink>?
    ) {
        /**
         * The page index comes from pageIndex, not numberPage. urlJpg and pdfUri are left empty
         * and pageAvailableOffline starts at 0 until the files are saved locally.
         */
        fun toEntity(issueId: Long, pageIndex: Int, issueDate: Long, issueDateDesc: String, jpgUri: String, shareUrl: String, issueDateText: String): PageEntity {
            // The page's own urlJpg and shareUrl are not copied; jpgUri and shareUrl come from the
            // caller's arguments instead.
            return PageEntity(
                    pageId = pageId,
                    issueId = issueId,
                    urlPdf = urlPdf,
                    numberPageIndex = pageIndex,
                    caderno = caderno,
                    textPage = textPage,
                    urlJpg = "",
                    pdfUri = "",
                    jpgUri = jpgUri,
                    issueDate = issueDate,
                    issueDateDesc = issueDateDesc,
                    pageAvailableOffline = 0,
                    shareUrl = shareUrl,
                    issueDateText = issueDateText
            )
        }
    }


    /**
     * issueId is a mutable String, and the four defaulted fields let an Issue be built from the
     * first five values alone.
     */
    data class Issue(
            val dateDesc: String,
            val date: Long,
            val thumb: String,
            val link: String,
            var issueId: String,
            val caderno: String = "",
            val dateText: String = "",
            val ordem: Int = 0,
            val ocorrencias: Int = 0
    ) {
        /**
         * Each property is stored under a key equal to its name; fromBundle reads the same keys,
         * so renaming a key on only one side loses that value.
         */
        fun toBundle(): Bundle {
            val bundle = Bundle()
            bundle.putString("dateDesc", dateDesc)
            bundle.putLong("date", date)
            bundle.putString("thumb", thumb)
            bundle.putString("link", link)
            bundle.putString("issueId", issueId)
            bundle.putString("caderno", caderno)
            bundle.putInt("ordem", ordem)
            bundle.putInt("ocorrencias", ocorrencias)
            bundle.putString("dateText", dateText)

            return bundle
        }

        companion object {
            fun fromBundle(bundle: Bundle): Issue {
                // Missing strings become "" and missing ints 0, and getLong without a default also
                // returns 0, so an empty Bundle yields an Issue with date 0 and every text field
                // empty.
                val dateDesc = bundle.getString("dateDesc", "")
                val date = bundle.getLong("date")
                val thumb = bundle.getString("thumb", "")
                val link = bundle.getString("link", "")
                val issueId = bundle.getString("issueId", "")
                val caderno = bundle.getString("caderno", "")
                val dateText = bundle.getString("dateText", "")
                val ordem = bundle.getInt("ordem", 0)
                val ocorrencias = bundle.getInt("ocorrencias", 0)

                return Issue(dateDesc, date, thumb, link, issueId, caderno, dateText, ordem, ocorrencias)
            }
        }
    }

}
