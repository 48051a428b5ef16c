/*
 * Keeps one process-wide list of IUpdateGreate listeners behind a lazily created singleton, and
 * passes each onUpdateGreat call on to every listener in the order they were added.
 */
package com.mitanor.goodluck.main.home.ranking.view;

import java.util.ArrayList;
import java.util.List;

public class GreatManager {
		public static GreatManager mInstance = null;
		/**
		 * addListener turns away null and any listener already present, so each registered
		 * listener gets exactly one call per broadcast.
		 */
		private List<IUpdateGreate> mListeners = new ArrayList<IUpdateGreate>();
		
		private GreatManager() {
		}
		
		public interface IUpdateGreate {
			public void onUpdateGreat(String s, int position);
		}
		
		// notifies every registered listener
		public void onUpdateGreat(String s,int position){
			for(IUpdateGreate listener:mListeners){
				listener.onUpdateGreat(s,position);
			}
		}
		
		public static GreatManager getInstance() {
			if (mInstance == null) {
				// The second null check inside the lock keeps two first callers racing here from
				// each creating an instance.
				synchronized (GreatManager.class) {
					if (mInstance == null) {
			            mInstance = new GreatManager();
					}
	            }
	        }
	        return mInstance;
		}
		
		
		public void addListener(IUpdateGreate listener){
			if (listener!= null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}	
		}
		public void removeListener(IUpdateGreate listener){
			if (listener != null) {
				mListeners.remove(listener);
			}
		}
		
}
