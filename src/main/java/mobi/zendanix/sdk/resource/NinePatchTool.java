package mobi.zendanix.sdk.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Builds a NinePatchDrawable from a raw (uncompiled) .9.png: the black marks of the 1px border
 * give the stretch areas (top, left) and the content padding (bottom, right; the stretch areas
 * when missing), which go into a NinePatch chunk.
 */
public class NinePatchTool {
	private static final int NO_COLOR = 0x00000001;

	public static Drawable decodeDrawableFromStream(Context context, InputStream is) {
		Bitmap raw = BitmapFactory.decodeStream(is);
		int width = raw.getWidth() - 2;
		int height = raw.getHeight() - 2;
		int[] xDivs = marks(raw, width, true, 0);
		int[] yDivs = marks(raw, height, false, 0);
		int[] xPad = marks(raw, width, true, raw.getHeight() - 1);
		int[] yPad = marks(raw, height, false, raw.getWidth() - 1);
		if (xPad.length == 0) xPad = xDivs;
		if (yPad.length == 0) yPad = yDivs;
		Rect padding = new Rect(xPad.length > 0 ? xPad[0] : 0, yPad.length > 0 ? yPad[0] : 0,
				xPad.length > 0 ? width - xPad[1] : 0, yPad.length > 0 ? height - yPad[1] : 0);

		// one colour hint per patch, as many as the renderer counts
		int xRects = xDivs.length == 0 ? 1 : xDivs[0] == 0 ? xDivs.length : xDivs.length + 1;
		int yRects = yDivs.length == 0 ? 1 : yDivs[0] == 0 ? yDivs.length : yDivs.length + 1;
		int colors = xRects * yRects;
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
				.order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
		chunk.putInt(0).putInt(0);
		chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		chunk.putInt(0);
		for (int x : xDivs) chunk.putInt(x);
		for (int y : yDivs) chunk.putInt(y);
		for (int i = 0; i < colors; i++) chunk.putInt(NO_COLOR);

		Bitmap bitmap = Bitmap.createBitmap(raw, 1, 1, width, height);
		return new NinePatchDrawable(context.getResources(), bitmap, chunk.array(), padding, null);
	}

	// start and end of each black run along one border line, in inner-image coordinates
	private static int[] marks(Bitmap raw, int length, boolean horizontal, int line) {
		int[] runs = new int[length + 1];
		int count = 0;
		boolean inRun = false;
		for (int i = 0; i < length; i++) {
			int pixel = horizontal ? raw.getPixel(i + 1, line) : raw.getPixel(line, i + 1);
			if ((pixel == Color.BLACK) != inRun) {
				runs[count++] = i;
				inRun = !inRun;
			}
		}
		if (inRun) runs[count++] = length;
		return Arrays.copyOf(runs, count);
	}
}
