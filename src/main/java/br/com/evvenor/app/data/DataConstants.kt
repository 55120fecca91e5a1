/*
 * Shared names for the Room database file, the pages table and its columns. PageDao's queries use
 * them for the table name and several column names.
 */
package br.com.evvenor.app.data

object DataConstants {
    const val DATABASE_NAME = "digital_edition"
    const val PAGES_TABLE_NAME = "pages"

    const val COLUMN_PAGE_ID = "pageId"
    const val COLUMN_ISSUE_ID = "issueId"
    const val COLUMN_TEXT_PAGE = "textPage"
    const val COLUMN_ISSUE_DATE = "issueDate"
    const val COLUMN_ISSUE_DATE_DESC = "issueDateDesc"
    const val COLUMN_ISSUE_DATE_TEXT = "issueDateText"
    const val COLUMN_SECTION = "section"
    const val COLUMN_URL_PDF = "urlPdf"
    const val COLUMN_URL_JPG = "urlJpg"
    const val COLUMN_SHARE_URL = "shareUrl"
    const val COLUMN_PAGE_NUMBER_INDEX = "numberPageIndex"
    const val COLUMN_PDF_URI = "pdfUri"
    const val COLUMN_JPG_URI = "jpgUri"
    /**
     * Stored as an integer flag; PageDao counts any nonzero value as available offline, and
     * clearSavedIssue resets it to 0.
     */
    const val COLUMN_PAGE_AVAILABLE_OFFLINE = "pageAvailableOffline"
}
