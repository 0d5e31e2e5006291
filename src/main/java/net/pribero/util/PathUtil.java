/*
 * Holds the app's image folder and turns Uris returned by file pickers into file paths. The single
 * instance keeps one imagePath that only initDirs sets, so getImagePath returns null until
 * initDirs has run and then reflects the last user passed in. getPath is static and does not use
 * that state. It handles document Uris from the external-storage, downloads and media providers,
 * then plain content and file Uris, and reads the DATA column through getDataColumn for the
 * content cases.
 */
package net.pribero.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import net.pribero.Constants;

import java.io.File;

/**
 * App 的存储目录（拍照图片放在 getImagePath()），以及把选文件返回的 Uri 转成文件路径。
 */
public class PathUtil {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static PathUtil instance = new PathUtil();

    private File imagePath;

    public static PathUtil getInstance() {
        return instance;
    }

    private PathUtil() {
    }

    /**
     * 建好图片目录：外部存储可用时在 Constants.ROOT_DIR 下，否则在 App 的私有目录下；
     * 路径为 [appKey/]userName/image。
     */
    public void initDirs(String appKey, String userName, Context context) {
        String base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Constants.ROOT_DIR : context.getFilesDir().getAbsolutePath();
        // A null appKey drops that path segment. With user "u1", a null appKey gives
        // base/u1/image, and appKey "k" gives base/k/u1/image.
        String dir = base + (appKey == null ? "" : "/" + appKey) + "/" + userName + "/image";
        imagePath = new File(dir);
        if (!imagePath.exists()) {
            // mkdirs also creates missing parent folders. Its result is ignored, so the folder can
            // still be absent afterwards.
            imagePath.mkdirs();
        }
    }

    public File getImagePath() {
        return imagePath;
    }

    /**
     * 把 file://、content:// 以及文档选择器返回的 Uri 转成本地文件路径，找不到时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A primary-volume id looks like "primary:DCIM/a.jpg", and the part after the
                // colon is the path under external storage. Ids for other volumes fall through to
                // the final return null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // An id of the form "raw:/path" carries the path itself, so the prefix is cut off
                // and the rest returned. Any other id is parsed as a number and appended to the
                // public downloads Uri.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // The id has the form "type:rowId". For example, "image:42" queries the images
                // table with _id=42. An unknown type leaves contentUri null, which getDataColumn
                // turns into a null result.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Non-document content Uris are queried directly for their DATA column, while file Uris
        // already hold the path.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries only the DATA column and reads the first row. It returns null for a null Uri, a null
     * cursor or an empty result, and the finally block closes the cursor on every path, including
     * when an exception is thrown.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
