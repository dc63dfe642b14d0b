/*
 * Tests of carrying data over from an older database file. The file is named new_db_name and is
 * written into the device's databases folder before the app's DBAdapter is first reached through
 * db(). That first call copies word and lesson columns into the app's data and deletes the file.
 * It also stores 4 as DB_VERSION.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.welvanor.essentialword.AppHost;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Utils;

import org.junit.Test;

import java.io.File;

/** Progress, seen and liked words and lesson levels carried over from an older database. */
public class CarryOverTest extends AppTest {

    private File oldFile;

    /**
     * Writes word 3 with progress 4, seen 1 and liked 1, and lesson 1 with progress 2, level 2 and
     * learned 7. The values follow the column order of each CREATE TABLE.
     */
    private void olderDatabase() {
        File folder = new File(AppHost.DEVICE_DATA_DIR + "/databases");
        folder.mkdirs();
        oldFile = new File(folder, app.getString(R.string.new_db_name));
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(oldFile, null);
        old.execSQL("CREATE TABLE tbl_Word (id INTEGER PRIMARY KEY, progress INTEGER, isSeen INTEGER, isLiked INTEGER)");
        old.execSQL("CREATE TABLE tbl_Lesson (id INTEGER PRIMARY KEY, progress INTEGER, currentLevelId INTEGER, learned INTEGER)");
        old.execSQL("INSERT INTO tbl_Word VALUES (?, ?, ?, ?)", new Object[]{3, 4, 1, 1});
        old.execSQL("INSERT INTO tbl_Lesson VALUES (?, ?, ?, ?)", new Object[]{1, 2, 2, 7});
        old.close();
    }

    private Word word3() {
        // Index 2 of lesson 1's words is the word with id 3, as the first test's values show.
        return db().getLessonWords(db().getLatestLesson(1)).get(2);
    }

    @Test
    public void anOlderVersionsDataIsCarriedOverAndItsFileDeleted() {
        olderDatabase();
        Word word = word3();
        assertEquals(4, word.getProgress());
        assertEquals(1, word.getIsSeen());
        assertEquals(1, word.getIsLiked());
        Lesson lesson = db().getLatestLesson(1);
        assertEquals(2, lesson.getProgress());
        assertEquals(2, lesson.getCurrentLevelId());
        assertEquals(7, lesson.getLearned());
        // Lesson 2 has no row in the old file, so its progress stays 0.
        assertEquals(0, db().getLatestLesson(2).getProgress());
        assertFalse(oldFile.exists());
        assertEquals(4, Utils.loadPreferencesInt(app, SharedKeys.DB_VERSION));
    }

    @Test
    public void theCurrentVersionLeavesAnOlderFileAlone() throws Exception {
        // The database is created before the old file exists. After resetProcess, the file written
        // later is not read: progress stays 0 and the file is kept.
        db();
        AppHost.resetProcess();
        olderDatabase();
        assertEquals(0, word3().getProgress());
        assertTrue(oldFile.exists());
    }
}
