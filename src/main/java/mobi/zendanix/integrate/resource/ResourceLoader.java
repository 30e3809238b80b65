/*
 * Loads files bundled under a fixed classpath folder by prefixing it to the given name and opening
 * the result through this class's class loader. Each method returns null instead of throwing when
 * the file cannot be opened or decoded. openResourceStream hands the open stream to the caller,
 * who must close it. The drawable loaders close theirs with try-with-resources, and loadBitmap
 * closes its stream itself.
 */
package mobi.zendanix.integrate.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.sdk.resource.NinePatchTool;

public class ResourceLoader {
	public static final String path = "assets/mobi/zendanix/integrate/res/";

	public static InputStream openResourceStream(String fileName) {
		String newPath = path + fileName;
		InputStream is = null;
		try {
			is = ResourceLoader.class.getClassLoader().getResourceAsStream(
					newPath);
		} catch (Exception e) {
			Log.e(Constants.TAG, "no resource file:" + newPath);
		} catch (OutOfMemoryError e) {
			Log.e(Constants.TAG, "out of memory:" + newPath);
		}
		return is;
	}

	public static Drawable loadDrawable(String fileName) {
		String newPath = path + fileName;
		Drawable d = null;
		// The stream is closed even when decoding throws; a missing file gives a null stream,
		// which the resource statement accepts.
		try (InputStream is = ResourceLoader.class
					.getClassLoader().getResourceAsStream(newPath)) {
			d = BitmapDrawable.createFromStream(is, newPath);
		} catch (Exception e) {
			Log.e(Constants.TAG, "no resource file:" + newPath);
		} catch (OutOfMemoryError e) {
			Log.e(Constants.TAG, "out of memory:" + newPath);
		}
		return d;
	}

	public static Drawable loadNinePatchDrawable(Context context, String fileName) {
		String newPath = path + fileName;
		Drawable d = null;
		try (InputStream is = ResourceLoader.class
					.getClassLoader().getResourceAsStream(newPath)) {
			d = NinePatchTool.decodeDrawableFromStream(context,is);
		} catch (Exception e) {
			Log.e(Constants.TAG, "no resource file:" + newPath);
		} catch (OutOfMemoryError e) {
			Log.e(Constants.TAG, "out of memory:" + newPath);
		}
		return d;
	}
	
	public static Bitmap loadBitmap(String fileName){
		String newPath = path + fileName;
		Bitmap b = null;
		try{
			// A missing file yields a null stream; decodeStream then returns null, and the null
			// check skips the close.
			InputStream is = ResourceLoader.class.getClassLoader().getResourceAsStream(newPath);
			b = BitmapFactory.decodeStream(is);
			if (is != null) {
				is.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return b;
	}
}
