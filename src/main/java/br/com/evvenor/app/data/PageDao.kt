/*
 * Room access to the pages table, which caches issue pages and records which of them are saved for
 * offline reading. insertAll writes pages and replaces any row whose key conflicts. The update
 * queries then fill in the downloaded file URIs and the offline flag, and clearSavedIssue undoes
 * both for a whole issue. Room reruns the LiveData queries when the table changes; the other
 * queries run synchronously and, since buildDatabase does not allow main-thread queries, must run
 * off the main thread.
 */
package br.com.evvenor.app.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PageDao {

    @Query("SELECT * FROM ${DataConstants.PAGES_TABLE_NAME} WHERE pageId = :pageId")
    fun getPage(pageId: Long): PageEntity

    @Query("SELECT * FROM ${DataConstants.PAGES_TABLE_NAME} WHERE issueId = :issueId")
    fun getPagesByIssue(issueId: String): List<PageEntity>

    @Query("SELECT * FROM ${DataConstants.PAGES_TABLE_NAME} WHERE issueId = :issueId AND ${DataConstants.COLUMN_PAGE_AVAILABLE_OFFLINE} <> 0")
    fun getOfflineIssuePages(issueId: String): LiveData<List<PageEntity>>

    /**
     * Reads the flag from one page of the issue with no ordering, so the result stands for the
     * whole issue only if all of its pages share the same value.
     */
    @Query("SELECT ${DataConstants.COLUMN_PAGE_AVAILABLE_OFFLINE} FROM ${DataConstants.PAGES_TABLE_NAME} WHERE issueId = :issueId LIMIT 1")
    fun getIsIssueAvailableOffline(issueId: String): LiveData<Int>

    @Query("SELECT * FROM ${DataConstants.PAGES_TABLE_NAME} WHERE ${DataConstants.COLUMN_PAGE_AVAILABLE_OFFLINE} <> 0")
    fun getAvailableOfflinePages(): List<PageEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(pages: List<PageEntity>)

    /**
     * Deletes every listed page id in one statement; ids that have no row are ignored.
     */
    @Query("DELETE FROM ${DataConstants.PAGES_TABLE_NAME} WHERE pageId IN (:pageIds)")
    fun deletePages(pageIds: List<Long>)

    /**
     * Clears both file URIs and the offline flag for every page of the issue, reversing
     * updateFilesUri and setPageAvailableOffline.
     */
    @Query("UPDATE ${DataConstants.PAGES_TABLE_NAME} SET ${DataConstants.COLUMN_PDF_URI} = NULL, ${DataConstants.COLUMN_JPG_URI} = NULL, ${DataConstants.COLUMN_PAGE_AVAILABLE_OFFLINE} = '0' WHERE issueId = :issueId")
    fun clearSavedIssue(issueId: String)

    @Query("UPDATE ${DataConstants.PAGES_TABLE_NAME} SET ${DataConstants.COLUMN_PDF_URI} = :pdfUri, ${DataConstants.COLUMN_JPG_URI} = :jpgUri WHERE pageId = :pageId")
    fun updateFilesUri(pageId: Long, pdfUri: String, jpgUri: String)

    @Query("UPDATE ${DataConstants.PAGES_TABLE_NAME} SET ${DataConstants.COLUMN_JPG_URI} = :jpgUri WHERE pageId = :pageId")
    fun updateJpgUri(pageId: Long, jpgUri: String)

    /**
     * availability is stored as given; the read queries count any nonzero value as available
     * offline.
     */
    @Query("UPDATE ${DataConstants.PAGES_TABLE_NAME} SET ${DataConstants.COLUMN_PAGE_AVAILABLE_OFFLINE} = :availability WHERE pageId = :pageId")
    fun setPageAvailableOffline(pageId: Long, availability: Int)
}
