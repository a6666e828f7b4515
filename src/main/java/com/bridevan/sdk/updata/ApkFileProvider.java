package com.bridevan.sdk.updata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the downloaded APK to the installer as a content:// address, read-only: from Android 7 on
 * an app may not pass a file:// address to another app. Serves only files in the "FDSDK" download
 * folder, by name.
 */
public class ApkFileProvider extends ContentProvider {

	/** The content:// address of a file in the download folder. */
	static Uri uriFor(Context context, File file) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".apk")
				.appendPath(file.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getExternalFilesDir("FDSDK"), new File(uri.getPath()).getName());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
