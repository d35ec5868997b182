/*
 * Stand-in for Android's media provider (authority "media", the MediaStore), which Robolectric
 * does not have: it answers the MediaStore image and video queries of the pickers from the real
 * files under the emulated external storage.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves content://media/&lt;volume&gt;/images/media and .../video/media. Each query walks the
 * external storage (skipping hidden entries and the apps' private Android/data and Android/obb, as
 * the real scanner does) and lists the files of that kind by extension. A selection of
 * "column=?" terms joined by "or" (optionally in parentheses) and a sort order of one
 * "column [ASC|DESC]" are applied. Ids stay the same for a path as long as the provider lives.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final Map<String, String> IMAGE_TYPES = new HashMap<>();
    private static final Map<String, String> VIDEO_TYPES = new HashMap<>();
    private static final Pattern TERM = Pattern.compile("(\\w+)\\s*=\\s*\\?");

    static {
        IMAGE_TYPES.put("jpg", "image/jpeg");
        IMAGE_TYPES.put("jpeg", "image/jpeg");
        IMAGE_TYPES.put("png", "image/png");
        IMAGE_TYPES.put("webp", "image/webp");
        IMAGE_TYPES.put("gif", "image/gif");
        VIDEO_TYPES.put("mp4", "video/mp4");
        VIDEO_TYPES.put("3gp", "video/3gpp");
        VIDEO_TYPES.put("mkv", "video/x-matroska");
        VIDEO_TYPES.put("webm", "video/webm");
        VIDEO_TYPES.put("mov", "video/quicktime");
    }

    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !"media".equals(segments.get(2))) {
            return null;
        }
        Map<String, String> types;
        if ("images".equals(segments.get(1))) {
            types = IMAGE_TYPES;
        } else if ("video".equals(segments.get(1))) {
            types = VIDEO_TYPES;
        } else {
            return null;
        }

        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        walk(root, new File(root, "Android"), types, files);

        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : files) {
            Map<String, Object> row = row(file, types);
            if (matches(row, selection, selectionArgs)) {
                rows.add(row);
            }
        }
        sort(rows, sortOrder);

        MatrixCursor cursor = new MatrixCursor(projection, rows.size());
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private static void walk(File dir, File android, Map<String, String> types, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (!child.equals(new File(android, "data")) && !child.equals(new File(android, "obb"))) {
                    walk(child, android, types, out);
                }
            } else if (types.containsKey(extension(child))) {
                out.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The columns that the app's queries ask for or select on.
     */
    private Map<String, Object> row(File file, Map<String, String> types) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            // Ids are handed out from 1, in the order paths are first seen, and last only as long
            // as this provider instance, whereas the real provider keeps ids in its database
            // across restarts.
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        File parent = file.getParentFile();
        Map<String, Object> row = new HashMap<>();
        row.put("_id", id);
        row.put("_data", path);
        row.put("mime_type", types.get(extension(file)));
        row.put("bucket_id", (long) parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", parent.getName());
        row.put("datetaken", file.lastModified());
        return row;
    }

    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        String s = selection.trim();
        if (s.startsWith("(") && s.endsWith(")")) {
            s = s.substring(1, s.length() - 1);
        }
        int arg = 0;
        boolean any = false;
        for (String term : s.split("(?i)\\s+or\\s+")) {
            Matcher m = TERM.matcher(term.trim());
            if (!m.matches()) {
                // Only "column=?" terms joined by "or" are understood here, and anything else
                // throws; the real provider hands the selection to SQLite.
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            Object value = row.get(m.group(1));
            String wanted = args[arg++];
            if (value == null) {
                continue;
            }
            any |= String.valueOf(value).equals(wanted);
        }
        return any;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void sort(List<Map<String, Object>> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        // Only the first column and its direction are used; the real provider accepts any SQL
        // ORDER BY clause.
        String[] parts = sortOrder.trim().split("\\s+");
        final boolean desc = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
        rows.sort((a, b) -> {
            Comparable x = (Comparable) a.get(parts[0]);
            Comparable y = (Comparable) b.get(parts[0]);
            int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
            return desc ? -c : c;
        });
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gives null here, while the real provider reports a MIME type for its media
        // uris.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The real provider accepts inserts, deletes and updates; this stub rejects all three.
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }
}
