/*
 * Reads image rows from the device's external media store through the content resolver and turns
 * each row into a bean holding a file path and an album name. Both methods query on the caller's
 * thread and close their cursor only after reading every row.
 */
package com.garlaren.guanyun.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garlaren.guanyun.bean.photo.LocalDirectoryBean;
import com.garlaren.guanyun.bean.photo.LocalPictureBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectModel extends BaseModel {

    /**
     * A null or empty directoryName drops the filter and returns every image; otherwise the name
     * is bound through a ? argument, and rows come newest first by date taken.
     */
    public List<LocalPictureBean> loadPictureByDirectoryName(Context context, String directoryName) {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor;
        if (!TextUtils.isEmpty(directoryName)) {
            String[] args = {directoryName};
            cursor = context.getContentResolver().query(imageUri, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", args, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } else {
            cursor = context.getContentResolver().query(imageUri, projection, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        List<LocalPictureBean> data = new ArrayList<>();
        // Column indexes are looked up again on each row; the list keeps cursor order and is empty
        // when nothing matches.
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String directory = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            data.add(new LocalPictureBean(path, directory));
        }
        cursor.close();
        return data;
    }

    /**
     * The selection text closes the provider's WHERE parenthesis and appends GROUP BY album name,
     * so each album yields one row; which image path SQLite returns for that row is not fixed by
     * the query.
     */
    public List<LocalDirectoryBean> loadAllDirectory(Context context) {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // 借助 selection 拼出 GROUP BY，每个相册只取一条
        Cursor cursor = context.getContentResolver().query(imageUri, projection, "0=0" + ") GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME, null, null);

        List<LocalDirectoryBean> data = new ArrayList<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String directoryTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

            data.add(new LocalDirectoryBean(directoryTitle, directoryTitle, path));
        }
        cursor.close();

        return data;
    }
}
