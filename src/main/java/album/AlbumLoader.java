/*
 * Queries MediaStore for external images using the given filter and order, newest added first when
 * sortOrder is null. It skips rows with no path, and also GIFs unless includeGif is set. Each kept
 * file goes into the all-images folder and into the folder for its bucket, and the same AlbumFile
 * object sits in both. The result puts the all-images folder first, then the bucket folders in the
 * order their first image came back.
 */
package album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fentalor.stock.R;
import com.yx.basic.common.album.data.AlbumFile;
import com.yx.basic.common.album.data.AlbumFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, newest first, into folders: all images first, then
 * one folder per device directory. selection, selectionArgs and sortOrder refine the query when
 * given; GIFs are left out unless includeGif.
 */
public class AlbumLoader {
    private final Context context;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;
    private final boolean includeGif;

    public AlbumLoader(Context context, String selection, String[] selectionArgs, String sortOrder, boolean includeGif) {
        this.context = context;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.includeGif = includeGif;
    }

    /**
     * Runs the query on the calling thread. With no rows or a null cursor, the result is just the
     * empty all-images folder.
     */
    public ArrayList<AlbumFolder> loadAllImages() {
        AlbumFolder all = new AlbumFolder(context.getString(R.string.common_all_photo));
        // A LinkedHashMap keeps bucket folders in the order of first appearance, so with the
        // default newest-first order the folder holding the newest image comes first.
        Map<String, AlbumFolder> folders = new LinkedHashMap<>();
        // The column order here fixes the cursor indices 0, 1 and 2 read in the loop.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs,
                sortOrder != null ? sortOrder : MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mimeType = cursor.getString(2);
                // equalsIgnoreCase also drops "IMAGE/GIF".
                if (TextUtils.isEmpty(path) || (!includeGif && "image/gif".equalsIgnoreCase(mimeType))) {
                    continue;
                }
                AlbumFile file = new AlbumFile();
                file.setPath(path);
                all.addAlbumFile(file);
                // An image with no bucket name goes into a separate folder that carries the
                // all-images name. That folder is a second entry, not the all folder itself.
                String name = TextUtils.isEmpty(bucket) ? all.getName() : bucket;
                AlbumFolder folder = folders.get(name);
                if (folder == null) {
                    folder = new AlbumFolder(name);
                    folders.put(name, folder);
                }
                folder.addAlbumFile(file);
            }
        }
        ArrayList<AlbumFolder> result = new ArrayList<>();
        result.add(all);
        result.addAll(folders.values());
        return result;
    }
}
