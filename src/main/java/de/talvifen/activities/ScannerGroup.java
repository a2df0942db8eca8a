/*
 * Hosts the scanner tab's screens as a stack inside one window, with Scanner as the root.
 * startAsChildActivity shows a child and records its id. popView finishes the top child, and the
 * framework's finishFromChild callback then drops it and restarts the screen below from its stored
 * intent. Results of activities started from the children arrive here, and request code 0 is
 * passed on to the current child.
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

public class ScannerGroup extends ActivityGroup {
	
	public static ScannerGroup group;
	/**
	 * Ids in start order, with the last one on show; finishFromChild and popView depend on this
	 * order.
	 */
	private ArrayList<String> idList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		idList = new ArrayList<String>();
		
		group = this;
		startAsChildActivity("ScannerActivity", new Intent(this, Scanner.class));
    }   

     /**
      * Needs at least two ids, so the back key never finishes the root screen.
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
         // Ids [ScannerActivity, A, B] give index 2: B is destroyed and removed, and A is
         // restarted and shown.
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
    	 // A null window leaves idList and the view unchanged.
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
		// Built on the parent activity, because this group is itself embedded.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage("Wollen Sie die SHOPA-App wirklich beenden?")
		       .setCancelable(true)
		       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   ScannerGroup.this.finish();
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
