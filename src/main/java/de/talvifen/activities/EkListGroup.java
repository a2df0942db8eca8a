/*
 * Hosts several child activities inside one tab window and keeps a stack of their ids so the back
 * key steps back through them. startAsChildActivity starts a child, pushes its id and shows its
 * window; finishFromChild pops the top id and shows the previous child again. The static group
 * field is how child activities reach this instance, so it must be created before they call it.
 */
package de.talvifen.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

public class EkListGroup extends ActivityGroup {
	
	public static EkListGroup group;
	/**
	 * Stack of child ids, last entry on top; the same id started twice appears twice.
	 */
	private ArrayList<String> idList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		idList = new ArrayList<String>();
		group = this;
		
		Intent i = new Intent(this, Einkaufsliste.class);
		startAsChildActivity("EinkaufslisteActivity", i);
	
	}
	/**
	 * Finishes the top child only when another lies below it, and returns true so the back key
	 * counts as handled; with one or no child it returns false.
	 */
	public boolean popView() {
		boolean result=false;
		if(idList.size()>1){
			result=true;
			
			Activity current = getLocalActivityManager().getActivity(idList.get(idList.size()-1));
		    current.finish();
		    
		}
		return result;
		}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	        return popView();

	    else
	        return super.onKeyDown(keyCode, event);
	    }  

	/**
	 * Finishes the current activity and displays the activity before
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = idList.size()-1;
		// With only the root child left, the whole group finishes instead of popping.
		if (index < 1) {
			finish();
			return;
		}
		
		manager.destroyActivity(idList.get(index), true);
		
		
		idList.remove(index);
		index--;
		String lastId = idList.get(index);
		// Starting the previous id again with its own intent gives back its window, which then
		// replaces the shown content.
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		
		Window newWindow = manager.startActivity(lastId, lastIntent);
		setContentView(newWindow.getDecorView());
	}
	
	public void startAsChildActivity(String id,Intent intent){
		Window w = getLocalActivityManager().startActivity(id, 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		
		// A null window leaves both the stack and the shown view unchanged.
		if(w!=null){
			idList.add(id);
			setContentView(w.getDecorView());
		}
		
	}
	
	
	
	public void showCloseDialog(){
		
		//Alert
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage("Wollen Sie die NORMA-App wirklich beenden?")
		 
		       .setCancelable(true)
		       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	    // Ja finishes the group itself, which closes all of its child activities.
		        	    EkListGroup.this.finish();
		        	   
		        	   
		           }
		       })
		       .setNegativeButton("Nein", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	     
	}
	
}
