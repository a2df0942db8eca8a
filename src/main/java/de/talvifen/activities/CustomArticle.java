/*
 * Provides a form to create or edit a custom eklist entry with a title, description, count and
 * price. onResume reads the edit flag and row id from the extras and, when editing, fills the
 * fields from the entry's cursor. The add handler normalizes the count and price, then either
 * inserts a new "custom" entry or updates the existing one, and closes the screen.
 */
package de.talvifen.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.talvifen.R;
import de.talvifen.data.Helper;

import java.text.DecimalFormat;

public class CustomArticle extends ActivityDB{

	EditText title,desc,count,price;
	Button button;
	boolean editArticle;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);       
        
        setContentView(R.layout.custom_article);
        
        title=(EditText) findViewById(R.id.custom_titel);
        desc=(EditText) findViewById(R.id.custom_desc);
        count=(EditText) findViewById(R.id.custom_count);
        price=(EditText) findViewById(R.id.custom_preis);
        
        button=(Button) findViewById(R.id.add_custom_button);
        
        setEventForBackButton();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			editArticle	= extras.getBoolean("edit");
			id			= extras.getString("id");
		}
		  
        // Without extras, editArticle keeps its previous value, which is false on a fresh
        // instance.
        if(editArticle){
        	button.setText("Änderungen speichern");
        	Cursor dataCursor = db.getEklistItemDetailsCursor(id);
        	startManagingCursor(dataCursor);
        	
        	// Cursor columns 2, 8, 10 and 4 map to title, description, count and price. If several
        	// rows match, the last one wins.
        	while(dataCursor.moveToNext()){
        		try{
        			title.setText(dataCursor.getString(2));
            		desc.setText(dataCursor.getString(8));
            		count.setText(dataCursor.getString(10));
            		price.setText(dataCursor.getString(4));
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}        	
        }
	}
	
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
    			// Back goes through EkListGroup's view stack instead of finishing this activity.
    			EkListGroup.group.popView();
    		}
    	});
	}
	
	public void onAddButtonClicked(View v){
		String t = title.getText().toString();
		String d = desc.getText().toString();
		String c = count.getText().toString();
		String p = price.getText().toString();
		
		// With an empty title nothing is saved and the form stays open.
		if(!t.equalsIgnoreCase("")){
			try{
				// Any count that is not an integer, such as "" or "2.5", is stored as "1".
				Integer.parseInt(c);
			}catch(Exception e){
				c="1";
			}
			try{
				// DecimalFormat follows the default locale, so a comma decimal separator is turned
				// back into a dot. For example, "3.5" becomes "3.50". Input that does not parse,
				// such as "3,5", is stored as "0".
				DecimalFormat f= new DecimalFormat("#0.00");
				double parsedP = Double.parseDouble(p);
				p=f.format(parsedP);
				p=p.replace(",", ".");
			}catch(Exception e){
				p="0";
			}
			
			if(!editArticle)
				db.insertCustomProductToEKlist(
					t,d,c,p,"custom"
				);
			else
				db.updateEklistItem(id, t, d, c, p);
				
			finish();
		}
	}

}
