package com.garvefen.mobimassage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

public class BitmapUtil {
	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The width a view asks for before it is laid out, for example an ImageView's image width.
	 */
	public static int getViewWidth(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	public static int getViewHeight(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	/**
	 * Id of the drawable with that name, or 0 when there is none.
	 */
	public static int getResourcesId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	/**
	 * A copy scaled to the given width, its height in proportion.
	 */
	public static Bitmap scaleImage(Bitmap bitmap, float width) {
		int height = Math.round(bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, Math.round(width), height, true);
	}

	/**
	 * Decodes the image file, scaled down so that its longer side is size; a smaller image is
	 * kept as it is. filter smooths the scaling. Gives null when the file cannot be decoded.
	 */
	public static Bitmap loadResizedBitmap(String path, float size, boolean filter) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		float scale = size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap resized = Bitmap.createScaledBitmap(bitmap,
				Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), filter);
		bitmap.recycle();
		return resized;
	}
}
