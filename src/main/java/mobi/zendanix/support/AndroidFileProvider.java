/*
 * Content provider that opens files in four app directories by URI: getFileForUri maps the first
 * path segment to a root, joins the rest and canonicalises it, refusing anything outside that
 * root. getType guesses a MIME type from the extension; the other operations change nothing.
 */
package mobi.zendanix.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 以content uri提供应用自身目录下的文件：content://授权名/目录/相对路径，
 * 目录为 files、cache、external_files 或 external_cache。
 */
public class AndroidFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// parseMode maps strings such as "r", "w" or "rw" to open flags and throws
		// IllegalArgumentException on others.
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		// E.g. a.PNG becomes png and so image/png; no name, no dot or an unknown extension gives
		// application/octet-stream.
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String type = dot < 0 ? null
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		return type != null ? type : "application/octet-stream";
	}

	/**
	 * uri指向的文件；不在所列目录之内时抛出FileNotFoundException
	 */
	private File getFileForUri(Uri uri) throws FileNotFoundException {
		List<String> segments = uri.getPathSegments();
		File root = segments.size() < 2 ? null : getRoot(segments.get(0));
		if (root == null) {
			throw new FileNotFoundException("no file for " + uri);
		}
		try {
			// The trailing separator stops a sibling such as files2 from passing the prefix test
			// for files.
			String rootPath = root.getCanonicalPath() + File.separator;
			// Canonicalising first resolves .. and symlinks, so files/../databases/a.db lands
			// outside the files root and is refused.
			File file = new File(root, TextUtils.join(File.separator, segments.subList(1, segments.size())))
					.getCanonicalFile();
			if (!file.getPath().startsWith(rootPath)) {
				throw new FileNotFoundException("no file for " + uri);
			}
			return file;
		} catch (IOException e) {
			throw new FileNotFoundException("no file for " + uri);
		}
	}

	private File getRoot(String name) {
		switch (name) {
			case "files":
				return getContext().getFilesDir();
			case "cache":
				return getContext().getCacheDir();
			case "external_files":
				// Null when external storage is unavailable, which getFileForUri reports as
				// FileNotFoundException.
				return getContext().getExternalFilesDir(null);
			case "external_cache":
				return getContext().getExternalCacheDir();
			default:
				return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
