/*
 * Info screen shown as the root of InfoGroup, with buttons wired by method name from the layout.
 * The home page and the customer information open in an outside viewer through ACTION_VIEW. The
 * privacy and imprint pages are pushed onto InfoGroup as InfoView children, with a title and url
 * extra. The recommend button offers e-mail or SMS through a dialog built on the parent activity.
 */
package de.talvifen.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import de.talvifen.R;

public class Info extends Activity {

	public static String privacyPolicy = "http://www.shopa-online.example/ishopa/?page=privacy_policy";
	/**
	 * Held as a field so that the dialog's button listeners can cancel it; it is set again each
	 * time onPromoteApp runs.
	 */
	AlertDialog alert;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.info);
	}


	/*
	 * Onclick-Events for buttons
	 */
	
	public void onHPButtonClicked(View v){
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shopa-online.example/"));
		startActivity(i);
	}
	
	//Show Privacy Statement
	
	public void onDatenschutzButtonClicked(View v){
		
		String url = "http://www.shopa-online.example/ishopa/?page=privacy_policy";
		
	    Intent i = new Intent(this, InfoView.class);
		i.putExtra("title", "Datenschutz");
		i.putExtra("url", url);
		
		// Each page has its own child id in InfoGroup, so the privacy and imprint screens are kept
		// apart.
		InfoGroup.group.startAsChildActivity("DisclaimerActivity", i);
	}
	
	//Show Impressum
	
	public void onImpressumButtonClicked(View v){
		
	    Intent i = new Intent(this, InfoView.class);
		i.putExtra("title", "Impressum");
		i.putExtra("url", "http://www.shopa-online.example/ishopa/?page=impressum");
		
		InfoGroup.group.startAsChildActivity("ImpressumActivity", i);
	}
	
	
	//Promote App
	public void onPromoteApp(View v) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage("Wie soll die Empfehlung verschickt werden?")
		       .setCancelable(true)
		       .setPositiveButton("E-Mail", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	  //Send recommendation by email
		        	   Intent intent = new Intent(Intent.ACTION_SEND);
		        	   String messageContent = getResources().getString(R.string.app_promote_text_email);
		        	   String link = "<a href=\"https://market.android.com/details?id=de.talvifen\">im Android Market</a>";
		        	   
		        	   // The resource text carries a $var$ placeholder, which is replaced by an
		        	   // HTML link. Html.fromHtml then turns the result into styled text for the
		        	   // mail body.
		        	   String messageWithLink = messageContent.replace("$var$", link);
		        	   
		        	   intent.setType("text/html");
		        	   intent.putExtra(Intent.EXTRA_SUBJECT, "Ihre SHOPA Einkaufsliste");
		        	   intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageWithLink));
		        	   alert.cancel();
		        	   // Started from the parent, so the result goes to InfoGroup. Its
		        	   // onActivityResult only acts on request code 0, so it ignores this 123.
		        	   getParent().startActivityForResult(Intent.createChooser(intent, "Sende E-Mail..."),123);
		           }
		       })
		       .setNeutralButton("SMS", new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int which) {
		    		   //Send recommendation by SMS
		    		   String messageContent = getResources().getString(R.string.app_promote_sms);
		    		   Log.d("messageContent", messageContent);
		    		   Intent intent = new Intent(Intent.ACTION_VIEW);
		    		   intent.setType("vnd.android-dir/mms-sms");
		    		   intent.putExtra("sms_body", messageContent);
		    		   alert.cancel();
		    		   getParent().startActivityForResult(intent, 123);
		           }
		       })
		       .setNegativeButton("Abbruch", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                alert.cancel();
		           }
		       });
		alert = builder.create();
		alert.show();
		
	}


	//Open customer information page
	
	
	public void onLoadKundenInfo(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shopa-online.example/_d_/_kundeninformation_/_aktionsartikel_"));
		startActivity(i);
		
	}
	
	/**
	 * Reports every key as unhandled and skips the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
}
