/*
 * Shows an about screen with a QR code image whose clicks go to AboutClickListener. saveQrCode
 * copies the bundled QR image into the device's image store when external storage is mounted, asks
 * the media scanner to rescan, and reports the outcome in a toast.
 */
package com.example.dadasubway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.dadasubway.main.ShareBaseActivity;

public class AboutActivity extends ShareBaseActivity {

	private ImageView qrCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		qrCodeView = (ImageView) findViewById(R.id.qcoder);
		qrCodeView.setOnClickListener(new AboutClickListener(this));

	}

	protected void saveQrCode() {
		String status = Environment.getExternalStorageState();
		// Anything other than a mounted state, such as removed or read-only storage, skips saving
		// and shows the no-SD-card toast.
		if (Environment.MEDIA_MOUNTED.equals(status)) {

			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.qrcode);
			// The decoded bitmap is added to the media store with the title dadaSubway and an
			// empty description.
			MediaStore.Images.Media.insertImage(
					getContentResolver(), bmp, "dadaSubway", "");
			// The scan covers the external storage root path, with no MIME types and no completion
			// callback.
			MediaScannerConnection.scanFile(this, new String[] { Environment
					.getExternalStorageDirectory().getPath() }, null, null);
			Toast.makeText(this, "二维码已保存到手机", Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(this, "手机没有安装SD卡，无法保存二维码", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
