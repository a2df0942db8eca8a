package de.talvifen.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import de.talvifen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * First screen of the scanner tab. The barcode scanner app is started through ScannerGroup, which
 * hands its result back to onActivityResult.
 */
public class Scanner extends ActivityDB {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner);
	}

	public void onScanButtonClicked(View v) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		try {
			// Request code 0 makes ScannerGroup pass the result on to this screen.
			getParent().startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), R.string.barcode_scanner_not_found,
					Toast.LENGTH_LONG).show();
		}
	}

	public void onHistoryButtonClicked(View v) {
		Intent i = new Intent(getParent(), ScanHistory.class);
		ScannerGroup.group.startAsChildActivity("ScanHistoryListActivity", i);
	}

	/**
	 * Keeps a scanned code in the history, dated so that the history sorts by time, and shows it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			String url = intent.getStringExtra("SCAN_RESULT");
			db.insertScanResult(url, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			Intent i = new Intent(getParent(), ScanResult.class);
			i.putExtra("url", url);
			ScannerGroup.group.startAsChildActivity("ScanResultActivity", i);
		} else {
			Toast.makeText(getApplicationContext(), R.string.scan_not_succeed, Toast.LENGTH_LONG)
					.show();
		}
	}
}
