/*
 * Keeps a local SQLite store in reisenmit.db with a Ride table and a Coverage table of text
 * columns. insertCoverage and loadCoverages map the same eight Coverage columns to and from
 * Coverage objects, and isTableEmpty lets callers test a table before loading or filling it. Each
 * public method opens the database, does its work and closes it again.
 */
package co.obdetro.viajandovip.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.obdetro.viajandovip.models.entities.Coverage;

import java.util.ArrayList;
import java.util.List;

public class RideDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by the methods but valid only within a single call, since each method closes what it
     * opened.
     */
    private SQLiteDatabase database;
    private Cursor cursor;

    public RideDatabaseHelper(Context context) {
        // Version 1; raising it makes SQLiteOpenHelper run onUpgrade on databases that already
        // exist.
        super(context, "reisenmit.db", null, 1);
    }

    /**
     * Returns an empty list when Coverage has no rows; the order is whatever SELECT * yields, as
     * no ORDER BY is given.
     */
    public List<Coverage> loadCoverages() {

        Coverage coverage;
        List<Coverage> coverageList = new ArrayList<>();

        database = this.getReadableDatabase();

        String sql = "SELECT * FROM Coverage";

        cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {

            do {

                coverage = new Coverage();

                // Each setter pairs with the getter insertCoverage reads for the same column, so a
                // column change must touch both methods.
                coverage.setNa(cursor.getString(cursor.getColumnIndex("Name")));
                coverage.setTb(cursor.getString(cursor.getColumnIndex("Base")));
                coverage.setTk(cursor.getString(cursor.getColumnIndex("Kilometer")));
                coverage.setTm(cursor.getString(cursor.getColumnIndex("Minutes")));
                coverage.setTa(cursor.getString(cursor.getColumnIndex("Airport")));
                coverage.setCu(cursor.getString(cursor.getColumnIndex("Currency")));
                coverage.setCo(cursor.getString(cursor.getColumnIndex("Coordinates")));
                coverage.setCa(cursor.getString(cursor.getColumnIndex("CoordinatesAirport")));

                coverageList.add(coverage);

            } while (cursor.moveToNext());
        }

        // Closing the database here means the next call reopens it through getReadableDatabase.
        cursor.close();
        database.close();

        return coverageList;
    }

    public boolean isTableEmpty (String tableName) {

        // A table with no count row at all is treated as empty
        boolean isTableEmpty = true;

        database = this.getReadableDatabase();

        // tableName goes straight into the SQL text, so it must name an existing table such as
        // Coverage or Ride, or rawQuery throws SQLiteException.
        String sql = "SELECT COUNT(*) FROM " + tableName;
        cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {

            // COUNT(*) gives one row, so a count of 0 sets true and any positive count sets false.
            isTableEmpty = cursor.getInt(0) <= 0;
        }

        cursor.close();
        database.close();

        return isTableEmpty;
    }

    public void insertCoverage (Coverage coverage) {

        database = this.getReadableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("Name", coverage.getNa());
        contentValues.put("Base", coverage.getTb());
        contentValues.put("Kilometer", coverage.getTk());
        contentValues.put("Minutes", coverage.getTm());
        contentValues.put("Airport", coverage.getTa());
        contentValues.put("Currency", coverage.getCu());
        contentValues.put("Coordinates", coverage.getCo());
        contentValues.put("CoordinatesAirport", coverage.getCa());

        database.insert("Coverage", null, contentValues);
        database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Every column is TEXT, so values such as Price or Distance come back as strings.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Ride(Distance TEXT, Driver TEXT, LatitudeStart TEXT, " +
                "LongitudeStart TEXT, LatitudeEnd TEXT, LongitudeEnd TEXT, LocationEnd TEXT, LocationStart TEXT, Passenger TEXT, " +
                "PayMethod TEXT, Price TEXT, Rating TEXT, TimeStart TEXT, TimeEnd TEXT, Time TEXT)");

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Coverage(Name TEXT, Base TEXT, Kilometer TEXT, " +
                "Minutes TEXT, Airport TEXT, Currency TEXT, Coordinates TEXT, CoordinatesAirport TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Drops both tables and rebuilds them empty, so stored rides and coverages are lost on any
        // version change.
        sqLiteDatabase.execSQL("DROP TABLE Ride");
        sqLiteDatabase.execSQL("DROP TABLE Coverage");
        onCreate(sqLiteDatabase);
    }
}
