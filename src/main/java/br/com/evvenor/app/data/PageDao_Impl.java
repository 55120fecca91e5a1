/*
 * Maps `PageEntity` objects to and from rows of the `pages` table through a Room `RoomDatabase`,
 * for pages that belong to issues and can be marked as kept offline. Writes go through one
 * insertion adapter and four reusable update statements built once in the constructor, plus a
 * delete whose SQL is built per call. Every write runs inside its own transaction on the shared
 * `__db`. Reads either run at once and return lists or a single entity, or return `LiveData` whose
 * query reruns whenever Room reports that the `pages` table changed. The offline state is an int
 * flag, `pageAvailableOffline`, that readers match against 1 and `clearSavedIssue` resets to 0.
 */
package br.com.evvenor.app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `PageDao` with hand-bound SQL, so each column position and name below must stay in
 * step with the `pages` table and the `PageEntity` constructor.
 */
public final class PageDao_Impl implements PageDao {
  /**
   * Database handle shared by all methods: statements are compiled against it, and transactions
   * begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and its binding logic; `insertAll` hands it the whole list.
   */
  private final EntityInsertionAdapter<PageEntity> __insertionAdapterOfPageEntity;

  /**
   * Reusable statement that sets both local file URIs of one page; taken with `acquire()` and
   * given back with `release()` on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFilesUri;

  /**
   * Reusable statement that sets only the local JPG URI of one page.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateJpgUri;

  /**
   * Reusable statement that writes the offline flag of one page.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetPageAvailableOffline;

  /**
   * Reusable statement that resets the local files and offline flag of every page of one issue.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSavedIssue;

  /**
   * Only stores the database and defines the statements; no SQL is run here, and each statement's
   * SQL is used only when it is first acquired.
   */
  public PageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageEntity = new EntityInsertionAdapter<PageEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR IGNORE, a row that would break a uniqueness or primary-key constraint is skipped
        // without error, so inserting a page that is already stored leaves the stored row as it
        // was, including its local URIs and offline flag.
        return "INSERT OR IGNORE INTO `pages` (`pageId`,`issueId`,`urlPdf`,`numberPageIndex`,`section`,`textPage`,`urlJpg`,`pdfUri`,`jpgUri`,`issueDate`,`issueDateDesc`,`pageAvailableOffline`,`shareUrl`,`issueDateText`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PageEntity value) {
        // Numeric fields are always bound as values and never as NULL, since they come from
        // primitive getters.
        stmt.bindLong(1, value.getPageId());
        stmt.bindLong(2, value.getIssueId());
        // Each nullable String field binds SQL NULL when absent, because `bindString` needs a
        // non-null value.
        if (value.getUrlPdf() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrlPdf());
        }
        stmt.bindLong(4, value.getNumberPageIndex());
        // The `getCaderno()` value is stored in the column named `section` (position 5), and the
        // read methods map `section` back into the same constructor slot.
        if (value.getCaderno() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCaderno());
        }
        if (value.getTextPage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTextPage());
        }
        if (value.getUrlJpg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrlJpg());
        }
        if (value.getPdfUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPdfUri());
        }
        if (value.getJpgUri() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJpgUri());
        }
        stmt.bindLong(10, value.getIssueDate());
        if (value.getIssueDateDesc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIssueDateDesc());
        }
        // The offline flag is stored as a plain integer. The queries in this class treat only the
        // value 1 as offline, and `clearSavedIssue` writes 0.
        stmt.bindLong(12, value.getPageAvailableOffline());
        if (value.getShareUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShareUrl());
        }
        if (value.getIssueDateText() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getIssueDateText());
        }
      }
    };
    this.__preparedStmtOfUpdateFilesUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is pdfUri, jpgUri, then pageId, and `updateFilesUri` binds positions 1
        // to 3 in exactly that order.
        final String _query = "UPDATE pages SET pdfUri = ?, jpgUri = ? WHERE pageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateJpgUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE pages SET jpgUri = ? WHERE pageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetPageAvailableOffline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE pages SET pageAvailableOffline = ? WHERE pageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearSavedIssue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses empty strings rather than NULL for the two URIs, so rows cleared here read back as
        // "" while never-set URIs read back as null. The WHERE clause is on issueId, so all pages
        // of the issue change in one statement.
        final String _query = "UPDATE pages SET pdfUri = '', jpgUri = '', pageAvailableOffline = 0 WHERE issueId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<PageEntity> pages) {
    // Room's check that this blocking call is not made inside a suspending transaction; it runs
    // before any work is done.
    this.__db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction. If any row's insert throws,
    // `setTransactionSuccessful` is skipped and `endTransaction` rolls back every row of this
    // call.
    this.__db.beginTransaction();
    try {
      // An empty list inserts nothing, and the transaction still opens and commits.
      this.__insertionAdapterOfPageEntity.insert(pages);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateFilesUri(final long pageId, final String pdfUri, final String jpgUri) {
    this.__db.assertNotSuspendingTransaction();
    // Takes the shared statement. It must be handed back in the outer finally below so that later
    // calls can reuse it, even when the update throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateFilesUri.acquire();
    int _argIndex = 1;
    // A null pdfUri is stored as SQL NULL rather than as an empty string.
    if (pdfUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pdfUri);
    }
    _argIndex = 2;
    if (jpgUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jpgUri);
    }
    // pageId is bound last because the WHERE placeholder follows the two SET placeholders in the
    // SQL text.
    _argIndex = 3;
    _stmt.bindLong(_argIndex, pageId);
    try {
      this.__db.beginTransaction();
      try {
        // The affected-row count is discarded. An unknown pageId changes nothing and raises no
        // error, so callers cannot tell a miss from a hit.
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfUpdateFilesUri.release(_stmt);
    }
  }

  @Override
  public void updateJpgUri(final long pageId, final String jpgUri) {
    this.__db.assertNotSuspendingTransaction();
    // Same acquire, bind, run and release pattern as `updateFilesUri`, with two placeholders:
    // jpgUri at 1 and pageId at 2.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateJpgUri.acquire();
    int _argIndex = 1;
    if (jpgUri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jpgUri);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pageId);
    try {
      this.__db.beginTransaction();
      try {
        // Leaves pdfUri and every other column untouched; only the JPG URI of the matching page
        // changes.
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfUpdateJpgUri.release(_stmt);
    }
  }

  @Override
  public void setPageAvailableOffline(final long pageId, final int availability) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfSetPageAvailableOffline.acquire();
    int _argIndex = 1;
    // The availability value is stored as given, with no range check. For example, passing 2
    // stores 2, and such a page then matches neither the `= 1` filters nor the 0 written by
    // `clearSavedIssue`.
    _stmt.bindLong(_argIndex, availability);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pageId);
    try {
      this.__db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfSetPageAvailableOffline.release(_stmt);
    }
  }

  @Override
  public void clearSavedIssue(final String issueId) {
    this.__db.assertNotSuspendingTransaction();
    // One shared statement with a single placeholder, which is the issue id.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearSavedIssue.acquire();
    int _argIndex = 1;
    // When issueId is null the WHERE clause becomes `issueId = NULL`, which is never true in SQL,
    // so no row is cleared.
    if (issueId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, issueId);
    }
    try {
      this.__db.beginTransaction();
      try {
        // All pages of the issue are reset at once inside the transaction, so readers never see a
        // partly cleared issue.
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfClearSavedIssue.release(_stmt);
    }
  }

  @Override
  public List<PageEntity> getAvailableOfflinePages() {
    // Returns only pages with index 0 whose flag is 1, newest issueId first. For example, issues 7
    // and 9 each with an offline index-0 page yield the page of 9, then the page of 7. An issue
    // whose index-0 page is not flagged is left out even if its other pages are.
    final String _sql = "SELECT * FROM pages WHERE pageAvailableOffline = 1 AND numberPageIndex = 0 order by issueId DESC";
    // No arguments to bind. The pooled query object is given back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // Runs at once on the calling thread, with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, so the row loop does not depend on
      // the table's column order. A missing column throws here before any row is read.
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
      final int _cursorIndexOfUrlPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPdf");
      final int _cursorIndexOfNumberPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPageIndex");
      final int _cursorIndexOfCaderno = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfTextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "textPage");
      final int _cursorIndexOfUrlJpg = CursorUtil.getColumnIndexOrThrow(_cursor, "urlJpg");
      final int _cursorIndexOfPdfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfUri");
      final int _cursorIndexOfJpgUri = CursorUtil.getColumnIndexOrThrow(_cursor, "jpgUri");
      final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
      final int _cursorIndexOfIssueDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDateDesc");
      final int _cursorIndexOfPageAvailableOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "pageAvailableOffline");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
      final int _cursorIndexOfIssueDateText = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDateText");
      // Capacity is set from the row count so the list does not grow while filling.
      final List<PageEntity> _result = new ArrayList<PageEntity>(_cursor.getCount());
      // Turns each row into a `PageEntity`. String columns are checked with `isNull` first so
      // absent values become Java null, while numeric columns are read directly.
      while (_cursor.moveToNext()) {
        final PageEntity _item;
        final long _tmpPageId;
        _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
        final long _tmpIssueId;
        _tmpIssueId = _cursor.getLong(_cursorIndexOfIssueId);
        final String _tmpUrlPdf;
        if (_cursor.isNull(_cursorIndexOfUrlPdf)) {
          _tmpUrlPdf = null;
        } else {
          _tmpUrlPdf = _cursor.getString(_cursorIndexOfUrlPdf);
        }
        final int _tmpNumberPageIndex;
        _tmpNumberPageIndex = _cursor.getInt(_cursorIndexOfNumberPageIndex);
        final String _tmpCaderno;
        if (_cursor.isNull(_cursorIndexOfCaderno)) {
          _tmpCaderno = null;
        } else {
          _tmpCaderno = _cursor.getString(_cursorIndexOfCaderno);
        }
        final String _tmpTextPage;
        if (_cursor.isNull(_cursorIndexOfTextPage)) {
          _tmpTextPage = null;
        } else {
          _tmpTextPage = _cursor.getString(_cursorIndexOfTextPage);
        }
        final String _tmpUrlJpg;
        if (_cursor.isNull(_cursorIndexOfUrlJpg)) {
          _tmpUrlJpg = null;
        } else {
          _tmpUrlJpg = _cursor.getString(_cursorIndexOfUrlJpg);
        }
        final String _tmpPdfUri;
        if (_cursor.isNull(_cursorIndexOfPdfUri)) {
          _tmpPdfUri = null;
        } else {
          _tmpPdfUri = _cursor.getString(_cursorIndexOfPdfUri);
        }
        final String _tmpJpgUri;
        if (_cursor.isNull(_cursorIndexOfJpgUri)) {
          _tmpJpgUri = null;
        } else {
          _tmpJpgUri = _cursor.getString(_cursorIndexOfJpgUri);
        }
        final long _tmpIssueDate;
        _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        final String _tmpIssueDateDesc;
        if (_cursor.isNull(_cursorIndexOfIssueDateDesc)) {
          _tmpIssueDateDesc = null;
        } else {
          _tmpIssueDateDesc = _cursor.getString(_cursorIndexOfIssueDateDesc);
        }
        final int _tmpPageAvailableOffline;
        _tmpPageAvailableOffline = _cursor.getInt(_cursorIndexOfPageAvailableOffline);
        final String _tmpShareUrl;
        if (_cursor.isNull(_cursorIndexOfShareUrl)) {
          _tmpShareUrl = null;
        } else {
          _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        }
        final String _tmpIssueDateText;
        if (_cursor.isNull(_cursorIndexOfIssueDateText)) {
          _tmpIssueDateText = null;
        } else {
          _tmpIssueDateText = _cursor.getString(_cursorIndexOfIssueDateText);
        }
        // Argument order must match the `PageEntity` constructor; `_tmpCaderno` comes from the
        // `section` column.
        _item = new PageEntity(_tmpPageId,_tmpIssueId,_tmpUrlPdf,_tmpNumberPageIndex,_tmpCaderno,_tmpTextPage,_tmpUrlJpg,_tmpPdfUri,_tmpJpgUri,_tmpIssueDate,_tmpIssueDateDesc,_tmpPageAvailableOffline,_tmpShareUrl,_tmpIssueDateText);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before giving the query object back to Room's pool, on both the normal
      // and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PageEntity getPage(final long pageId) {
    // Looks up one page by its id, with the id bound at position 1.
    final String _sql = "SELECT * FROM pages WHERE pageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
      final int _cursorIndexOfUrlPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPdf");
      final int _cursorIndexOfNumberPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPageIndex");
      final int _cursorIndexOfCaderno = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfTextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "textPage");
      final int _cursorIndexOfUrlJpg = CursorUtil.getColumnIndexOrThrow(_cursor, "urlJpg");
      final int _cursorIndexOfPdfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfUri");
      final int _cursorIndexOfJpgUri = CursorUtil.getColumnIndexOrThrow(_cursor, "jpgUri");
      final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
      final int _cursorIndexOfIssueDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDateDesc");
      final int _cursorIndexOfPageAvailableOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "pageAvailableOffline");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
      final int _cursorIndexOfIssueDateText = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDateText");
      final PageEntity _result;
      // Only the first row is read. When no page has this id the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        final long _tmpPageId;
        _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
        final long _tmpIssueId;
        _tmpIssueId = _cursor.getLong(_cursorIndexOfIssueId);
        final String _tmpUrlPdf;
        if (_cursor.isNull(_cursorIndexOfUrlPdf)) {
          _tmpUrlPdf = null;
        } else {
          _tmpUrlPdf = _cursor.getString(_cursorIndexOfUrlPdf);
        }
        final int _tmpNumberPageIndex;
        _tmpNumberPageIndex = _cursor.getInt(_cursorIndexOfNumberPageIndex);
        final String _tmpCaderno;
        if (_cursor.isNull(_cursorIndexOfCaderno)) {
          _tmpCaderno = null;
        } else {
          _tmpCaderno = _cursor.getString(_cursorIndexOfCaderno);
        }
        final String _tmpTextPage;
        if (_cursor.isNull(_cursorIndexOfTextPage)) {
          _tmpTextPage = null;
        } else {
          _tmpTextPage = _cursor.getString(_cursorIndexOfTextPage);
        }
        final String _tmpUrlJpg;
        if (_cursor.isNull(_cursorIndexOfUrlJpg)) {
          _tmpUrlJpg = null;
        } else {
          _tmpUrlJpg = _cursor.getString(_cursorIndexOfUrlJpg);
        }
        final String _tmpPdfUri;
        if (_cursor.isNull(_cursorIndexOfPdfUri)) {
          _tmpPdfUri = null;
        } else {
          _tmpPdfUri = _cursor.getString(_cursorIndexOfPdfUri);
        }
        final String _tmpJpgUri;
        if (_cursor.isNull(_cursorIndexOfJpgUri)) {
          _tmpJpgUri = null;
        } else {
          _tmpJpgUri = _cursor.getString(_cursorIndexOfJpgUri);
        }
        final long _tmpIssueDate;
        _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        final String _tmpIssueDateDesc;
        if (_cursor.isNull(_cursorIndexOfIssueDateDesc)) {
          _tmpIssueDateDesc = null;
        } else {
          _tmpIssueDateDesc = _cursor.getString(_cursorIndexOfIssueDateDesc);
        }
        final int _tmpPageAvailableOffline;
        _tmpPageAvailableOffline = _cursor.getInt(_cursorIndexOfPageAvailableOffline);
        final String _tmpShareUrl;
        if (_cursor.isNull(_cursorIndexOfShareUrl)) {
          _tmpShareUrl = null;
        } else {
          _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        }
        final String _tmpIssueDateText;
        if (_cursor.isNull(_cursorIndexOfIssueDateText)) {
          _tmpIssueDateText = null;
        } else {
          _tmpIssueDateText = _cursor.getString(_cursorIndexOfIssueDateText);
        }
        _result = new PageEntity(_tmpPageId,_tmpIssueId,_tmpUrlPdf,_tmpNumberPageIndex,_tmpCaderno,_tmpTextPage,_tmpUrlJpg,_tmpPdfUri,_tmpJpgUri,_tmpIssueDate,_tmpIssueDateDesc,_tmpPageAvailableOffline,_tmpShareUrl,_tmpIssueDateText);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PageEntity>> getOfflineIssuePages(final String issueId) {
    // Selects the offline pages of one issue with no ORDER BY, so the list order is whatever
    // SQLite returns.
    final String _sql = "SELECT * FROM pages WHERE issueId = ? AND pageAvailableOffline = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null issueId binds NULL, which makes `issueId = ?` never match, so the LiveData then emits
    // an empty list.
    if (issueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueId);
    }
    // Watches the `pages` table outside a transaction. The callable reruns whenever that table is
    // invalidated, including after this class's inserts, updates and deletes, and each run emits a
    // fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"pages"}, false, new Callable<List<PageEntity>>() {
      @Override
      public List<PageEntity> call() throws Exception {
        // The same bound statement is reused on every rerun, which is why only the cursor is
        // closed in this callable's finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
          final int _cursorIndexOfUrlPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPdf");
          final int _cursorIndexOfNumberPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPageIndex");
          final int _cursorIndexOfCaderno = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
          final int _cursorIndexOfTextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "textPage");
          final int _cursorIndexOfUrlJpg = CursorUtil.getColumnIndexOrThrow(_cursor, "urlJpg");
          final int _cursorIndexOfPdfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfUri");
          final int _cursorIndexOfJpgUri = CursorUtil.getColumnIndexOrThrow(_cursor, "jpgUri");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfIssueDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDateDesc");
          final int _cursorIndexOfPageAvailableOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "pageAvailableOffline");
          final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
          final int _cursorIndexOfIssueDateText = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDateText");
          final List<PageEntity> _result = new ArrayList<PageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PageEntity _item;
            final long _tmpPageId;
            _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
            final long _tmpIssueId;
            _tmpIssueId = _cursor.getLong(_cursorIndexOfIssueId);
            final String _tmpUrlPdf;
            if (_cursor.isNull(_cursorIndexOfUrlPdf)) {
              _tmpUrlPdf = null;
            } else {
              _tmpUrlPdf = _cursor.getString(_cursorIndexOfUrlPdf);
            }
            final int _tmpNumberPageIndex;
            _tmpNumberPageIndex = _cursor.getInt(_cursorIndexOfNumberPageIndex);
            final String _tmpCaderno;
            if (_cursor.isNull(_cursorIndexOfCaderno)) {
              _tmpCaderno = null;
            } else {
              _tmpCaderno = _cursor.getString(_cursorIndexOfCaderno);
            }
            final String _tmpTextPage;
            if (_cursor.isNull(_cursorIndexOfTextPage)) {
              _tmpTextPage = null;
            } else {
              _tmpTextPage = _cursor.getString(_cursorIndexOfTextPage);
            }
            final String _tmpUrlJpg;
            if (_cursor.isNull(_cursorIndexOfUrlJpg)) {
              _tmpUrlJpg = null;
            } else {
              _tmpUrlJpg = _cursor.getString(_cursorIndexOfUrlJpg);
            }
            final String _tmpPdfUri;
            if (_cursor.isNull(_cursorIndexOfPdfUri)) {
              _tmpPdfUri = null;
            } else {
              _tmpPdfUri = _cursor.getString(_cursorIndexOfPdfUri);
            }
            final String _tmpJpgUri;
            if (_cursor.isNull(_cursorIndexOfJpgUri)) {
              _tmpJpgUri = null;
            } else {
              _tmpJpgUri = _cursor.getString(_cursorIndexOfJpgUri);
            }
            final long _tmpIssueDate;
            _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
            final String _tmpIssueDateDesc;
            if (_cursor.isNull(_cursorIndexOfIssueDateDesc)) {
              _tmpIssueDateDesc = null;
            } else {
              _tmpIssueDateDesc = _cursor.getString(_cursorIndexOfIssueDateDesc);
            }
            final int _tmpPageAvailableOffline;
            _tmpPageAvailableOffline = _cursor.getInt(_cursorIndexOfPageAvailableOffline);
            final String _tmpShareUrl;
            if (_cursor.isNull(_cursorIndexOfShareUrl)) {
              _tmpShareUrl = null;
            } else {
              _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
            }
            final String _tmpIssueDateText;
            if (_cursor.isNull(_cursorIndexOfIssueDateText)) {
              _tmpIssueDateText = null;
            } else {
              _tmpIssueDateText = _cursor.getString(_cursorIndexOfIssueDateText);
            }
            _item = new PageEntity(_tmpPageId,_tmpIssueId,_tmpUrlPdf,_tmpNumberPageIndex,_tmpCaderno,_tmpTextPage,_tmpUrlJpg,_tmpPdfUri,_tmpJpgUri,_tmpIssueDate,_tmpIssueDateDesc,_tmpPageAvailableOffline,_tmpShareUrl,_tmpIssueDateText);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement is not released here because later reruns still need it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Gives the query object back to Room's pool only when this callable is garbage collected,
        // that is, once nothing holds the LiveData any longer.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getIsIssueAvailableOffline(final String issueId) {
    // 1 when the issue has pages and every one of them is available offline, otherwise 0
    final String _sql = "select ((select count(*) from pages where issueId=?)>0)AND((select count(*) from pages where issueId = ?) = (select count(*) from pages where issueId = ? and pageAvailableOffline=1))";
    // Three placeholders, one per subquery, all filled with the same issueId. Example: 5 pages
    // with 5 offline gives (5>0) AND (5=5), which is 1; 5 pages with 3 offline gives 0; no pages
    // gives (0>0), which is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (issueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueId);
    }
    _argIndex = 2;
    if (issueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueId);
    }
    _argIndex = 3;
    if (issueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueId);
    }
    // Reruns the count query on every change to `pages`, so the value changes as pages are
    // flagged, cleared or deleted.
    return __db.getInvalidationTracker().createLiveData(new String[] {"pages"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The query always yields one row, holding the 0 or 1 result. A missing row or a NULL
          // cell would be emitted as a null Integer, so observers must allow for null.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same delayed release as in `getOfflineIssuePages`: the statement outlives each run and
        // is freed with the callable.
        _statement.release();
      }
    });
  }

  @Override
  public List<PageEntity> getPagesByIssue(final String issueId) {
    // Returns all pages of one issue, whatever their offline flag, in page-index order. For
    // example, rows stored with indexes 2, 0 and 1 come back as 0, 1, 2.
    final String _sql = "SELECT * FROM pages WHERE issueId = ? ORDER BY numberPageIndex ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null issueId binds NULL and yields an empty list, because `= NULL` matches no row.
    if (issueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueId);
    }
    // Unlike the LiveData methods, this query runs at once on the calling thread and is released
    // as soon as the rows are read.
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
      final int _cursorIndexOfUrlPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPdf");
      final int _cursorIndexOfNumberPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPageIndex");
      final int _cursorIndexOfCaderno = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfTextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "textPage");
      final int _cursorIndexOfUrlJpg = CursorUtil.getColumnIndexOrThrow(_cursor, "urlJpg");
      final int _cursorIndexOfPdfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfUri");
      final int _cursorIndexOfJpgUri = CursorUtil.getColumnIndexOrThrow(_cursor, "jpgUri");
      final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
      final int _cursorIndexOfIssueDateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDateDesc");
      final int _cursorIndexOfPageAvailableOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "pageAvailableOffline");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
      final int _cursorIndexOfIssueDateText = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDateText");
      final List<PageEntity> _result = new ArrayList<PageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PageEntity _item;
        final long _tmpPageId;
        _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
        final long _tmpIssueId;
        _tmpIssueId = _cursor.getLong(_cursorIndexOfIssueId);
        final String _tmpUrlPdf;
        if (_cursor.isNull(_cursorIndexOfUrlPdf)) {
          _tmpUrlPdf = null;
        } else {
          _tmpUrlPdf = _cursor.getString(_cursorIndexOfUrlPdf);
        }
        final int _tmpNumberPageIndex;
        _tmpNumberPageIndex = _cursor.getInt(_cursorIndexOfNumberPageIndex);
        final String _tmpCaderno;
        if (_cursor.isNull(_cursorIndexOfCaderno)) {
          _tmpCaderno = null;
        } else {
          _tmpCaderno = _cursor.getString(_cursorIndexOfCaderno);
        }
        final String _tmpTextPage;
        if (_cursor.isNull(_cursorIndexOfTextPage)) {
          _tmpTextPage = null;
        } else {
          _tmpTextPage = _cursor.getString(_cursorIndexOfTextPage);
        }
        final String _tmpUrlJpg;
        if (_cursor.isNull(_cursorIndexOfUrlJpg)) {
          _tmpUrlJpg = null;
        } else {
          _tmpUrlJpg = _cursor.getString(_cursorIndexOfUrlJpg);
        }
        final String _tmpPdfUri;
        if (_cursor.isNull(_cursorIndexOfPdfUri)) {
          _tmpPdfUri = null;
        } else {
          _tmpPdfUri = _cursor.getString(_cursorIndexOfPdfUri);
        }
        final String _tmpJpgUri;
        if (_cursor.isNull(_cursorIndexOfJpgUri)) {
          _tmpJpgUri = null;
        } else {
          _tmpJpgUri = _cursor.getString(_cursorIndexOfJpgUri);
        }
        final long _tmpIssueDate;
        _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
        final String _tmpIssueDateDesc;
        if (_cursor.isNull(_cursorIndexOfIssueDateDesc)) {
          _tmpIssueDateDesc = null;
        } else {
          _tmpIssueDateDesc = _cursor.getString(_cursorIndexOfIssueDateDesc);
        }
        final int _tmpPageAvailableOffline;
        _tmpPageAvailableOffline = _cursor.getInt(_cursorIndexOfPageAvailableOffline);
        final String _tmpShareUrl;
        if (_cursor.isNull(_cursorIndexOfShareUrl)) {
          _tmpShareUrl = null;
        } else {
          _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
        }
        final String _tmpIssueDateText;
        if (_cursor.isNull(_cursorIndexOfIssueDateText)) {
          _tmpIssueDateText = null;
        } else {
          _tmpIssueDateText = _cursor.getString(_cursorIndexOfIssueDateText);
        }
        // Builds each entity in the same column-to-argument order as the other read methods.
        _item = new PageEntity(_tmpPageId,_tmpIssueId,_tmpUrlPdf,_tmpNumberPageIndex,_tmpCaderno,_tmpTextPage,_tmpUrlJpg,_tmpPdfUri,_tmpJpgUri,_tmpIssueDate,_tmpIssueDateDesc,_tmpPageAvailableOffline,_tmpShareUrl,_tmpIssueDateText);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor first, then gives the query object back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deletePages(final List<Long> pageIds) {
    this.__db.assertNotSuspendingTransaction();
    // The SQL is built per call because the IN list needs one placeholder per id. For example, 3
    // ids give `DELETE FROM pages WHERE pageId IN (?,?,?)`.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM pages WHERE pageId IN (");
    final int _inputSize = pageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call rather than taken from a shared statement, since its text
    // depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order starting at position 1. A null element binds NULL, which matches
    // no row, and duplicate ids are harmless because they match the same row.
    for (Long _item : pageIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.__db.beginTransaction();
    try {
      // All listed pages are deleted in one statement inside the transaction, so either all
      // matching rows go or, if it throws, none do.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every column here is read and written as a plain long, int or
   * String, with no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
