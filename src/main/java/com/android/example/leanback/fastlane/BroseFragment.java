/*
 * Shows a TV browse screen whose rows list videos grouped by category, read from a local SQLite
 * database. onCreate loads the layout, finds the BrowseFragment in it, styles it and then calls
 * buildRowsAdapter, which needs mOpenHelper and HEADERS already set. For each header index it
 * queries that category, turns every cursor row into a Video and adds a ListRow only for
 * categories with results. A click listener sends live-TV items to a player activity loaded by
 * name and every other item to VideoDetailsActivity.
 */
package com.android.example.leanback.fastlane;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Bundle;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.core.content.ContextCompat;

import com.android.example.leanback.R;
import com.android.example.leanback.data.OAIDataBase;
import com.android.example.leanback.data.SelectionBuilder;
import com.android.example.leanback.data.Video;
import com.android.example.leanback.data.VideoDatabase;

import java.io.Serializable;

public class BroseFragment extends Activity {
	// Row header titles, indexed by category
	public static String[] HEADERS;
	protected BrowseFragment mBrowseFragment;
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Created in onCreate before buildRowsAdapter runs, which opens its database through it.
     */
    private SQLiteOpenHelper mOpenHelper;
    
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brose_fragment);
        
        OAIDataBase.GetCategorias();
        mOpenHelper = new VideoDatabase(getApplicationContext());
	    final FragmentManager fragmentManager = getFragmentManager();
        // The fragment is declared in the brose_fragment layout, so setContentView must run first
        // or this lookup finds nothing.
        mBrowseFragment = (BrowseFragment) fragmentManager.findFragmentById(R.id.browse_fragment);

        // Set display parameters for the BrowseFragment
        mBrowseFragment.setHeadersState(BrowseFragment.HEADERS_ENABLED);
        mBrowseFragment.setTitle(getString(R.string.app_name));
        mBrowseFragment.setBadgeDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.filmi ));

        // Set the brand color
        mBrowseFragment.setBrandColor(Color.rgb(20, 20, 20));
        // Runs last because it both reads the database and installs the adapter and click listener
        // on the configured fragment.
        buildRowsAdapter();
	}
	   
	private void buildRowsAdapter() {
	    SQLiteDatabase db = mOpenHelper.getReadableDatabase();
	    SelectionBuilder obj_selectionBuild = new SelectionBuilder();
	   
	    // One list row per category that has entries in the db
        mRowsAdapter = new ArrayObjectAdapter(new  ListRowPresenter());
	    
        // Drops the video_item table and runs the helper's onCreate on the same open database, so
        // the schema is rebuilt before any query; rows already in that table are discarded on
        // every call.
        db.execSQL("DROP TABLE IF EXISTS video_item");
        mOpenHelper.onCreate(db);

        for (int h = 0; h < HEADERS.length; ++h) {
	        // The loop index h is passed as the category, so HEADERS order must match the category
	        // numbering used by the query.
	        Cursor cursor = obj_selectionBuild.query(db, h);
	        cursor.getColumnNames();
	        int rows = cursor.getCount();
	      
	                 
	        // Categories with no rows get no ListRow, so row positions can differ from header
	        // indexes.
	        if (rows > 0) {
	            cursor.moveToFirst();
	            // Create a separate adapter for each row
	            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
             
	            for(int i = 0; i < rows ; i++){
	            	Video v = new Video();            	
 
	            	// Columns are read by position, so the query's column order must be: id,
	            	// description, title, category, rating, thumbnail, year, tags, content URL.
	            	String cursoId = cursor.getString(0);	    	
	            	String cursoDescricao = cursor.getString(1);
	            	String cursoTitulo = cursor.getString(2);
	            	String cursoCategoria = cursor.getString(3);
	            	String c_thumb = cursor.getString(5);
	            	String cursoCaps = cursor.getString(7);
	            	String c_url = cursor.getString(8);
	            	
	            	// Rating and year arrive as text; an empty string leaves 0, otherwise it is
	            	// parsed, e.g. "2014" gives 2014, and non-numeric text throws
	            	// NumberFormatException.
	            	Integer rate = 0;
	            	Integer year = 0;
	            	
	            	if (!cursor.getString(4).equals("")) {
	            		rate = Integer.parseInt(cursor.getString(4));
                    }
	            	if (!cursor.getString(6).equals("")) {
	            		year = Integer.parseInt(cursor.getString(6));
                    }
                    
            		v.setId(Long.parseLong(cursoId));
            		v.setDescription(cursoDescricao);
            		v.setTitle(cursoTitulo);
            		v.setCategory(cursoCategoria);
            		v.setRating(rate);
            		v.setThumbUrl(c_thumb);
            		v.setYear(year);
            		v.setTags(cursoCaps);
            		v.setContentUrl(c_url);    	    
    		 			
					listRowAdapter.add(v);
					// The loop runs exactly getCount times, so each row is visited once after
					// moveToFirst.
					cursor.moveToNext();
				 }
		
					// The header id keeps the category index h, not the row position.
					HeaderItem header = new HeaderItem(h, HEADERS[h]);
					mRowsAdapter.add(new ListRow(header, listRowAdapter));
	            } 
	            // Each category's cursor is closed, whether it had rows or not.
	            cursor.close();
	                       
	        }
	        		
        // The adapter is attached only after every category has been added.
        mBrowseFragment.setAdapter(mRowsAdapter);
        mBrowseFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
		    @Override
		    public void onItemClicked(
		    		Presenter.ViewHolder itemViewHolder, 
		            Object item, 
		            RowPresenter.ViewHolder rowViewHolder, 
		            Row row) {
		    	// Every item added to the rows is a Video, so this cast holds for clicks on any
		    	// card.
		    	Video v = (Video) item; 		    	  	   	
		    	//Then when on a category go to its view 
		    	 
		    	if (v.getCategory().equals("Tv ao Vivo")) {
		    		//Trata o erro de debug da classe não encontrada 
		    		try {
		    			// The app's live player is loaded by name; if the class is absent, the stack
		    			// trace is printed and this activity stays open.
		    			startActivity(new Intent(getApplicationContext(), Class.forName("com.renlezo.tv.VideoViewActivity")));
		    			// Finishing removes the browse screen, so leaving the player does not
		    			// return here.
		    			finish();
		    		} catch (ClassNotFoundException e) {
		    			e.printStackTrace();
		    		}   			
		    		
		    	}else {
		    		Intent intent = new Intent(getApplicationContext(), VideoDetailsActivity.class);
		    		// The details screen receives the whole Video under this key; any reader must
		    		// use the same string.
		    		intent.putExtra("INTENT_EXTRA_VIDEO", (Serializable) item);
		    		startActivity(intent);
		    	}
		    	
		    }
		});
	}
	
	private void setOnItemViewClickedListener(OnItemViewClickedListener defaultItemViewClickedListener) {
	}

}
