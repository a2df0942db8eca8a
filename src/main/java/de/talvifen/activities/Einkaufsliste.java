/*
 * Shows the stored shopping list, keeps its total price current, lets the user empty it, and sends
 * it as an e-mail or SMS. onCreate wires the two buttons and loads the list from the database, and
 * onResume reloads it into ekElements, rebuilds the adapter and refreshes the total. The trash
 * button, the send dialog and the text builders all read that shared ekElements list, so they work
 * on whatever onResume last loaded. New articles are added by handing a child activity to
 * EkListGroup.group, so this activity expects to run inside that group.
 */
package de.talvifen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.talvifen.R;
import de.talvifen.adapters.EKlistCursorAdapter;
import de.talvifen.data.Helper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
* Einkaufsliste-Activity. Zeigt die gespeicherte Einkaufsliste an und verschickt sie per E-Mail oder SMS.
* 
*/
public class Einkaufsliste  extends ActivityDB {

	EKlistCursorAdapter adapter;
	AlertDialog alert;
	/**
	 * One map per list entry, with keys such as name, price, count, checked and product_type; each
	 * value is a string and is parsed where it is used.
	 */
	ArrayList<HashMap<String, String>> ekElements; 
	ListView ekList;
	LinearLayout emptyTextContainer;
	TextView tv;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ekliste);
		setEventForNextButton();
		setEventForBackButton();
		emptyTextContainer = (LinearLayout) findViewById(R.id.empty_ek_list);
		ekList = (ListView) findViewById(R.id.ek_list);
		// Loaded here as well as in onResume, so the button handlers see a list even before the
		// first resume.
		ekElements = db.getEKList();
	}
	
	public void onTrashButtonClicked(View v){
		 // An empty list gets only an OK notice; the delete confirmation is shown only when there
		 // is something to delete.
		 if (ekElements.size()==0){
			 
			 //Alert
				AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
				// The dialog is built on the parent activity, the same context the adapter and the
				// other dialogs get.
				builder.setMessage(getResources().getString(R.string.your_ek_list_is_empty))
				 
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			 
		 } else {
		//Alert
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage(getResources().getString(R.string.ask_ek_list_delete))
		 
		       .setCancelable(false)
		       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   db.deleteEKlist();
		        	   // Calling onResume directly reloads the now empty list, so the adapter, the
		        	   // total and the empty-list text update without leaving the screen.
		        	   onResume();
		        	   
		           }
		       })
		       .setNegativeButton("Abbruch", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
		 }
		
		
	}
	
	/**
	 * onResume()
	 * fuellt die Ergebnisliste mit Items
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so changes made in a child screen such as CustomArticle show
		// up on return.
		ekElements = db.getEKList();
		adapter = new EKlistCursorAdapter(getParent(), R.layout.eklistitem, ekElements,
				this);
		ListView list = (ListView) findViewById(R.id.ek_list);
		list.setAdapter(adapter);
		// tv must be set before refreshSumme, which writes the total into it.
		tv = (TextView) findViewById(R.id.gesamtpreis);
		//Berechnet Wert fuer "Gesamtpreis"
		refreshSumme();
		
		// Exactly one of the list and the empty-list message is visible at a time, chosen by the
		// size of the freshly loaded list.
		if (ekElements.size()==0){
			emptyTextContainer.setVisibility(LinearLayout.VISIBLE);	
			ekList.setVisibility(View.INVISIBLE);
		}
		else {
			emptyTextContainer.setVisibility(View.INVISIBLE);
			ekList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false without calling super reports every key as unhandled here, so this
		// activity runs no default back handling of its own.
		return false;
	}
	
	/**
	 * Sums price times count over all entries and shows the total in tv, so it must run after tv
	 * is set. Example: price 1.99 with count 3 gives 5.97, shown as "5,97 €".
	 */
	public void refreshSumme(){
		double summe = 0.0;
		DecimalFormat f = new DecimalFormat("#0.00");

		// An entry with a missing or unparsable value adds nothing; the others are still summed.
		for (HashMap<String, String> ekListElement : ekElements) {
			try {
				
				summe += (Double.parseDouble(ekListElement.get("price"))
						* Double.parseDouble(ekListElement.get("count")));

			} catch (Exception e) {

			}
		}
		// Replacing the dot makes the decimal separator a comma even where the default locale
		// formats with a dot.
		tv.setText(f.format(summe).replace(".", ",") + " \u20ac");
	}
	
	/**
	 * Builds the SMS text: a heading, one line per entry with count, name and unit price, and the
	 * total at the end.
	 */
	private String buildSMS() {
		
		String message = "Ihre NORMA Einkaufsliste\n";

		double summe = 0.0;
		
		for (HashMap<String, String> ekListElement : ekElements) {

			String product_title = ekListElement.get("name");
			String count = ekListElement.get("count");
			String price = ekListElement.get("price");

			summe += (Double.parseDouble(ekListElement.get("price"))
					* Double.parseDouble(ekListElement.get("count")));

				// Example: count "2", name "Milch<br>", price "0.89" gives "(2x) Milch, je 0.89
				// €," with the separator the default locale gives String.format.
				message += "(" + count + "x) "
						+ product_title.replace("<br>", "") + ", je " + String.format("%.2f", Double.parseDouble(price)) + " \u20ac,\n";
				
		

		}
		message += "\nSumme: " + String.format("%.2f", summe) + " \u20ac";
		return message;
	}
	
	//NextButton
	public void setEventForNextButton(){
		final LinearLayout nextButton = (LinearLayout) findViewById(R.id.nextButton);
		nextButton.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				Helper.highlightRoundedRecButton(nextButton);
				return false;
			}
			
		});
		// The touch listener returns false, so the click still reaches this listener after the
		// highlight.
		nextButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
					Intent i = new Intent(getParent(), CustomArticle.class);
					i.putExtra("edit", false);
					// Relies on EkListGroup.group being set by the group's onCreate; edit=false
					// opens the article screen for a new entry.
					EkListGroup.group.startAsChildActivity("CustomArticleActivity", i);
			}
			
		});
	}
	
	public void setEventForBackButton() {
		final LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);
	backButton.setOnTouchListener(new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			Helper.highlightRoundedRecButton(backButton);
			return false;
		}

	});
	backButton.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			
			
			 // Sending is offered only when the list has entries; otherwise the same empty-list
			 // notice as the trash button is shown.
			 if (ekElements.size()==0){
					
					//Alert
					AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
					builder.setMessage(getResources().getString(R.string.your_ek_list_is_empty))
					 
					       .setCancelable(false)
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				 
			 }
			
			 else {
				 
				//Alert
					AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
					builder.setMessage("Wie soll die Einkaufsliste verschickt werden?")
					 
					       .setCancelable(true)
					       .setPositiveButton("E-Mail", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
									
					        	   Intent intent = new Intent(Intent.ACTION_SEND); 
									intent.setType("text/html");
									intent.putExtra(Intent.EXTRA_SUBJECT, "Ihre NORMA Einkaufsliste");
									intent.putExtra(Intent.EXTRA_TEXT, buildTextMail());
									// alert is the field assigned at the end of this branch, not a
									// local, so each button can close the dialog it belongs to.
									alert.cancel();
									// Started through the parent activity with request code 123;
									// the body is the plain text from buildTextMail.
									getParent().startActivityForResult(Intent.createChooser(intent, "Sende E-Mail..."),123);
					        	   
					           }
					       
					       
					       })
					       .setNeutralButton("SMS",new DialogInterface.OnClickListener() {
					    	   public void onClick(DialogInterface dialog, int which) {
									
					    		   Intent intent = new Intent(Intent.ACTION_VIEW);                    
					    		   intent.setType("vnd.android-dir/mms-sms");                     
					    		   // The SMS app receives the short text from buildSMS in the
					    		   // sms_body extra.
					    		   intent.putExtra("sms_body", buildSMS()); 
					    		   alert.cancel();
					    		   getParent().startActivityForResult(intent,123); 
					    		   
					    		   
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
			 
			// Undoes the highlight set by the touch listener once the click has been handled,
			// whichever branch ran.
			Helper.resetRoundedRecButton(backButton);
		}

	});
}
	
	/**
	 * builds the html-plain-text for the mail with products and costs
	 */
	private String buildMessage() {
		// Die Daten werden in einem String zusammen gesetzt
		String message = "";

		// Builds an HTML page: a header, one block per entry with title, image or note text, price
		// lines and a coloured done state, then the closing tags.
		message += "<html><head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
				+ "<title>Ihre Norma Einkaufsliste</title> "
				+ "</head> <body bgcolor=\"#FFFFFF\">"
				+ "<div><div><div style=\"margin-left:auto; margin-right:auto; max-width:350px;\"><div style=\"max-width:350px;\"><p><img style=\"margin: 0 auto; display:block; vertical-align:middle;\" src=\"http://shop.example/2010/images/logo-de.png\" width=\"200\"><br></p>"
				+ "<p style=\"text-align:center\">" +

		"Ihre NORMA Einkaufsliste."
				+ "</p>"
				+

				"<p></p>";

		for (HashMap<String, String> ekElement : ekElements) {

			String product_title = ekElement.get("name");
			String img = "http://www.shop.example" + ekElement.get("image_preview_url");
			String date = ekElement.get("bargain_date");
			String desc = ekElement.get("desc");
			String count = ekElement.get("count");
			String price = ekElement.get("price");
			String checked = ekElement.get("checked");
			String product_type = ekElement.get("product_type");
			
			String checkedBGcolor = "#CC0000";
			String checkedString;
			// A "checked" value of true (any case) gives a green "Erledigt" box; anything else,
			// null included, gives the red "Nicht erledigt" default.
			if (Boolean.parseBoolean(ekElement.get("checked"))){
				checkedString = "Erledigt";
				checkedBGcolor = "#00AA00";
			}
			else{
				checkedString = "Nicht erledigt";
				
			}
			
			String displayPrivateTxt, displayProduct;
			// Custom entries hide the product image and the offer date and show the "Eigene Notiz"
			// text instead; all others do the reverse.
			if (product_type.equalsIgnoreCase("custom")){
					displayPrivateTxt = "";
					displayProduct = "display:none";
				}
			else {
					displayPrivateTxt = "display:none";
					displayProduct = "";
				}
			
			// Not rounded to two places: count 2 and price 1.5 give "3.0".
			String summe = String.valueOf(Integer.parseInt(count)*Double.parseDouble(price));
			
			String product_block = "<div style=\"background-color:#E4E4E4; font-size:10px; font-family:Arial; color=#ffffff; margin-bottom:10px;\">";
					
			String title =  "<p style=\"margin:0px; padding:0px 5px 0px 5px; background-color:#990000; line-height:25px; color:#ffffff; min-height:25px;\">"
									+product_title +"</p>";
			
			String product = "<div style=\"min-height:100px; padding-top:5px;\">"
									+"<div height=\"65\" width=\"65\" style=\"padding:5px; margin:0px\">"
										+"<img src=\""
										+img +"\" width=\"65\" style=\""+displayProduct+"; text-align:center;\">"
										+"<span style=\"" +displayPrivateTxt+"; line-height:50px;color:#ababab;\">Eigene Notiz</span>"
									+"</div>"
									+"<span style=\"color:#ff0000;"+displayProduct+"\">Angebot ab " +date+"</span> "
									+"<p style=\"margin:0px; padding:5px; color:#333333;\">"+date+"</p>"
									+"<div style=\"clear:left\">"
									+"</div>"
									+"<p style=\"margin:0px; padding:0px; color:#333333; text-align:right;padding-right:5px;\"><b>" + count + " x "+price+" \u20ac</b></p>"
									+"<p style=\"margin:0px; padding:0px; color:#333333; text-align:right;padding-right:5px;\">Summe <b>" + summe + " \u20ac</b></p>"
									+"<p style=\"margin:0px; padding:0px; font-weight:bold;\">"
									
									+ "<div style=\"height:20px; line-height:20px; width:120px; "
									+ "background-color:" +checkedBGcolor
									+ "; text-align:center; "
									+ "margin-right:0px; margin-left:auto; color:#ffffff;\">"
									+checkedString
									+"</div>"
									+"<p></p>"
									+"</div>";

			
			
			message += product_block+
					title +
					product +"</div>";
					

		}

		
		message += "</div></div></div></div></body></html>";
		
		return message;
	}
	
