/*
 * Hosts a stack of child screens inside one window, with Filialfinder as the root.
 * startAsChildActivity starts a child through the LocalActivityManager, records its id in idList
 * and shows its window. The back key calls popView, which finishes the top child. Finishing a
 * child makes the framework call finishFromChild, which destroys that child and restarts the one
 * below. The static group field lets child screens reach this instance, so it can only be used
 * once onCreate has run.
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

public class FilialfinderGroup extends ActivityGroup {
	
	public static FilialfinderGroup group;
	/**
	 * Child ids in start order: the last entry is the screen on show, and index 0 is the root.
	 */
	private ArrayList<String> idList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		idList = new ArrayList<String>();
		
		group = this;
		startAsChildActivity("FilialfinderActivity", new Intent(this, Filialfinder.class));
    }   

     /**
      * With only the root left this returns false, so the back key is reported as unhandled.
      * Otherwise finishing the top child leads on to finishFromChild.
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
         // With ids [FilialfinderActivity, X], index is 1: X is destroyed and removed, and
         // FilialfinderActivity is restarted from its own intent and shown. With one id or none,
         // the whole group finishes.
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
    	 // If startActivity gives no window, the id is not recorded and the current view stays. An
    	 // id already in idList is appended again.
    	 Window w = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
         if (w != null) {
        	 idList.add(id);
             setContentView(w.getDecorView());
        }
    }
	
	//Destroy 2 Activities
	public void doublefinish() {
		LocalActivityManager manager = getLocalActivityManager();
		// Removes the top two screens and shows the third from the top. With at most two entries the
		// group finishes instead.
		int index = idList.size()-1;
         
         // With ids [A, B, C], index is 2 and passes this check: C and B are destroyed, and A is
         // restarted and shown.
         if (index < 2) {
        	 finish();
         }
         else{
        	 //First Destroy current Activity
        	 manager.destroyActivity(idList.get(index), true);
        	 idList.remove(index);
         	index--;
        	 
        	//Second Destroy	
        	manager.destroyActivity(idList.get(index), true);
        	idList.remove(index);
         	index--;
         	
         	String lastId = idList.get(index);
         	Intent lastIntent = manager.getActivity(lastId).getIntent();
         	Window newWindow = manager.startActivity(lastId, lastIntent);
         	setContentView(newWindow.getDecorView());
         }
	}
	
	//Finish App
	public void showCloseDialog(){
		// The dialog is built on the parent activity, not on this embedded group.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage("Wollen Sie die SHOPA-App wirklich beenden?")
		       .setCancelable(true)
		       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   FilialfinderGroup.this.finish();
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
