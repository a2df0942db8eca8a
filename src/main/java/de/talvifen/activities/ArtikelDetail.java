/*
 * Shows one article's name, date, price, HTML description and two images, and lets the user step
 * through a list of articles, add the shown one to the eklist, and zoom either image in a dialog.
 * onResume reads the intent extras and loads a list from db by search string, bargain date or
 * category. It then finds the article in that list by id, or, for an eklist entry, loads the entry
 * directly and hides the add controls. The fields currentArticle, currentIndex, data and
 * product_type hold the state that refreshDetailView draws and the left and right handlers change.
 * The zoom handlers reuse the imageLoader that refreshDetailView creates, so a refresh must come
 * first.
 */
package de.talvifen.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.talvifen.R;
import de.talvifen.data.Helper;
import de.talvifen.service.ImageLoader;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ArtikelDetail extends ActivityDB {

	SharedPreferences preferences;
	/**
	 * Rows the left and right handlers step through. onResume sets it from the first extra present
	 * among search_str, bargain_date and product_category, checked in that order.
	 */
	ArrayList<Map<String, String>> data;
	/**
	 * Either "bargains" or "products". It decides whether the date, customer info and star are
	 * shown, and which type an eklist insert gets. It starts empty.
	 */
	String searchStr,product_type="";
	boolean isEklist=false;
	/**
	 * Written by the zoom handlers. refreshDetailView declares locals with the same names, which
	 * shadow these fields there.
	 */
	Bitmap cachedImage1=null,cachedImage2=null;
	ImageLoader imageLoader;
	Map<String,String> currentArticle;
	/**
	 * Position of currentArticle in data. getArticleById sets it and the paging handlers move it.
	 */
	int currentIndex;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.artikeldetail);
        preferences=getSharedPreferences("preferences",MODE_PRIVATE);
        
        // Listeners are wired once here, while the article content is filled in onResume, so it is
        // reloaded each time the screen comes back.
        setEventForInfoButton();
        setEventForBackButton();
        setEventForNextButton();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
        Bundle extras = getIntent().getExtras();
		if(extras!=null){
			String art_id 			= extras.getString("article_id");
			searchStr				= extras.getString("search_str");
			isEklist				= extras.getBoolean("eklist");
			String bargainDate		= extras.getString("bargain_date");
			String product_category = extras.getString("product_category");
			
			// A search string wins over a bargain date, and a date wins over a category.
			if(searchStr!=null){
				data  = db.getBargainsAndAssortments();
				// The value "all", in any case, keeps the full combined list. Any other value is
				// narrowed by Helper.getFilteredList.
				if(!searchStr.equalsIgnoreCase("all"))
					data = Helper.getFilteredList(searchStr,data);
			}else if(bargainDate!=null){
				data = db.getBargainsForDate(bargainDate);
			}else if(product_category!=null){
				data = db.getAssortmentsForCat(product_category);
			}
			
			if(isEklist){
				// hide buttons in eklists
				LinearLayout addButtonContainer = (LinearLayout) findViewById(R.id.nextButton);
				// The children are made INVISIBLE rather than GONE, so they keep their layout
				// space and the detail view does not shift.
				for(int i=0;i<addButtonContainer.getChildCount();i++){
					View v = addButtonContainer.getChildAt(i);
					v.setVisibility(View.INVISIBLE);
				}
				
				LinearLayout buttonLayout	= (LinearLayout) findViewById(R.id.artikel_detail_buttons);
				buttonLayout.setVisibility(View.INVISIBLE);
				
				product_type=extras.getString("type");
				String eklistItemId = extras.getString("id");
				
				// The entry is looked up by its eklist row id rather than in data, so currentIndex
				// is not set here.
				currentArticle = db.getEklistItemDetails(eklistItemId);
				
			}else{
				// getArticleById also sets currentIndex, which the left and right handlers step
				// from. A null result skips the type and the refresh below.
				currentArticle = getArticleById(art_id);
				if(currentArticle!=null)
					product_type=getArticleType(currentArticle);
			}
		}
		
		// With no matching article, or no extras on the first resume, the views keep whatever they
		// showed before.
		if(currentArticle!=null)   
			 refreshDetailView();
	}
	
	/**
	 * Redraws every field from currentArticle and product_type. onResume and both paging handlers
	 * call it, so it must only run once currentArticle is non-null.
	 */
	public void refreshDetailView(){
		TextView title 		= (TextView) findViewById(R.id.detail_title);
		TextView date 		= (TextView) findViewById(R.id.detail_date);
		TextView price_text = (TextView) findViewById(R.id.detail_price_text);
		TextView price 		= (TextView) findViewById(R.id.detail_price);
		TextView star 		= (TextView) findViewById(R.id.detail_star);
		final ImageView image1	= (ImageView) findViewById(R.id.detail_image1);
		final ImageView image2	= (ImageView) findViewById(R.id.detail_image2);
		// Resets image1 to the frame drawable so the previous article's picture is not shown while
		// the new one loads.
		image1.setImageDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
		WebView webview  	= (WebView) findViewById(R.id.detail_text);
		
		// set the textviews
		title.setText(currentArticle.get("name").replace("<br>","\n"));
		LinearLayout customerInfo = (LinearLayout)findViewById(R.id.customerInfoContainer);
		// Bargains show their date and the customer info. Other articles get an empty date, and
		// the info container is hidden but keeps its space.
		if(product_type.equalsIgnoreCase("bargains")){
			date.setText(currentArticle.get("bargain_date"));
			customerInfo.setVisibility(View.VISIBLE);
		}else{
			date.setText("");
			customerInfo.setVisibility(View.INVISIBLE);
		}
			
		price_text.setText(currentArticle.get("price_addition"));
		// A price without a decimal part gets ",-" ("2" becomes "2,-"). Otherwise the raw value is
		// formatted to two decimals with a comma ("1.5" becomes "1,50").
		String pt = currentArticle.get("price").replace(".", ",");
		
		
		if(!pt.contains(",")){
			pt=pt + ",-";
		}else{
			// The raw value with its dot is parsed, because parseDouble rejects the comma form in
			// pt. Locale.GERMAN puts the comma back and rounds, so "3.999" becomes "4,00".
			double ptdouble = Double.parseDouble(currentArticle.get("price"));
			pt=String.format(Locale.GERMAN, "%.2f", ptdouble);
		}
		
		price.setText(pt);
		
		if(product_type.equalsIgnoreCase("bargains"))
			star.setText("*");
		else
			star.setText("");
		
		// load images & text
		webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		// The description is an HTML string rendered with a null base URL, so the WebView uses
		// about:blank as its base.
		webview.loadDataWithBaseURL(null,currentArticle.get("desc"),"text/html","utf-8",null);
		
		// A new loader is made on each refresh. The zoom handlers use whichever one was made last.
		imageLoader = new ImageLoader(this);
		Bitmap cachedImage1=null;
		Bitmap cachedImage2=null;
		// Image fields hold paths that are appended to the shop host. A non-null return is treated
		// as an image available at once. Otherwise the listener sets the view when loading
		// finishes.
		try {
			cachedImage1=imageLoader.loadImage("http://www.shop.example"+currentArticle.get("image_detail1"), new ImageLoader.ImageLoadedListener(){
				public void imageLoaded(Bitmap imageBitmap) {
					image1.setImageBitmap(imageBitmap);
				}
			});
			
			cachedImage2=imageLoader.loadImage("http://www.shop.example"+currentArticle.get("image_detail2"), new ImageLoader.ImageLoadedListener(){
				public void imageLoaded(Bitmap imageBitmap) {
					image2.setImageBitmap(imageBitmap);
				}
			});
		} catch (MalformedURLException e) {
		}
			
		if(cachedImage1!=null)
			image1.setImageBitmap(cachedImage1);
		if(cachedImage2!=null)
			image2.setImageBitmap(cachedImage2);
	}
	
	

	/******** BUTTON HANDLING ********/
	
	public void setEventForBackButton(){
		final LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);
		backButton.setOnTouchListener(new View.OnTouchListener() {
			// Returning false lets the touch go on to the click listener, so the highlight is only
			// visual.
			public boolean onTouch(View view, MotionEvent event) {
				Helper.highlightButtonWithArrow(backButton);
		        return false;
			}
	    });
		
		backButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
    	});
	}
	
	public void setEventForInfoButton(){
		ImageView infoButton = (ImageView) findViewById(R.id.infoButton);
		infoButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Goes through the static TabNavigator.instance, so a TabNavigator must already
    			// exist when this is tapped.
    			TabNavigator.instance.tabHost.setCurrentTab(4); 
    		}
    	});
	}
	
	public void setEventForNextButton(){
		final LinearLayout nextButton = (LinearLayout)findViewById(R.id.nextButton);
		nextButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Highlight and reset both run on every touch event (down, move and up alike).
				Helper.highlightRoundedRecButton(nextButton);
				Helper.resetRoundedRecButton(nextButton);
		        return false;
			}
	    });
		
		nextButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			// If the article is already on the eklist (matched by article_id), the amount in
    			// cursor column 2 is raised by one, for example from 2 to 3. Otherwise a new entry
    			// is inserted by the row's _id with the current product_type.
    			String art_id = currentArticle.get("article_id");
		    	String id = currentArticle.get("_id");
		    	Cursor eklistCursor = db.getEklistArticleCursor(art_id);
				startManagingCursor(eklistCursor);
				
				if(eklistCursor.moveToFirst()){
					int amount = eklistCursor.getInt(2);
					db.updateEklistItemByArticleID(art_id,amount+1);
				}else{
					db.insertProductToEKlist(id, product_type);
				}
				
				Toast.makeText(getApplicationContext(), R.string.article_to_note, Toast.LENGTH_SHORT).show();
				eklistCursor.close();
    		}
    	});
	}
	
	public void onLeftButtonClicked(View v){
		// At the first article, data.get(-1) throws IndexOutOfBoundsException, which is caught.
		// currentIndex and currentArticle stay unchanged, and the same article is simply redrawn.
		int newIndex = currentIndex-1;
		
		try{
			currentArticle = data.get(newIndex);
			currentIndex=newIndex;
		}catch(IndexOutOfBoundsException e){}
		
		refreshDetailView();
	}
	
	public void onRightButtonClicked(View v){
		// At the last article the step past the end is caught the same way, so the index stays
		// put.
		int newIndex = currentIndex+1;
		
		try{
			currentArticle = data.get(newIndex);
			currentIndex=newIndex;
		}catch(IndexOutOfBoundsException e){}
		
		refreshDetailView();
	}
	
	public void onImage1Clicked(View v){
		
		// The dialog takes the parent activity as its context, since this screen runs as a child
		// activity inside a group.
		final Dialog dialog = new Dialog(getParent());
		dialog.setContentView(R.layout.image_zoom_dialog);
		dialog.setTitle(currentArticle.get("name").replace("<br>","\n"));
		
		final ImageView image = (ImageView) dialog.findViewById(R.id.image);
		try {
			// The result is stored in the field cachedImage1, which the locals in
			// refreshDetailView shadow.
			cachedImage1=imageLoader.loadImage("http://www.shop.example"+currentArticle.get("image_detail1"), new ImageLoader.ImageLoadedListener(){
				public void imageLoaded(Bitmap imageBitmap) {
					image.setImageBitmap(imageBitmap);
				}
			});
		} catch (Exception e) {}
		
		// The dialog is shown only when the bitmap comes back at once.
		if(cachedImage1!=null){
			image.setImageBitmap(cachedImage1);
			dialog.show();
		}
		// Tapping the zoomed image closes the dialog.
		image.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			dialog.dismiss();
    		}
    	});
	}
	
	/**
	 * Works like onImage1Clicked, but for image_detail2 and cachedImage2.
	 */
	public void onImage2Clicked(View v){
		
		final Dialog dialog = new Dialog(getParent());
		dialog.setContentView(R.layout.image_zoom_dialog);
		dialog.setTitle(currentArticle.get("name").replace("<br>","\n"));
		
		final ImageView image = (ImageView) dialog.findViewById(R.id.image);
		try {
			cachedImage2=imageLoader.loadImage("http://www.shop.example"+currentArticle.get("image_detail2"), new ImageLoader.ImageLoadedListener(){
				public void imageLoaded(Bitmap imageBitmap) {
					image.setImageBitmap(imageBitmap);
				}
			});
		} catch (Exception e) {}
		
		if(cachedImage2!=null){
			image.setImageBitmap(cachedImage2);
			dialog.show();
		}
		image.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			dialog.dismiss();
    		}
    	});
	}
	
	/*
	 * Helpers
	 */
	
	public Map<String,String> getArticleById(String id){
		// A linear scan where the first matching row wins. data must be non-null, and each row
		// needs an article_id; a null id makes compareTo throw. With no match it returns null and
		// leaves currentIndex unchanged.
		for(int i=0;i<data.size();i++){
			Map<String,String> element = data.get(i);
			if( element.get("article_id").compareTo(id)==0 ){
				currentIndex=i;
				return element;
			}
		}
		
		return null;
	}
	
	public String getArticleType(Map<String,String> article){
		String type;

		// Any bargain_date key with a non-null value, even an empty one, marks the row as a
		// bargain.
		if(article.get("bargain_date")!=null)
			type="bargains";
		else
			type="products";
		
		return type;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
