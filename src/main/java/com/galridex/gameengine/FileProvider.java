/*
 * Extends the support FileProvider so each query result carries the MediaStore DATA column. query
 * copies every row of the parent cursor as strings into a MatrixCursor built from addDataColumn's
 * names; when DATA was missing, the added last column gets no value in any row.
 */
package com.galridex.gameengine;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

import java.util.Arrays;

public class FileProvider extends android.support.v4.content.FileProvider {

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        String[] columnNames = cursor.getColumnNames();
        String[] newColumnNames = addDataColumn(columnNames);
        // A new row's columns start null, so the added DATA column stays null in each copied row.
        MatrixCursor newCursor = new MatrixCursor(newColumnNames, cursor.getCount());

        // Rewinds to before the first row so the loop visits all rows whatever the cursor's
        // position.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            MatrixCursor.RowBuilder row = newCursor.newRow();
            for (int i = 0; i < columnNames.length; i++) {
                // Only the parent's columns are copied, each read as a string.
                row.add(cursor.getString(i));
            }
        }
        return newCursor;
    }

    private String[] addDataColumn(String[] columnNames) {
        for (String name : columnNames) {
            // When DATA is already present, the same array comes back unchanged.
            if (MediaColumns.DATA.equals(name)) {
                return columnNames;
            }
        }

        // The copy has one more slot, so DATA lands last.
        columnNames = Arrays.copyOf(columnNames, columnNames.length + 1);
        columnNames[columnNames.length - 1] = MediaColumns.DATA;
        return columnNames;
    }

}
