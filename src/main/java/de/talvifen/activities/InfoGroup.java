/*
 * Keeps a stack of child screens for the info tab inside one window, with Info as the root.
 * Children are started through startAsChildActivity, which records their ids in idList. The back
 * key or a child's back button calls popView, and the finished child comes back through
 * finishFromChild, which restores the screen below. group is set in onCreate so that Info and
 * InfoView can push and pop screens.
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

public class InfoGroup extends ActivityGroup {
	
	public static InfoGroup group;
	/**
	 * Ids of started children, oldest first; the last one is on show.
	 */
	private ArrayList<String> idList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		idList = new ArrayList<String>();
		
		group = this;
		startAsChildActivity("InfoActivity", new Intent(this, Info.class));
    }   

     /**
      * Finishing the top child is what removes it, because the framework then calls
      * finishFromChild. With the root alone nothing happens and false is returned.
      */
     public boolean popView() {
         boolean ret = false;
         if (idList.size() > 1){
        	 Activity current = getLocalActivityManager().getActivity(idList.get(idList.size() - 1));
             current.finish();
             ret = true;
        }
        return ret;
        
    }
     
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         boolean ret = false;

         if (keyCode == KeyEvent.KEYCODE_BACK) {
        	 ret = popView();
        }
         else {
        	 ret = super.onKeyDown(keyCode, event);
        }

         return ret;
    }
     
     @Override
     public void finishFromChild(Activity child) {
         LocalActivityManager manager = getLocalActivityManager();
         // index is the top position. Below 1 only the root is left, so the group itself finishes.
         // Otherwise the id below the removed one is restarted with the intent it was first given.
         int index = idList.size()-1;
         
         if (index < 1) {
                finish();
        }
         else{
        	manager.destroyActivity(idList.get(index), true);
        	idList.remove(index);
        	index--;
        	String lastId = idList.get(index);
        	Intent lastIntent = manager.getActivity(lastId).getIntent();
        	Window newWindow = manager.startActivity(lastId, lastIntent);
        	setContentView(newWindow.getDecorView());
        }
    }
   
     public void startAsChildActivity(String id, Intent intent){
    	 // On a null window nothing is recorded or shown.
    	 Window w = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
         if (w != null) {
        	 idList.add(id);
             setContentView(w.getDecorView());
        }
    }
     
     public void onActivityResult (int requestCode, int resultCode, Intent intent){
			//check if request code is 0 -> signalize that the intent was called for scanning
			if(requestCode == 0){
	         	Scanner sc = (Scanner)this.getLocalActivityManager().getCurrentActivity();
	         	sc.onActivityResult (requestCode, resultCode, intent);
			}
	}
	
	//Finish App
	public void showCloseDialog(){
		// Yes finishes this group; No only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage("Wollen Sie die SHOPA-App wirklich beenden?")
		       .setCancelable(true)
		       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   InfoGroup.this.finish();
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
