/*
 * Keeps a SQLite database with an images table (path and favorite flag) and a steps table (step
 * image paths keyed by picture id), both seeded once when the database file is first created.
 * open() must run before any query, since every read and write uses the database it stores.
 * getInstance builds a new helper on each call, not a shared one.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import models.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shipped pictures, their step images and which of them are favorites. Picture ids run from 1
 * in grid order; callers open the store around each use and close it after.
 */
public class FavoriteStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "coloring.db";
    /**
     * onCreate seeds ids 1 to PICTURE_COUNT, each with STEP_COUNT step rows, so 4 pictures give 4
     * image rows and 12 step rows.
     */
    private static final int PICTURE_COUNT = 4;
    private static final int STEP_COUNT = 3;
    private SQLiteDatabase database;

    private FavoriteStore(Context context) {
        // At version 1 with an empty onUpgrade, the seed rows come only from onCreate, so changing
        // the counts above leaves an existing database as it was.
        super(context, DATABASE_NAME, null, 1);
    }

    public static FavoriteStore getInstance(Context context) {
        return new FavoriteStore(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE images (id INTEGER PRIMARY KEY, path TEXT NOT NULL, favorite INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE steps (ref_id INTEGER NOT NULL, step INTEGER NOT NULL, path TEXT NOT NULL)");
        for (int id = 1; id <= PICTURE_COUNT; id++) {
            ContentValues image = new ContentValues();
            image.put("id", id);
            // Names follow picture<id>.png, e.g. id 2 gives picture2.png, with steps
            // picture2_step1.png to picture2_step3.png.
            image.put("path", "picture" + id + ".png");
            db.insert("images", null, image);
            for (int step = 1; step <= STEP_COUNT; step++) {
                ContentValues stepImage = new ContentValues();
                stepImage.put("ref_id", id);
                stepImage.put("step", step);
                stepImage.put("path", "picture" + id + "_step" + step + ".png");
                db.insert("steps", null, stepImage);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public List<ImageItem> getImages() {
        return readImages("SELECT id, path FROM images ORDER BY id", new String[0]);
    }

    public List<ImageItem> getFavorites() {
        // favorite starts at 0 and toggleFavorite keeps it 0 or 1, so matching "1" picks the
        // favorites in id order.
        return readImages("SELECT id, path FROM images WHERE favorite = ? ORDER BY id", new String[]{"1"});
    }

    private List<ImageItem> readImages(String sql, String[] args) {
        List<ImageItem> images = new ArrayList<>();
        // The cursor is closed even when a read throws.
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                images.add(new ImageItem(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return images;
    }

    /**
     * File names under assets/images/ in step order; the last is the finished picture.
     */
    public List<String> getStepImages(int refId) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT path FROM steps WHERE ref_id = ? ORDER BY step",
                new String[]{String.valueOf(refId)})) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /**
     * 1 for a favorite, 0 otherwise (also for an unknown id).
     */
    public int getFavoriteState(int id) {
        try (Cursor cursor = database.rawQuery("SELECT favorite FROM images WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void toggleFavorite(int id) {
        // 1 - favorite turns 0 into 1 and 1 into 0 in one statement with no read first; an unknown
        // id updates no rows.
        database.execSQL("UPDATE images SET favorite = 1 - favorite WHERE id = ?", new Object[]{id});
    }
}
