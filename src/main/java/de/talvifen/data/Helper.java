/*
 * Holds static UI helpers. One filters article maps by a case-insensitive substring of their name.
 * One builds the next-store label from a store map. The rest swap background drawables on the
 * first three children of a rounded button group, either at once to highlight it or after a delay
 * to restore the normal look.
 */
package de.talvifen.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import de.talvifen.R;

import java.util.ArrayList;
import java.util.Map;

public class Helper {
	public static final String PRODUCTS_TYPE = "products";
	public static final String BARGAINS_TYPE = "bargains";
	SharedPreferences.Editor editor;

	/**
	 * Keeps, in their original order, the elements whose "name" contains filterString ignoring
	 * case, so "milch" matches "Vollmilch". An empty filter keeps every element. An element with
	 * no "name" key throws NullPointerException.
	 */
	public static ArrayList<Map<String, String>> getFilteredList(
			String filterString, ArrayList<Map<String, String>> data) {
		String searchVal = filterString.toLowerCase();
		ArrayList<Map<String, String>> tempFilterList = new ArrayList<Map<String, String>>();
		String articleName;
		for (Map<String, String> element : data) {
			articleName = element.get("name").toLowerCase();
			if (articleName.indexOf(searchVal) != -1) {
				tempFilterList.add(element);
			}
		}
		return tempFilterList;
	}

	/**
	 * Builds "prefix: street, zip city" and uses the alternative prefix string when secondStore is
	 * true. A missing key appears as the text "null".
	 */
	public static String getYourNextStoreText(Map<String, String> tmpStore,
			boolean secondStore, Context ctx) {

		String tempName = ctx.getString(R.string.next_store_pref);
		if (secondStore) {
			tempName = ctx.getString(R.string.next_store_pref_alternative);
		}

		String tempStr = tmpStore.get("street");
		String tempZIP = tmpStore.get("zipcode");
		String tempCity = tmpStore.get("city");

		String returnString = tempName +": "+ tempStr + ", " + tempZIP + " "
				+ tempCity;

		return returnString;
	}

	/**
	 * Only children 0, 1 and 2 change: left, middle, right. Extra children keep their background,
	 * and a group with fewer children just ends the loop early.
	 */
	public static void highlightRoundedRecButton(
			final ViewGroup recRoundBtn) {
		int count = recRoundBtn.getChildCount();
		View tmpView;
		for (int i = 0; i < count; i++) {
			tmpView = recRoundBtn.getChildAt(i);
			switch (i) {
			case 0:
				tmpView.setBackgroundResource(R.drawable.left_next_highlight);
				break;
			case 1:
				tmpView.setBackgroundResource(R.drawable.middle_back_highlight);
				break;
			case 2:
				tmpView.setBackgroundResource(R.drawable.right_next_highlight);
			}
		}

	}

	/**
	 * Puts the normal backgrounds back 1100 ms later on the current thread's Looper, so a
	 * highlight set just before stays visible briefly. The Handler constructor needs a Looper on
	 * the calling thread.
	 */
	public static void resetRoundedRecButton(final ViewGroup recRoundBtn) {
		Runnable mUpdateTimeTask = new Runnable() {
			public void run() {
				int count = recRoundBtn.getChildCount();
				View tmpView;

				for (int i = 0; i < count; i++) {
					tmpView = recRoundBtn.getChildAt(i);
					switch (i) {
					case 0:
						tmpView.setBackgroundResource(R.drawable.left_next);
						break;
					case 1:
						tmpView.setBackgroundResource(R.drawable.middle_back);
						break;

					case 2:
						tmpView.setBackgroundResource(R.drawable.right_next);
					}
				}

			}
		};

		Handler mHandler = new Handler();

		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 1100);

	}
	
	/**
	 * Works like highlightRoundedRecButton except that child 0 gets left_back_highlight.
	 * resetRoundedRecButton restores left_next, not a back variant.
	 */
	public static void highlightButtonWithArrow(final ViewGroup recRoundBtn) {
		int count = recRoundBtn.getChildCount();
		View tmpView;
		for (int i = 0; i < count; i++) {
			tmpView = recRoundBtn.getChildAt(i);
			switch (i) {
			case 0:
				tmpView.setBackgroundResource(R.drawable.left_back_highlight);
				break;
			case 1:
				tmpView.setBackgroundResource(R.drawable.middle_back_highlight);
				break;
			case 2:

				tmpView.setBackgroundResource(R.drawable.right_next_highlight);
			}
		}
	}

}
