package com.velmevik.stonestwo.data.local.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.velmevik.stonestwo.data.local.db.dao.MessagesDao
import com.velmevik.stonestwo.data.local.db.dao.MessagesDao_Impl
import com.velmevik.stonestwo.data.local.db.dao.ReminderDao
import com.velmevik.stonestwo.data.local.db.dao.ReminderDao_Impl

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first access and then reused for this database instance.
   */
  private val _reminderDao: Lazy<ReminderDao> = lazy {
    ReminderDao_Impl(this)
  }

  private val _messagesDao: Lazy<MessagesDao> = lazy {
    MessagesDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(2) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // reminder_table ids are supplied by the caller. messages_table ids below autoincrement.
        db.execSQL("CREATE TABLE IF NOT EXISTS `reminder_table` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `drawableResId` INTEGER NOT NULL, `dateTime` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `messages_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sender` INTEGER, `text` TEXT NOT NULL, `isSynced` INTEGER NOT NULL, `greet` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stored on create. It must equal the first hash passed to RoomOpenHelper, or opening is
        // treated as a schema change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1673953a0d65d19ab04dc09cfe94d686')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `reminder_table`")
        db.execSQL("DROP TABLE IF EXISTS `messages_table`")
        // Callbacks are told of the destructive migration only after both tables are dropped.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is set before the invalidation tracker and callbacks run, so they see the open
        // database.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Runs before any migration step.
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // These must mirror the CREATE statements. A position of 1 marks id as the primary key,
        // and only sender is nullable.
        val _columnsReminderTable: HashMap<String, TableInfo.Column> = HashMap(4)
        _columnsReminderTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReminderTable.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReminderTable.put("drawableResId", TableInfo.Column("drawableResId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminderTable.put("dateTime", TableInfo.Column("dateTime", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReminderTable: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesReminderTable: HashSet<TableInfo.Index> = HashSet(0)
        val _infoReminderTable: TableInfo = TableInfo("reminder_table", _columnsReminderTable,
            _foreignKeysReminderTable, _indicesReminderTable)
        val _existingReminderTable: TableInfo = read(db, "reminder_table")
        // Any column, key or index difference fails opening, with expected and found text in the
        // message.
        if (!_infoReminderTable.equals(_existingReminderTable)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |reminder_table(com.velmevik.stonestwo.data.local.db.entities.ReminderEntity).
              | Expected:
              |""".trimMargin() + _infoReminderTable + """
              |
              | Found:
              |""".trimMargin() + _existingReminderTable)
        }
        val _columnsMessagesTable: HashMap<String, TableInfo.Column> = HashMap(5)
        _columnsMessagesTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessagesTable.put("sender", TableInfo.Column("sender", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessagesTable.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessagesTable.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessagesTable.put("greet", TableInfo.Column("greet", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMessagesTable: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesMessagesTable: HashSet<TableInfo.Index> = HashSet(0)
        val _infoMessagesTable: TableInfo = TableInfo("messages_table", _columnsMessagesTable,
            _foreignKeysMessagesTable, _indicesMessagesTable)
        val _existingMessagesTable: TableInfo = read(db, "messages_table")
        if (!_infoMessagesTable.equals(_existingMessagesTable)) {
          return RoomOpenHelper.ValidationResult(false,
              """
              |messages_table(com.velmevik.stonestwo.data.local.db.entities.MessageEntity).
              | Expected:
              |""".trimMargin() + _infoMessagesTable + """
              |
              | Found:
              |""".trimMargin() + _existingMessagesTable)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "1673953a0d65d19ab04dc09cfe94d686", "dc09fa6640b67d6a2967c7d85c7b7374")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Table names must match the CREATE statements, or observers of that table are never notified.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this,
      mapOf(), mapOf(), "reminder_table", "messages_table")

  public override fun clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `reminder_table`")
      _db.execSQL("DELETE FROM `messages_table`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The checkpoint runs after the transaction ends. VACUUM runs only when no outer transaction
      // is still open, since it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<out Any>, List<Class<out Any>>> {
    val _typeConvertersMap: HashMap<Class<out Any>, List<Class<out Any>>> = HashMap()
    // Neither DAO declares required type converters.
    _typeConvertersMap.put(ReminderDao::class.java, emptyList())
    _typeConvertersMap.put(MessagesDao::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override
      fun getAutoMigrations(autoMigrationSpecsMap: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun reminderDao(): ReminderDao = _reminderDao.value

  public override fun messagesDao(): MessagesDao = _messagesDao.value
}
