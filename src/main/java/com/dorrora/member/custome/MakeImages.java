/*
 * Shrinks a photo in two steps. A power-of-two sample size while decoding keeps memory low, then
 * an exact scale brings the image inside the bounds. The result is written as a JPEG at quality
 * 80, next to the source or into outDir, and its path is returned. Failures throw instead of
 * returning null.
 */
package com.dorrora.member.custome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks photos before they are uploaded.
 */
public class MakeImages {

	private static final int JPEG_QUALITY = 80;

	/**
	 * Scales the image at srcPath down to fit within maxWidth by maxHeight (a smaller image keeps
	 * its size) and writes it as a JPEG named &lt;source name&gt;_&lt;index&gt;.jpg.
	 * 
	 * @param index position of the image in its batch, keeps the output names apart
	 * @param srcPath plain file path of the source image
	 * @param outDir directory for the output; empty means the source image's directory
	 * @return path of the written JPEG
	 * @throws IOException when the source is no readable image or the output can't be written
	 */
	public static String compressBySize(int index, String srcPath, int maxWidth, int maxHeight,
			String outDir) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Reads only the dimensions; a file that is no image leaves them at 0 or less.
		decode(srcPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			throw new FileNotFoundException("no readable image at " + srcPath);
		}
		// Halve while the image stays at least twice the bounds; the exact scale follows below.
		int sample = 1;
		// Unlike ImageFetcher, either side being too big keeps the halving going. Example:
		// 4000x3000 into 800x800 reaches sample 4 (1000x750) and stops before 8, since 500 and 375
		// are both below 800.
		while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = decode(srcPath, opts);
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		// For that 1000x750 bitmap the scale is min(0.8, 1.07) = 0.8, giving 800x600; a scale of 1
		// or more writes the bitmap unscaled.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale < 1) {
			// Math.max keeps a very thin image at least one pixel per side, e.g. a side of 2 at
			// scale 0.1 rounds to 0 and becomes 1.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// The sampled bitmap is not needed once the scaled copy exists.
			bitmap.recycle();
			bitmap = scaled;
		}

		File src = new File(srcPath);
		File dir = TextUtils.isEmpty(outDir) ? src.getAbsoluteFile().getParentFile() : new File(outDir);
		dir.mkdirs();
		String name = src.getName();
		int dot = name.lastIndexOf('.');
		// Only a dot after the first character ends the base name: "a.b.png" gives "a.b", while
		// ".png" stays whole and gives ".png_0.jpg".
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		File out = new File(dir, name + "_" + index + ".jpg");
		// An existing file with this name is overwritten.
		FileOutputStream fos = new FileOutputStream(out);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
				throw new IOException("cannot write " + out);
			}
		} finally {
			// Runs on success and on failure, so the stream is closed and the bitmap recycled
			// either way.
			fos.close();
			bitmap.recycle();
		}
		return out.getPath();
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) throws IOException {
		// Opens a new stream on each call, because the bounds pass has already consumed the first
		// one.
		InputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