/**
 * Builds the plain-text mail body: a heading, one block per entry separated by dashed lines, the
 * overall total and a closing greeting.
 */
public String buildTextMail(){
	String message = "";
	double gesamtSumme=0;
	DecimalFormat f = new DecimalFormat("#0.00");

	// Die Daten werden in einem String zusammen gesetzt
	
	message += "Ihre NORMA Einkaufsliste";
			

	for (HashMap<String, String> ekElement : ekElements) {
		
		String product_title = ekElement.get("name");
		String date = ekElement.get("bargain_date");
		String desc = ekElement.get("desc");
		String count = ekElement.get("count");
		String price = ekElement.get("price");
		String checked = ekElement.get("checked");
		String product_type = ekElement.get("product_type");
		
		// The overall total is summed separately from each entry's own summe and formatted at the
		// end with DecimalFormat.
		gesamtSumme += (Double.parseDouble(ekElement.get("price")) * Double
				.parseDouble(ekElement.get("count")));
		String checkedString;
		// Any checked value containing "true" counts as done.
		if (checked.contains("true")){
			checkedString = "Erledigt";
		}
		else{
			checkedString = "Nicht erledigt";
		}
		
		if (product_type.equalsIgnoreCase("custom")){
		}
		
		
		double summe = Integer.parseInt(count)*Double.parseDouble(price);
		
		String product_block = "\n" +
	                           " ------------------------------- \n\n";
			
		//Eigene Artikel	
		if (product_type.equalsIgnoreCase("custom")){
			
			// Custom entries list their own note text from "desc" in place of an offer date.
			product_block += product_title.replace("<br>", "\n") + "\n\n"+
									count + " x " +String.format("%.2f", Double.parseDouble(price)) + " \u20ac\nSumme: "+
									String.format("%.2f",summe) + " \u20ac" +
									"\nEigene Notiz: \n" + desc + "\n"+
									checkedString +"\n";
			
		}
		
		//Sortiment
		
		else{

			String dateString = "Angebot ab "+date;
			// An empty offer date marks a regular range article, so "Sortimentsartikel" is shown
			// instead of "Angebot ab".
			if (date.equalsIgnoreCase("")) dateString = "Sortimentsartikel";
			
			product_block += product_title.replace("<br>", "\n") + "\n\n"+
					count + " x " +String.format("%.2f", Double.parseDouble(price)) + " \u20ac\n"+
					"Summe: "+
					String.format("%.2f",summe) + " \u20ac"+
					"\n"+ dateString+"\n" +
					
					checkedString +
					"\n";
			

		}
		
		message += product_block;

	}
	message += "\n ------------------------------- \nGesamtsumme:    "
			+ f.format(gesamtSumme) + " €\n \n";

	message += "Mit freundlichen Grüßen,\nIhr NORMA-Team";

	return message;
}
	
	}
