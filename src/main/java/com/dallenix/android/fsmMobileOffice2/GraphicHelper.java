/*
 * Prepares photos for the app by resizing bitmaps to a target height while keeping their aspect
 * ratio, and by launching the external activities that capture or choose an image and then crop
 * it. takePicture builds a chooser that mixes gallery apps with camera apps, and the camera apps
 * write into the given file through the FileProvider. cropPicture sends an existing file to the
 * first crop activity found. Both methods return their results asynchronously through
 * startActivityForResult, and the caller's onActivityResult tells them apart by the two request
 * codes.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GraphicHelper
{
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 101;

	/**
	 * Scales to desiredHeight and derives the width with integer arithmetic from the source ratio.
	 * For example, 400x300 at height 150 gives a width of 400*150/300 = 200. The cast requires the
	 * drawable to be a BitmapDrawable.
	 */
	public static Drawable scaleDrawable(Resources resources, Drawable drawable, int
			desiredHeight)
	{
		Bitmap b = ((BitmapDrawable)drawable).getBitmap();

		int desiredWidth = b.getWidth() * desiredHeight / b.getHeight();

		return new BitmapDrawable(resources, Bitmap.createScaledBitmap(b, desiredWidth, desiredHeight, true));
	}

	/**
	 * Rewrites the file in place as JPEG at quality 100, whatever its previous format was. A
	 * missing path returns at once, and write errors are only logged.
	 */
	public static void scaleImage(Resources resources, String imagePath, int desiredHeight)
	{
		if (!new File(imagePath).exists())
			return;

		Bitmap b = ((BitmapDrawable)Drawable.createFromPath(imagePath)).getBitmap();

		int desiredWidth = b.getWidth() * desiredHeight / b.getHeight();
		b = Bitmap.createScaledBitmap(b, desiredWidth, desiredHeight, true);

		try
		{
			// write file
			FileOutputStream out = new FileOutputStream(imagePath);
			try
			{
				b.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			Log.e("GraphicHelper", Global.getExceptionString(e));
		}
	}

	public static void takePicture(Activity activity, String file)
	{
		// content uri for the target file
		Uri output = FileProvider.getUriForFile(activity,
				"com.dallenix.android.fsmMobileOffice2.provider",
				new File(file));

		// required permissions
		String[] permissions = new String[]{"android.permission.CAMERA"};

		// check permissions
		if (!PermissionUtils.hasPermissions(activity, permissions))
		{
			// Without camera permission this only starts the permission request and returns
			// without launching anything, so the caller must call takePicture again after the
			// grant.
			PermissionUtils.checkPermissions(activity, permissions);
			return;
		}

		// Camera.
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam)
		{
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			// Each camera activity gets its own copy of the intent with an explicit component, the
			// content URI as EXTRA_OUTPUT, and read and write grant flags so that app can write
			// the photo into the provider file.
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			cameraIntents.add(intent);
		}

		// Gallery.
		List<Intent> galleryIntents = Global.getGalleryIntents(packageManager, Intent.ACTION_GET_CONTENT, false);
		if (galleryIntents.size() == 0)
		{
			// if no intents found for get_content, try pick intent action
			galleryIntents = Global.getGalleryIntents(packageManager, Intent.ACTION_PICK, false);
		}

		cameraIntents.addAll(galleryIntents);

		Intent chooserIntent;

		if (cameraIntents.isEmpty())
		{
			chooserIntent = new Intent();
		}
		else
		{
			// Use the last one as the main intent, the others will be "Extra Intents"
			chooserIntent = cameraIntents.get(cameraIntents.size() - 1);
			// The last collected intent becomes the chooser's main intent and is removed so it is
			// not listed twice among EXTRA_INITIAL_INTENTS. When nothing was collected, an empty
			// Intent is wrapped instead.
			cameraIntents.remove(cameraIntents.size() - 1);
		}

		// Create a chooser using the main intent
		chooserIntent = Intent.createChooser(chooserIntent, "Quelle");
		// Add all other intents
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

		activity.startActivityForResult(chooserIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Does nothing if the source file is missing or no activity handles the crop action. Otherwise
	 * it asks the first such activity for a 3:4 crop, with EXTRA_OUTPUT pointing at newImagePath.
	 */
	public static void cropPicture(Activity activity, String imagePath, String newImagePath)
	{
		if (!new File(imagePath).exists())
			return;

		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setType("image/*");

		List<ResolveInfo> listCam = activity.getPackageManager().queryIntentActivities(cropIntent, 0);
		if (listCam.isEmpty())
			return;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
		{
			cropIntent.setData(Uri.fromFile(new File(imagePath)));
		}
		var resultUri = Uri.fromFile(new File(newImagePath));
		// From API 24, file URIs may not be handed to other apps, so input and output go through
		// the FileProvider and resultUri is replaced by the output content URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			var inputUri = FileProvider.getUriForFile(
					activity,
					"com.dallenix.android.fsmMobileOffice2.provider",
					new File(imagePath));
			var outputUri = FileProvider.getUriForFile(
					activity,
					"com.dallenix.android.fsmMobileOffice2.provider",
					new File(newImagePath));
			resultUri = outputUri;

			cropIntent.setDataAndType(inputUri, "image/*");
			cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		cropIntent.putExtra("crop", true);
		cropIntent.putExtra("aspectX", 3);
		cropIntent.putExtra("aspectY", 4);

		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);

		Intent i = new Intent(cropIntent);
		ResolveInfo res = listCam.get(0);

		i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

		// The grant flags on the intent cover only its data URI, so the output URI in EXTRA_OUTPUT
		// is granted explicitly to the package set as the component.
		activity.grantUriPermission(res.activityInfo.packageName, resultUri,
				Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		activity.startActivityForResult(i, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
	}
}
