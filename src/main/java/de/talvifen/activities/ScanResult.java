/*
 * Loads the address from the launching intent's "url" extra into the layout's web view, and pops
 * this screen off the scanner tab's stack when its back button is tapped.
 */
package de.talvifen.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talvifen.R;

/**
 * Shows the page that a scanned code points to, inside ScannerGroup.
 */
public class ScanResult extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_result);

		WebView webview = (WebView) findViewById(R.id.scan_result_webview);
		// A plain WebViewClient keeps links followed from the page inside this web view instead of
		// handing them to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));

		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ScannerGroup.group.popView();
			}
		});
	}
}
