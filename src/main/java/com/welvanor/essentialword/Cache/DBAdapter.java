/*
 * Gives the app one access point to a prebuilt SQLite vocabulary database. The database ships as
 * an asset and is copied into the app's databases directory. Construction happens only through
 * getInstance and compares a version saved in preferences with DATABASE_VERSION. When the saved
 * version is older, it copies the asset if needed, moves per-word and per-lesson progress from the
 * first of three older database files it finds, deletes that file, and records the new version.
 * Each public query or update opens the shared db handle through openDB, runs raw SQL against one
 * table, maps rows to entity objects and closes the handle again. Errors are logged, and the
 * caller gets an empty or partly filled list, a default object, or no change instead of an
 * exception.
 */
package com.welvanor.essentialword.Cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.welvanor.essentialword.Entities.Audio;
import com.welvanor.essentialword.Entities.Intro;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.Entities.Mem;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAdapter extends SQLiteOpenHelper {
    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * File name used twice: as the asset path under "databases/" in checkDB and as the on-disk
     * file under DB_LOCATION. Changing it means no existing file matches, so checkDB copies a
     * fresh asset and old progress is not carried over unless that file name is one of the three
     * migration sources.
     */
    public static String DATABASE_NAME = "SecondFinalWords504.db"; //DATABASE NAME
    /**
     * Compared with the version stored in preferences, not with the helper's own bookkeeping.
     * Raising it makes the next construction run the copy-and-migrate path again. It is also
     * passed to SQLiteOpenHelper, whose callbacks here do nothing.
     */
    private static int DATABASE_VERSION = 4; //DATABASE VERSION
    /**
     * Every file path in this class is built by appending a file name to this directory, so the
     * trailing slash is required.
     */
    private static final String DB_LOCATION = "/data/data/com.welvanor.essentialword/databases/";
    /**
     * Created on the first getInstance call and reused after that, so the constructor's migration
     * work runs at most once per process.
     */
    private static DBAdapter mInstance;
    private Context mContext;
    /**
     * Progress value at which a word counts as learned. Queries treat progress below 5 as
     * unfinished and exactly 5 as learned.
     */
    private static final int MAX_PROGRESS = 5;
    /**
     * Lower progress bound for words from earlier levels that getLevelWords brings back for
     * review: with 2 and 5, progress 2, 3 and 4 qualify.
     */
    private static final int HALF_PROGRESS = 2;

    /**
     * Shared handle. openDB creates or reuses it, and closeDB closes it without clearing the
     * reference. Every data method and replaceOldData write through this one field.
     */
    private SQLiteDatabase db;


    /**
     * Column names must match the schema of the asset database exactly, because rows are read back
     * with getColumnIndex on these names.
     */
    private String TABLE_WORD = "tbl_Word";
    private String KEY_WORD_ID = "id";
    private String KEY_WORD_LESSON_ID = "lessonId";
    private String KEY_WORD_LEVEL_ID = "levelId";
    private String KEY_WORD_WORD = "word";
    private String KEY_WORD_MEANING = "meaning";
    private String KEY_WORD_TYPE = "type";
    private String KEY_WORD_DEFINITION = "definition";
    private String KEY_WORD_SYNONYM = "synonym";
    private String KEY_WORD_PRONUNCIATION = "pronunciation";
    private String KEY_WORD_TEST_DEADLINE = "testDeadline";
    private String KEY_WORD_IS_IGNORED = "isIgnored";
    private String KEY_WORD_IS_SEEN = "isSeen";
    private String KEY_WORD_PROGRESS ="progress";
    private String KEY_WORD_IS_LIKED = "isLiked";


    /**
     * Lesson columns. progress, currentLevelId and learned are changed by this class, while name
     * and count are only read.
     */
    private String TABLE_LESSON = "tbl_Lesson";
    private String KEY_LESSON_ID = "id";
    private String KEY_LESSON_CURRENT_LEVEL_ID = "currentLevelId";
    private String KEY_LESSON_NAME = "name";
    private String KEY_LESSON_PROGRESS = "progress";
    private String KEY_LESSON_COUNT = "count";
    private String KEY_LESSON_LEARNED = "learned";

    /**
     * Word-linked memory aids, with one English and one Persian text per row, looked up by wordId.
     */
    private String TABLE_MEM = "tbl_Mem";
    private String KEY_MEM_ID = "id";
    private String KEY_MEM_WORD_ID = "wordId";
    private String KEY_MEM_ENGLISH = "english";
    private String KEY_MEM_PERSIAN = "persian";

    /**
     * Intro rows hold both a default and an "En" variant of title and description.
     */
    private String TABLE_INTRO = "tbl_Intro";
    private String KEY_INTRO_ID = "id";
    private String KEY_INTRO_TITLE = "title";
    private String KEY_INTRO_DESCRIPTION = "description";
    private String KEY_INTRO_ICON = "icon";
    private String KEY_INTRO_TITLE_EN = "titleEn";
    private String KEY_INTRO_DESCRIPTION_EN = "descriptionEn";


    /**
     * Audio rows link a word id to a stored path string.
     */
    private String TABLE_AUDIO = "tbl_Audio";
    private String KEY_AUDIO_ID = "id";
    private String KEY_AUDIO_WORD_ID = "wordId";
    private String KEY_AUDIO_PATH = "path";


    /**
     * Runs the version check before any query can happen. If the preference holds a lower number
     * than DATABASE_VERSION (for example 3 against 4), it copies the asset when no current file
     * exists, then migrates and deletes at most one old file. The preference is updated only when
     * the current file is present.
     */
    private DBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        int version = Utils.loadPreferencesInt(context, SharedKeys.DB_VERSION);
        if(version < DATABASE_VERSION) {
            // The current database must exist before replaceOldData, because that method opens it
            // read-write and updates its rows with the migrated values.
            checkDB();
            // The else-if chain means only the first old file found, in this order, is migrated
            // and deleted during one construction.
            if (DBExists(context.getString(R.string.db_name)))
            {
                replaceOldData(context.getString(R.string.db_name));
                // Deleting the old file after migration means the next upgrade does not find it
                // and copy its values again.
                deleteOldDB(context.getString(R.string.db_name));
            }
            else if (DBExists(context.getString(R.string.new_db_name)))
            {
                replaceOldData(context.getString(R.string.new_db_name));
                deleteOldDB(context.getString(R.string.new_db_name));
            }
            else if (DBExists(context.getString(R.string.final_db_name))) {
                replaceOldData(context.getString(R.string.final_db_name));
                deleteOldDB(context.getString(R.string.final_db_name));
            }

            // If the asset copy failed, the file is missing and the preference keeps its old
            // value, so the whole path runs again on the next construction.
            if (DBExists(DATABASE_NAME))
                Utils.savePreferencesInt(context, SharedKeys.DB_VERSION, DATABASE_VERSION);
        }
    }

    /**
     * Left empty because the schema and content come from the copied asset file. This class opens
     * that file directly with SQLiteDatabase.openDatabase rather than through the helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Left empty; version changes are detected in the constructor with the preference value
     * instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Stores the application context, so the singleton does not keep a shorter-lived context
     * alive. The first call runs the constructor's file copy and migration on the calling thread.
     */
    public static DBAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }

    // copies the user's word and lesson progress from an old database file into the current one
    private void replaceOldData(String oldDbName)
    {
        // The old database is looked for in the same directory as the current one, under the name
        // passed in by the constructor.
        String dbPath= DB_LOCATION + oldDbName;
        File fOldDatabase = new File(dbPath);
        if (fOldDatabase.exists()) {
            // Opened separately from the shared db handle. Reads come from oldDb, and writes go
            // through db.
            SQLiteDatabase oldDb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor mCursor = null;
            // Only the user's state columns are read. Word text, meanings and other content in the
            // current file stay as the new asset supplied them.
            String rawQuery = "SELECT id, progress, isSeen, isLiked FROM " + TABLE_WORD;
            mCursor = oldDb.rawQuery(rawQuery, null);
            // Opens the current database for the updates inside both loops. It stays open until
            // the closeDB after the lesson loop.
            openDB();
            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_ID));
                int isSeen = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_SEEN));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_PROGRESS));
                int isLiked = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_LIKED));

                ContentValues values = new ContentValues();
                values.put(KEY_WORD_IS_SEEN, isSeen);
                values.put(KEY_WORD_IS_LIKED, isLiked);
                values.put(KEY_WORD_PROGRESS, progress);

                // Matches by id only and never inserts. An old row with id 42 and progress 3 sets
                // row 42 in the current file to progress 3, and an old id missing from the current
                // file updates zero rows and is dropped.
                db.update(TABLE_WORD, values, KEY_WORD_ID + "=\"" + id + "\"", null);
            }

            mCursor.close();

            // Lesson name and count are not read, so they keep the current file's values. Only
            // progress, currentLevelId and learned move across.
            rawQuery = "SELECT id, progress, currentLevelId, learned FROM " + TABLE_LESSON;
            mCursor = oldDb.rawQuery(rawQuery, null);

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_ID));
                int currentLevelId = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_CURRENT_LEVEL_ID));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_PROGRESS));
                int learned = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_LEARNED));

                ContentValues values = new ContentValues();
                // The id is written back with the same value it is matched on, so the row's key
                // does not change.
                values.put(KEY_LESSON_ID, id);
                values.put(KEY_LESSON_CURRENT_LEVEL_ID, currentLevelId);
                values.put(KEY_LESSON_PROGRESS, progress);
                values.put(KEY_LESSON_LEARNED, learned);

                db.update(TABLE_LESSON, values, KEY_LESSON_ID + "=\"" + id + "\"", null);

            }
            mCursor.close();
            // Leaves the shared handle closed; the next public method reopens it through openDB.
            closeDB();

            if(oldDb!=null) oldDb.close();
        }
    }

    /**
     * Returns early when the handle is already open, so repeated calls within one method reuse it.
     * A handle closed by closeDB is replaced by opening the file again.
     */
    private void openDB() {
        if (db != null && db.isOpen())
            return;

        db = SQLiteDatabase.openDatabase(DB_LOCATION + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        // From API 28 the handle is taken out of write-ahead logging, so commits go into the main
        // database file rather than a separate -wal file. The existence, copy and delete steps in
        // this class look only at that main file.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Closes the handle but keeps the reference; openDB's isOpen check is what causes a new handle
     * to be opened later.
     */
    private void closeDB() {
        if (db != null)
            db.close();
    }

    /**
     * Copies in 1024-byte chunks until read returns end of stream, then flushes and closes both
     * streams. It returns true on success. On any exception it logs, tries to close both streams,
     * and returns false so the caller can remove a partial file.
     */
    private boolean copyDB(InputStream mInput, OutputStream mOutput) {
        try {
            byte[] mBuffer = new byte[1024];
            int mLength;
            while ((mLength = mInput.read(mBuffer)) > 0)
                mOutput.write(mBuffer, 0, mLength);

            mOutput.flush();
            mOutput.close();
            mInput.close();

            Log.e(TAG, "copyDB: done!");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            try {
                mOutput.close();
                mInput.close();
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Creates the directory if needed, then copies the asset only when the target file is absent,
     * so an existing database with user progress is never overwritten here. Errors, including a
     * missing asset, are logged and leave no file for the constructor to find.
     */
    private void checkDB() {
        try {
            File mFile = new File(DB_LOCATION);
            if (!mFile.exists())
                mFile.mkdir();

            String mDestPath = DB_LOCATION + DATABASE_NAME;

            File mDbFile = new File(mDestPath);
            if(!mDbFile.exists()) {
                // A false result from copyDB deletes the partly written file, so the existence
                // check fails and the copy is tried again on a later construction.
                if (!copyDB(mContext.getAssets().open("databases/" + DATABASE_NAME),
                        new FileOutputStream(mDestPath)))
                    mDbFile.delete();
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Removes the given old file if present. A file that is already gone or an error leaves things
     * as they are, with errors only logged.
     */
    private void deleteOldDB(String oldDbName) {
        try {
            File mFile = new File(DB_LOCATION);
            if (!mFile.exists())
                mFile.mkdir();

            String mDestPath = DB_LOCATION + oldDbName;

            File mDbFile = new File(mDestPath);
            if(mDbFile.exists()) {
               mDbFile.delete();
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Static existence check on DB_LOCATION plus the name; returns false if checking throws.
     */
    private static boolean DBExists(String dbName) {
        try {
            String mDestPath = DB_LOCATION + dbName;
            File mDbFile = new File(mDestPath);
            return  mDbFile.exists();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    //get all lessons
    public ArrayList<Lesson> getLessons() {
        Cursor mCursor = null;
        ArrayList<Lesson> lessons = new ArrayList<>();
        try {
                lessons.clear();

            openDB();
            String rawQuery = "SELECT * FROM  " + TABLE_LESSON;
            mCursor = db.rawQuery(rawQuery, null);

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_ID));
                String name = mCursor.getString(mCursor.getColumnIndex(KEY_LESSON_NAME));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_PROGRESS));
                String count = mCursor.getString(mCursor.getColumnIndex(KEY_LESSON_COUNT));
                int currentLevelId = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_CURRENT_LEVEL_ID));
                int learned = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_LEARNED));

                Lesson mLessonObj = new Lesson();
                mLessonObj.setId(id);
                mLessonObj.setName(name);
                mLessonObj.setProgress(progress);
                mLessonObj.setCount(count);
                mLessonObj.setCurrentLevelId(currentLevelId);
                mLessonObj.setLearned(learned);
                lessons.add(mLessonObj);
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return lessons;
    }

    //get unlearned words of the lesson's current level, plus half-learned words of earlier levels
    public ArrayList<Word> getLevelWords(Lesson lesson) {
        Cursor mCursor = null;
        ArrayList<Word> words = new ArrayList<>();
        try {
                words.clear();

            openDB();

            int fkey_levelId = lesson.getCurrentLevelId();
            int fkey_lessonId = lesson.getId();

            String rawQuery = "SELECT * FROM " + " " + TABLE_WORD + " WHERE " +
                    KEY_WORD_LESSON_ID   + "=\"" + fkey_lessonId + "\" AND " +            // lessonId=fkey_lessonId
                    KEY_WORD_LEVEL_ID    + "=\"" + fkey_levelId + "\" AND " +              // levelId=fkey_levelId
                    KEY_WORD_PROGRESS    + "<\""+ MAX_PROGRESS +"\" " +                   // progress < 5
                    "UNION ALL " +
                    "SELECT * FROM " + TABLE_WORD + " WHERE " +
                    KEY_WORD_LEVEL_ID    + "<\""+ fkey_levelId +"\" AND " +
                    KEY_WORD_PROGRESS    + ">=\""+ HALF_PROGRESS +"\" AND " +
                    KEY_WORD_PROGRESS    + "<\""+ MAX_PROGRESS +"\"";

            mCursor = db.rawQuery(rawQuery, null);

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_ID));
                int lessonId = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_LESSON_ID));
                int levelId = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_LEVEL_ID));
                String word = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_WORD));
                String meaning = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_MEANING));
                String type = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_TYPE));
                String definition =mCursor.getString(mCursor.getColumnIndex(KEY_WORD_DEFINITION));
                String synonym = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_SYNONYM));
                String pronunciation = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_PRONUNCIATION));
                int testDeadline = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_TEST_DEADLINE));
                int isIgnored = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_IGNORED));
                int isSeen = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_SEEN));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_PROGRESS));
                int isLiked = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_LIKED));

                Word mWordObj = new Word();
                mWordObj.setId(id);
                mWordObj.setLessonId(lessonId);
                mWordObj.setLevelId(levelId);
                mWordObj.setWord(word);
                mWordObj.setMeaning(meaning);
                mWordObj.setType(type);
                mWordObj.setDefinition(definition);
                mWordObj.setSynonym(synonym);
                mWordObj.setPronunciation(pronunciation);
                mWordObj.setTestDeadline(testDeadline);
                mWordObj.setIsIgnored(isIgnored);
                mWordObj.setIsSeen(isSeen);
                mWordObj.setProgress(progress);
                mWordObj.setIsLiked(isLiked);
                words.add(mWordObj);
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return words;
    }


    /**
     * All words of the lesson at every level and progress, with the lesson id passed as a bound
     * argument.
     */
    public ArrayList<Word> getLessonWords(Lesson lesson) {
        Cursor mCursor = null;
        ArrayList<Word> words = new ArrayList<>();
        try {
              words.clear();

            openDB();

            String fkey_lessonId = lesson.getId() + "";

            String rawQuery = "SELECT * FROM  " + TABLE_WORD + " WHERE " + KEY_WORD_LESSON_ID + "=?";
            mCursor = db.rawQuery(rawQuery, new String[]{fkey_lessonId});

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_ID));
                int lessonId = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_LESSON_ID));
                int levelId = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_LEVEL_ID));
                String word = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_WORD));
                String meaning = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_MEANING));
                String type = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_TYPE));
                String definition =mCursor.getString(mCursor.getColumnIndex(KEY_WORD_DEFINITION));
                String synonym = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_SYNONYM));
                String pronunciation = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_PRONUNCIATION));
                int testDeadline = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_TEST_DEADLINE));
                int isIgnored = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_IGNORED));
                int isSeen = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_SEEN));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_PROGRESS));
                int isLiked = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_LIKED));

                Word mWordObj = new Word();
                mWordObj.setId(id);
                mWordObj.setLessonId(lessonId);
                mWordObj.setLevelId(levelId);
                mWordObj.setWord(word);
                mWordObj.setMeaning(meaning);
                mWordObj.setType(type);
                mWordObj.setDefinition(definition);
                mWordObj.setSynonym(synonym);
                mWordObj.setPronunciation(pronunciation);
                mWordObj.setTestDeadline(testDeadline);
                mWordObj.setIsIgnored(isIgnored);
                mWordObj.setIsSeen(isSeen);
                mWordObj.setProgress(progress);
                mWordObj.setIsLiked(isLiked);
                words.add(mWordObj);

            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage() + "");
        }
        return words;
    }


    /**
     * Words whose isLiked equals 1, across all lessons. updateWordLike is what sets this column.
     */
    public ArrayList<Word> getLikedWords() {
        ArrayList<Word> words = new ArrayList<>();
        try {
                words.clear();

            openDB();

            String rawQuery = "SELECT * FROM  " + TABLE_WORD + " WHERE " + KEY_WORD_IS_LIKED + "=?";
            Cursor mCursor = db.rawQuery(rawQuery, new String[]{"1"});

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_ID));
                int lessonId = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_LESSON_ID));
                int levelId = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_LEVEL_ID));
                String word = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_WORD));
                String meaning = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_MEANING));
                String type = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_TYPE));
                String definition =mCursor.getString(mCursor.getColumnIndex(KEY_WORD_DEFINITION));
                String synonym = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_SYNONYM));
                String pronunciation = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_PRONUNCIATION));
                int testDeadline = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_TEST_DEADLINE));
                int isIgnored = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_IGNORED));
                int isSeen = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_SEEN));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_PROGRESS));
                int isLiked = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_LIKED));

                Word mWordObj = new Word();
                mWordObj.setId(id);
                mWordObj.setLessonId(lessonId);
                mWordObj.setLevelId(levelId);
                mWordObj.setWord(word);
                mWordObj.setMeaning(meaning);
                mWordObj.setType(type);
                mWordObj.setDefinition(definition);
                mWordObj.setSynonym(synonym);
                mWordObj.setPronunciation(pronunciation);
                mWordObj.setTestDeadline(testDeadline);
                mWordObj.setIsIgnored(isIgnored);
                mWordObj.setIsSeen(isSeen);
                mWordObj.setProgress(progress);
                mWordObj.setIsLiked(isLiked);
                words.add(mWordObj);

            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return words;
    }


    /**
     * Picks up to count random other words from lessons with an id up to this word's lesson,
     * skipping the word itself. For a word in lesson 2 with count 3, candidates come from lessons
     * 1 and 2. Only id, word, meaning and synonym are filled, and fewer than count come back if
     * too few rows match.
     */
    public ArrayList<Word> getOptionsTest(Word word, int count) {

        ArrayList<Word> words = new ArrayList<>();
        try {
               words.clear();

            openDB();

            int fkey_wordId = word.getId();
            int fkey_lessonId = word.getLessonId();

            String rawQuery = "SELECT "+ KEY_WORD_WORD + "," + KEY_WORD_MEANING + "," + KEY_WORD_ID + "," + KEY_WORD_SYNONYM +
                    " FROM " + TABLE_WORD + " WHERE " + KEY_WORD_LESSON_ID +"<=\""+fkey_lessonId+"\" AND "+ KEY_WORD_ID + "!=\""+fkey_wordId+ "\" ORDER BY RANDOM() LIMIT "+count;

            Cursor mCursor = db.rawQuery(rawQuery, null);
            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_ID));
                String wordText = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_WORD));
                String meaning = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_MEANING));
                String synonym = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_SYNONYM));

                Word wordObj = new Word();
                wordObj.setId(id);
                wordObj.setWord(wordText);
                wordObj.setMeaning(meaning);
                wordObj.setSynonym(synonym);
                words.add(wordObj);
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return words;
    }

    /**
     * Memory aids for one word, matched by its id passed as a bound argument. The result is empty
     * if the word has none.
     */
    public ArrayList<Mem> getMems(Word word) {
        ArrayList<Mem> mems = new ArrayList<>();

        try {
                mems.clear();

            openDB();
            String fkey_wordId = word.getId() + "";

            String rawQuery = "SELECT * FROM  " + TABLE_MEM + " WHERE " + KEY_MEM_WORD_ID + "=?";
            Cursor mCursor = db.rawQuery(rawQuery, new String[]{fkey_wordId});

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_MEM_ID));
                int wordId = mCursor.getInt(mCursor.getColumnIndex(KEY_MEM_WORD_ID));
                String english = mCursor.getString(mCursor.getColumnIndex(KEY_MEM_ENGLISH));
                String persian=mCursor.getString(mCursor.getColumnIndex(KEY_MEM_PERSIAN));

                Mem mMemObj = new Mem();
                mMemObj.setId(id);
                mMemObj.setWordId(wordId);
                mMemObj.setEnglish(english);
                mMemObj.setPersian(persian);
                mems.add(mMemObj);
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return mems;
    }



    /**
     * Every intro row, with both language variants of title and description filled.
     */
    public ArrayList<Intro> getIntros() {
        Cursor mCursor = null;
        ArrayList<Intro> intros = new ArrayList<>();
        try {
                intros.clear();

            openDB();

            String rawQuery = "SELECT * FROM  " + TABLE_INTRO;
            mCursor = db.rawQuery(rawQuery, null);

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_INTRO_ID));
                String title = mCursor.getString(mCursor.getColumnIndex(KEY_INTRO_TITLE));
                String description = mCursor.getString(mCursor.getColumnIndex(KEY_INTRO_DESCRIPTION));
                String icon = mCursor.getString(mCursor.getColumnIndex(KEY_INTRO_ICON));
                String titleEn = mCursor.getString(mCursor.getColumnIndex(KEY_INTRO_TITLE_EN));
                String descriptionEn = mCursor.getString(mCursor.getColumnIndex(KEY_INTRO_DESCRIPTION_EN));

                Intro mIntroObj = new Intro();
                mIntroObj.setId(id);
                mIntroObj.setTitle(title);
                mIntroObj.setDescription(description);
                mIntroObj.setIcon(icon);
                mIntroObj.setTitleEn(titleEn);
                mIntroObj.setDescriptionEn(descriptionEn);
                intros.add(mIntroObj);
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return intros;
    }


    /**
     * Up to count audio rows for the word, in the order SQLite returns them.
     */
    public ArrayList<Audio> getAudios(Word word, int count) {
        ArrayList<Audio> audios = new ArrayList<>();

        try {
                audios.clear();

            openDB();
            String fkey_wordId = word.getId() + "";

            String rawQuery = "SELECT * FROM  " + TABLE_AUDIO + " WHERE " + KEY_AUDIO_WORD_ID + "=? LIMIT "+count;
            Cursor mCursor = db.rawQuery(rawQuery, new String[]{fkey_wordId});
            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_AUDIO_ID));
                int wordId = mCursor.getInt(mCursor.getColumnIndex(KEY_AUDIO_WORD_ID));
                String path = mCursor.getString(mCursor.getColumnIndex(KEY_AUDIO_PATH));

                Audio mAudioObj = new Audio();
                mAudioObj.setId(id);
                mAudioObj.setWordId(wordId);
                mAudioObj.setPath(path);
                audios.add(mAudioObj);
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return audios;
    }


    /**
     * This lesson's words whose progress is exactly MAX_PROGRESS, the complement of the unfinished
     * words in the first half of getLevelWords.
     */
    public ArrayList<Word> getLessonLearnedWords(Lesson lesson) {
        Cursor mCursor = null;
        ArrayList<Word> words = new ArrayList<>();
        try {
                words.clear();

            openDB();

            int fkey_lessonId = lesson.getId();

            String rawQuery = "SELECT * FROM " + " " + TABLE_WORD + " WHERE " +
                    KEY_WORD_LESSON_ID   + "=\"" + fkey_lessonId + "\" AND " +            // lessonId=fkey_lessonId
                    KEY_WORD_PROGRESS    + "=\"" + (MAX_PROGRESS) + "\"";                   // progress = 5;

            mCursor = db.rawQuery(rawQuery, null);

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_ID));
                int lessonId = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_LESSON_ID));
                int levelId = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_LEVEL_ID));
                String word = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_WORD));
                String meaning = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_MEANING));
                String type = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_TYPE));
                String definition =mCursor.getString(mCursor.getColumnIndex(KEY_WORD_DEFINITION));
                String synonym = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_SYNONYM));
                String pronunciation = mCursor.getString(mCursor.getColumnIndex(KEY_WORD_PRONUNCIATION));
                int testDeadline = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_TEST_DEADLINE));
                int isIgnored = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_IGNORED));
                int isSeen = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_SEEN));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_PROGRESS));
                int isLiked = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_IS_LIKED));

                Word mWordObj = new Word();
                mWordObj.setId(id);
                mWordObj.setLessonId(lessonId);
                mWordObj.setLevelId(levelId);
                mWordObj.setWord(word);
                mWordObj.setMeaning(meaning);
                mWordObj.setType(type);
                mWordObj.setDefinition(definition);
                mWordObj.setSynonym(synonym);
                mWordObj.setPronunciation(pronunciation);
                mWordObj.setTestDeadline(testDeadline);
                mWordObj.setIsIgnored(isIgnored);
                mWordObj.setIsSeen(isSeen);
                mWordObj.setProgress(progress);
                mWordObj.setIsLiked(isLiked);
                words.add(mWordObj);
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return words;
    }


    //update words
    public void updateWordProgress(Word word) {
        try {
            openDB();

            int wordId = word.getId();
            int progress = word.getProgress() + 1;

            ContentValues values = new ContentValues();
            values.put(KEY_WORD_PROGRESS, progress);

            // updating row
            db.update(TABLE_WORD, values, KEY_WORD_ID + "=\"" + wordId + "\"", null);

            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Stores the Lesson object's progress plus one. The object itself keeps its old value, so
     * getLatestLesson is needed to see the new one.
     */
    public void updateLessonProgress(Lesson lesson) {
        try {
            openDB();

            int lessonId = lesson.getId();
            int progress = lesson.getProgress() + 1;

            ContentValues values = new ContentValues();
            values.put(KEY_LESSON_PROGRESS, progress);

            // updating row
            db.update(TABLE_LESSON, values, KEY_LESSON_ID + "=\"" + lessonId + "\"", null);

            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Stores learnedValue exactly as given; no range is enforced here.
     */
    public void updateLessonLearned(Lesson lesson, int learnedValue) {
        try {
            openDB();

            int lessonId = lesson.getId();


            ContentValues values = new ContentValues();
            values.put(KEY_LESSON_LEARNED, learnedValue);

            // updating row
            db.update(TABLE_LESSON, values, KEY_LESSON_ID + "=\"" + lessonId + "\"", null);

            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }


    /**
     * Same increment pattern as updateWordProgress, applied to testDeadline: a word passed with 2
     * is stored as 3.
     */
    public void updateTestDeadline(Word word) {
        try {
            openDB();

            int wordId = word.getId();
            int deadline = word.getTestDeadline() + 1;

            ContentValues values = new ContentValues();
            values.put(KEY_WORD_TEST_DEADLINE, deadline);

            // updating row
            db.update(TABLE_WORD, values, KEY_WORD_ID + "=\"" + wordId + "\"", null);

            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Sets isSeen to 1. getLatestLessonId counts only words with this flag set.
     */
    public void updateWordSeen(Word word) {
        try {
            openDB();

            int wordId = word.getId();


            ContentValues values = new ContentValues();
            values.put(KEY_WORD_IS_SEEN, 1);

            // updating row
            db.update(TABLE_WORD, values, KEY_WORD_ID + "=\"" + wordId + "\"", null);

            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }


    /**
     * Stores whatever isLiked the Word object holds, so the caller sets it to 1 or 0 before
     * calling. Only the value 1 is found by getLikedWords.
     */
    public void updateWordLike(Word word) {
        try {
            openDB();

            int wordId = word.getId();

            ContentValues values = new ContentValues();
            values.put(KEY_WORD_IS_LIKED, word.getIsLiked());

            // updating row
            db.update(TABLE_WORD, values, KEY_WORD_ID + "=\"" + wordId + "\"", null);

            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }


    /**
     * Sets isSeen and testDeadline back to 0 for every unfinished word (progress below 5) at the
     * lesson's current level id. The filter has no lesson id, so matching words of other lessons
     * at that level are reset too.
     */
    public void updateWordDeadline(Lesson lesson) {

        try {
            openDB();

                int levelId = lesson.getCurrentLevelId();

                ContentValues values = new ContentValues();
                values.put(KEY_WORD_IS_SEEN, 0);
                values.put(KEY_WORD_TEST_DEADLINE, 0);

                db.update(TABLE_WORD, values, KEY_WORD_PROGRESS + "<\""+MAX_PROGRESS+"\" AND "+ KEY_WORD_LEVEL_ID + "=\"" + levelId+ "\"", null);

            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }


    /**
     * Moves the stored currentLevelId up by one, for example from 2 to 3, without changing the
     * Lesson object. After this, getLevelWords needs a lesson re-read with getLatestLesson to see
     * the new level.
     */
    public void setLearnedLevel(Lesson lesson) {

        try {
            openDB();

            int levelId = lesson.getCurrentLevelId();
            levelId += 1;

            ContentValues values = new ContentValues();
            values.put(KEY_LESSON_CURRENT_LEVEL_ID, levelId);

            db.update(TABLE_LESSON, values, KEY_LESSON_ID + "=\"" + lesson.getId() + "\"", null);

            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }


    /**
     * Loads the lesson with id 1. If no row matches, the returned Lesson is just a newly built
     * object. If a row matches, its fields overwrite that object.
     */
    public Lesson getDefaultLesson() {
        Cursor mCursor = null;
        Lesson lesson = new Lesson();
        try {

            openDB();

            String fkey_lessonId = "1"; //default lessonId

            String rawQuery = "SELECT * FROM  " + TABLE_LESSON + " WHERE "+ KEY_LESSON_ID +"=?";
            mCursor = db.rawQuery(rawQuery, new String[]{fkey_lessonId});
            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_ID));
                String name = mCursor.getString(mCursor.getColumnIndex(KEY_LESSON_NAME));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_PROGRESS));
                String count = mCursor.getString(mCursor.getColumnIndex(KEY_LESSON_COUNT));
                int currentLevelId = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_CURRENT_LEVEL_ID));
                int learned = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_LEARNED));

                lesson.setId(id);
                lesson.setName(name);
                lesson.setProgress(progress);
                lesson.setCount(count);
                lesson.setCurrentLevelId(currentLevelId);
                lesson.setLearned(learned);
            }

            mCursor.close();
            closeDB();


        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return lesson;
    }


    /**
     * Words at progress 5 across all lessons, with only their ids filled. The literal "5" has to
     * match MAX_PROGRESS for this to agree with the other learned-word queries.
     */
    public ArrayList<Word> getLearnedWords() {
        Cursor mCursor = null;
        ArrayList<Word> words = new ArrayList<>();
        try {
            words.clear();

            openDB();


            String strMaxProg = "5";

            String rawQuery = "SELECT "+ KEY_WORD_ID +" FROM " + TABLE_WORD + " WHERE "+ KEY_WORD_PROGRESS +"=?";
            mCursor = db.rawQuery(rawQuery, new String[]{strMaxProg});

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_WORD_ID));

                Word mWordObj = new Word();
                mWordObj.setId(id);
                words.add(mWordObj);
            }

            mCursor.close();
            closeDB();


        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return words;
    }


    /**
     * Reloads one lesson by id so callers get values written by the update methods. It returns a
     * newly built Lesson if the id has no row.
     */
    public Lesson getLatestLesson(int lessonId) {
        Cursor mCursor = null;
        Lesson mLesson = new Lesson();
        try {
            openDB();

            String rawQuery = "SELECT * FROM  " + TABLE_LESSON + " WHERE " + KEY_LESSON_ID + "=?";
            mCursor = db.rawQuery(rawQuery, new String[]{String.valueOf(lessonId)});

            while (mCursor.moveToNext()) {

                int id = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_ID));
                String name = mCursor.getString(mCursor.getColumnIndex(KEY_LESSON_NAME));
                int progress = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_PROGRESS));
                String count = mCursor.getString(mCursor.getColumnIndex(KEY_LESSON_COUNT));
                int currentLevelId = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_CURRENT_LEVEL_ID));
                int learned = mCursor.getInt(mCursor.getColumnIndex(KEY_LESSON_LEARNED));

                mLesson.setId(id);
                mLesson.setName(name);
                mLesson.setProgress(progress);
                mLesson.setCount(count);
                mLesson.setCurrentLevelId(currentLevelId);
                mLesson.setLearned(learned);
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return mLesson;
    }

    /**
     * Finds the highest lesson id that has any seen word. For seen words in lessons 1, 2 and 4 the
     * result is 4. The aggregate returns one row even when nothing matches, with a NULL value, and
     * then the default of 1 stays. SQLite column names ignore case, so "lessonID" matches the
     * lessonId column.
     */
    public int getLatestLessonId() {
        Cursor mCursor = null;
        int latestLessonId = 1;
        try {


            openDB();

            String rawQuery = "select MAX(lessonID) as latest from tbl_Word where isSeen=1";
            mCursor = db.rawQuery(rawQuery, null);

            while (mCursor.moveToNext()) {

                if (!mCursor.isNull(mCursor.getColumnIndex("latest")))
                    latestLessonId = mCursor.getInt(mCursor.getColumnIndex("latest"));
            }

            mCursor.close();
            closeDB();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return latestLessonId;
    }



}
