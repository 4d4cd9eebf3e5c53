/*
 * Collects static helpers the screens share: a connectivity check through the application context,
 * dp-to-pixel conversion, image decoding that saves memory, the scratch folder for camera and crop
 * files and its cleanup, an HTML page wrapper, an e-mail intent builder and random strings.
 * decodeFile and croppedPicture both go through scaledDown, and the scratch helpers all use
 * scratchFolder, so the code that writes files and the code that clears them agree on one path.
 */
package com.evtabex.ahs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.TypedValue;

import com.evtabex.ahs.application.AHS;

import java.io.File;
import java.security.SecureRandom;

/**
 * Static helpers shared by the screens: connectivity, units, images, HTML and e-mail.
 */
public final class AHSUtils {

	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private AHSUtils() {}

	/**
	 * Whether the device has a connected network, through AHS.getContext(). False before the
	 * context is set.
	 */
	public static boolean isOnlineWithDataConnection() {
		Context context = AHS.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dpToPx(Resources resources, int dp) {
		// Rounds to the nearest pixel; for example, 16 dp at density 1.5 gives 24 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
	}

	/**
	 * Decodes the image file scaled down by a power of two until neither side is below about
	 * requiredSize. Null when the file can't be read as an image.
	 */
	public static Bitmap decodeFile(File file, int requiredSize) {
		if (file == null || !file.isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(file.getPath(), bounds);
		return BitmapFactory.decodeFile(file.getPath(), scaledDown(bounds, requiredSize));
	}

	/**
	 * Decoding options for an image of the given bounds: the largest power-of-two step down that
	 * leaves neither side below requiredSize.
	 */
	public static BitmapFactory.Options scaledDown(BitmapFactory.Options bounds, int requiredSize) {
		int scale = 1;
		// Example: a 2000x1500 image with requiredSize 500 reaches scale 2 (1000x750); the next
		// step would give 500x375, and 375 is below 500, so inSampleSize stays 2.
		while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return options;
	}

	/**
	 * The scratch folder for camera and crop files: AHS in external storage when it is mounted,
	 * else in the app's files folder. Those files are written, read back and cleared through it,
	 * so all three find the same folder.
	 */
	public static File scratchFolder(Context context) {
		File parent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return new File(parent, "AHS");
	}

	/**
	 * Deletes the scratch folder's files and then the folder, so no camera or crop file stays in
	 * shared storage.
	 */
	public static void clearScratchFolder(Context context) {
		File file = scratchFolder(context);

		// Only direct children are deleted. File.delete fails on a non-empty directory, so nested
		// folders keep the AHS directory in place.
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				new File(file, children[i]).delete();
			}
		}
		file.delete();
	}

	/**
	 * The picture a crop screen returned: the file it was told to write in the scratch folder or,
	 * when it left that empty, the bitmap it sent back as the result's "data" extra. The scratch
	 * folder is cleared then. Null when there is no picture.
	 */
	public static Bitmap croppedPicture(Context context, String fileName, Intent result) {
		// 500 is the smallest side wanted from the scaled decode. A missing or empty file makes
		// decodeFile return null, and the result extra is used instead.
		Bitmap picture = decodeFile(new File(scratchFolder(context), fileName), 500);
		if (picture == null && result != null) {
			// getParcelableExtra gives null when the extra is absent, so the picture then stays
			// null.
			picture = result.getParcelableExtra("data");
		}
		// Cleared whichever source supplied the picture.
		clearScratchFolder(context);
		return picture;
	}

	/**
	 * A whole HTML page: the title as a heading when not empty, then the body as markup, in a font
	 * of fontPx pixels.
	 */
	public static String toHTMLbody(String title, String body, int fontPx) {
		StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">");
		html.append("<style>body{font-family:sans-serif;font-size:").append(fontPx).append("px;}</style></head><body>");
		if (title != null && !title.isEmpty()) {
			// The title and body go in unescaped, so any markup in them is rendered as HTML.
			html.append("<h3>").append(title).append("</h3>");
		}
		html.append(body == null ? "" : body).append("</body></html>");
		return html.toString();
	}

	public static Intent newEmailIntent(Context context, String to, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, cc);
		// message/rfc822 narrows the chooser to apps that handle e-mail.
		intent.setType("message/rfc822");
		return intent;
	}

	public static String randomString(int length) {
		StringBuilder text = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits with SecureRandom;
			// a length of 0 gives an empty string.
			text.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return text.toString();
	}
}
