/*
 * Shows a paged list, either bargains for a date or articles for a category, chosen by the date
 * extra, which wins when both are present. updateList reads a base offset from the first column of
 * the list cursor, turns currentPage and itemCount into a from/to window, loads that window into
 * an adapter, and recomputes maxpages from the cursor's row count. The spinner sets the page size
 * from a fixed set of choices, and onPause saves it to preferences. The arrow buttons move
 * currentPage between 1 and maxpages. Tapping a row opens ArtikelDetail inside AngeboteGroup,
 * passing the extras that ArtikelDetail uses to rebuild the same list.
 */
package de.talvifen.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.talvifen.R;
import de.talvifen.adapters.ArtikelListCursorAdapter;
import de.talvifen.adapters.SortimentListCursorAdapter;
import de.talvifen.data.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ArtikelListe extends ActivityDB{

	ArrayList<HashMap<String, String>> assortmentList;
	ArrayList<HashMap<String, String>> bargainList;
	ListView list;
	Spinner spinner;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	TextView pageIndicator,headerText,spinnerLabel;
	String[] spinnerData;
	/**
	 * itemCount is the page size, currentPage counts from 1, and maxpages is recomputed after
	 * every list load.
	 */
	int itemCount,currentPage,maxpages;
	ListAdapter listAdapter;
	ArrayAdapter<String> spinnerAdapter;
	private boolean firstStart;
	private String date,category;
	Cursor listCursor;
	ProgressDialog dialog;
	/**
	 * amountIndex is the spinner position of itemCount. currentPostion holds the last tapped row.
	 */
	private int amountIndex,currentPostion;
	Runnable callback;
	Handler handler;
	
	@Override
	protected void onPause() {
		// The chosen page size is stored so that onCreate restores it the next time the screen
		// opens.
		SharedPreferences.Editor edit=preferences.edit();
		edit.putInt("itemCount", itemCount);	
		edit.commit();
		
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		spinnerData = new String[]{"10","25","50","100"};
		// This is only a starting value; refreshPageCount replaces it in the first updateList.
		maxpages=2;
		
		preferences = getSharedPreferences("preferences",MODE_PRIVATE);
		itemCount 	= preferences.getInt("itemCount", 10);
		currentPage = 1;
		// getIndexForObject returns -1 if the stored size is not one of the spinner choices.
		amountIndex=getIndexForObject(String.valueOf(itemCount));
		firstStart = preferences.getBoolean("firstStart", true);
		
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			date	  = extras.getString("date");
			category  = extras.getString("category");	
		}
		
		LayoutInflater li = LayoutInflater.from(getParent());
		View viewToLoad = li.inflate(R.layout.artikellist, null);
				
        setContentView(viewToLoad);
        
        headerText=(TextView)findViewById(R.id.artikellist_header_text);
        spinner = (Spinner)findViewById(R.id.spinner);
        spinnerLabel = (TextView)findViewById(R.id.spinnerLabel);
        
        spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,spinnerData);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(amountIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// The page size is parsed from the selected label. The page goes back to 1 only
				// when the selection actually changes. For example, on page 3 at 10 per page,
				// choosing 25 moves to page 1, while picking 10 again stays on page 3.
				itemCount = Integer.parseInt((String)spinner.getSelectedItem());
				
				if(pos != amountIndex)
					currentPage=1;
				
				amountIndex = pos;
				
				updateSpinnerLabel();
				updateList();
			}
			public void onNothingSelected(AdapterView<?> parent) {}
        });
             
        list = (ListView)findViewById(R.id.artikel_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				currentPostion=position;
				
				Intent intent = new Intent(getApplicationContext(), ArtikelDetail.class);
				
				if(date!=null){
					// In date mode the last row is not an article: tapping it switches to tab 4.
					// Other rows open the detail view unless they carry a section key.
					if(position < parent.getCount()-1 && bargainList.get(position).get("section")==null){
						HashMap<String,String> bargain = bargainList.get(position);
						intent.putExtra("bargain_date", bargain.get("bargain_date"));
						intent.putExtra("article_id", bargain.get("article_id"));
						AngeboteGroup.group.startAsChildActivity("ArtikelDetailActivity", intent);
					}
					if(position== parent.getCount()-1 )
						TabNavigator.instance.tabHost.setCurrentTab(4); 
				}else{	
					// Category mode has no trailing extra row, so every tapped position maps
					// straight into assortmentList.
					if(position < parent.getCount()){
						HashMap<String,String> assortment = assortmentList.get(position);
						intent.putExtra("product_category", assortment.get("category"));
						intent.putExtra("article_id", assortment.get("article_id"));	
						AngeboteGroup.group.startAsChildActivity("ArtikelDetailActivity", intent);
					}
				}
			}
		});
		
		ImageView left  = (ImageView)findViewById(R.id.list_left_button);
		ImageView right = (ImageView)findViewById(R.id.list_right_button);
		TextView labelText = (TextView)findViewById(R.id.spinnerLabel);
		
		labelText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				spinner.performClick();
			}
		});
		left.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onLeftButtonClicked(v);
			}
		});
		right.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onRightButtonClicked(v);
			}
		});
		// Wired here like the paging buttons: the layout is inflated on the group's context, where
		// an android:onClick would not find this screen's method.
		findViewById(R.id.infoButton).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onInfoButtonClicked(v);
			}
		});
        
        setEventForBackButton();
        
        updateSpinnerLabel();
        updateList();		
	}
	
	private void updateList(){
		if(date!=null){
			// The header reads "ab", the weekday abbreviation from formatDateString, a comma, then
			// the raw date.
			headerText.setText("ab "+formatDateString(date)+", "+date);
			listCursor = db.getBargainListCursor(date);
			startManagingCursor(listCursor);
			int from=0;
			
			try{
				// The first column of the first row is taken as the base offset. On an empty
				// cursor the exception is caught and the base stays 0.
				listCursor.moveToNext();
				from = listCursor.getInt(0);
			}catch(Exception e){}
			
			// For example, with a base of 0, 25 per page and page 3, the window is from 50 to 75.
			from = from+itemCount*(currentPage-1);
			int to = from+itemCount;
			
			bargainList = db.getBargainsListForDateWithRange(date, from, to);
        	listAdapter = new ArtikelListCursorAdapter(this, R.layout.listitem2, bargainList);
        }else{	        	
        	headerText.setText(category);
        	listCursor = db.getArticleListCursor(category);
        	startManagingCursor(listCursor);
        	int from=0;
    		
			try{
				listCursor.moveToNext();
				from = listCursor.getInt(0);
			}catch(Exception e){}
			
        	from = from+itemCount*(currentPage-1);
			int to = from+itemCount;
        	    	
        	assortmentList = db.getArticleListForCategoryWithRange(category, from, to);
        	listAdapter    = new SortimentListCursorAdapter(this, R.layout.listitem2, assortmentList);
        }
		
		// The new adapter replaces the old one. refreshPageCount then reads listCursor, which was
		// just reassigned above.
		list.setAdapter(listAdapter);
		refreshPageCount();
	}

	public void updateSpinnerLabel(){
		spinnerLabel.setText(getResources().getString(R.string.articles_per_page)+" "+itemCount);
	}
	
	/*
	 * Button handling
	 */
	
	public void setEventForBackButton(){
		final LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);
		backButton.setOnTouchListener(new View.OnTouchListener() {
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
	
	public void onInfoButtonClicked(View v){
		TabNavigator.instance.tabHost.setCurrentTab(4); 
	}
	
	/*
	 * Helper functions
	 */
	
	private String formatDateString(String dateString){     
        // Expects the form dd.mm.yy, with the separators at index 2 and 5 skipped. The two-digit
        // year gets "20" in front, and the month is lowered by one because GregorianCalendar
        // counts months from 0.
        int day   = Integer.parseInt(dateString.substring(0,2));
        int month = Integer.parseInt(dateString.substring(3,5));
        int year  = Integer.parseInt("20"+dateString.substring(6,8));
        String weekday="";
        GregorianCalendar calendar = new GregorianCalendar(year,month-1,day);
        int weekdayIndex = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, giving a two-letter
        // German abbreviation. Any other value leaves the string empty.
        switch(weekdayIndex){
        	case 1:weekday="So";break;
        	case 2:weekday="Mo";break;
        	case 3:weekday="Di";break;
        	case 4:weekday="Mi";break;
        	case 5:weekday="Do";break;
        	case 6:weekday="Fr";break;
        	case 7:weekday="Sa";break;
        }
        return weekday;
	}
	
	/*
	 * Paging stuff
	 */
	
	public void onLeftButtonClicked(View v){
		// On the first page a tap does nothing and the list is not reloaded.
		if(currentPage > 1){
			currentPage--;
			updateList();
		}
	}
	
	public void onRightButtonClicked(View v){
		// Likewise, on the last page nothing is reloaded.
		if(currentPage < maxpages){
			currentPage++;
			updateList();
		}
	}
	
	private void refreshPageCount(){
		// A ceiling division over the cursor's rows: 53 rows at 25 per page gives 2 with remainder
		// 3, so 3 pages. With zero rows maxpages is 0, so the right button never advances.
		// itemCount is never 0, because it only comes from the spinner choices or a saved choice.
		maxpages=listCursor.getCount()/itemCount;
		if(listCursor.getCount()%itemCount!=0)
			maxpages++;
	}		
	
	/*
	 * helpers
	 */
	
	public int getIndexForObject(String object){
		ArrayList<String> list = new ArrayList<String>(spinnerData.length);
		
		for(String str:spinnerData)
			list.add(str);
		
		// Returns -1 when the value is not among the spinner choices.
		int indexOfObject=list.indexOf(object);
		return indexOfObject;	
	}

}
