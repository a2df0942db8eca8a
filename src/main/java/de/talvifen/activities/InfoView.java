/*
 * Shows a web page under a title inside an activity group. The starting intent supplies the title,
 * the url and an angeboteGroup flag. The flag picks AngeboteGroup or InfoGroup, and that group
 * both provides the WebView's context and is popped by the back button.
 */
package de.talvifen.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.talvifen.R;

public class InfoView extends Activity {

	WebView webview;
	String url;
	InfoGroup ig;
	public static String angeboteGroupName = "angeboteGroup";
	/**
	 * Stays false when the intent has no extras or no angeboteGroup flag, and InfoGroup is then
	 * used.
	 */
	public boolean isParentAngeboteGroup = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_view);			
		
		setEventForBackButton();
		
		TextView title = (TextView) findViewById(R.id.info_webview_title);
		ScrollView webViewScrollContainer = (ScrollView)findViewById(R.id.scroll_webview);
		
		//get parameters passed by the starting activity
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			url = extras.getString("url");
			title.setText(extras.getString("title"));
			isParentAngeboteGroup = extras.getBoolean(angeboteGroupName, false);
		}
		
		// The WebView is built on the group's parent activity, not on this embedded child.
		webview = new WebView(isParentAngeboteGroup ? AngeboteGroup.group.getParent() : InfoGroup.group.getParent());		
		webview.clearView();
        webview.setWebViewClient(new MyWebViewClient());
        webview.setBackgroundColor(Color.TRANSPARENT);
        webViewScrollContainer.addView(webview);
        webview.loadUrl(url);	
	}
	
	/*
	 * Set onClickListener for Back Button
	 */
	
	public void setEventForBackButton(){
		//Set Event for Back Button
		LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(InfoView.this.isParentAngeboteGroup){
					AngeboteGroup.group.popView();
				}
				else{
					InfoGroup.group.popView();
				}
				
			}
		});

	}
	
	private class MyWebViewClient extends WebViewClient {
    	//load followed links inside this webview
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	    // Loads every followed link into this view and returns true, so no other app takes
    	    // over the link.
    	    webview.loadUrl(url);
    	    return true;
    	}
	}
}
