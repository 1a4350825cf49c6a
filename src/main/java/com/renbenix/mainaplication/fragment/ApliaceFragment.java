/*
 * Shows one appliance under the toolbar parent fragment and adds an info menu. The appliance
 * passed to the constructor drives the rest: its id goes into the intent that opens
 * ApliaceInfoActivity, and its name becomes the action bar title on each resume. Error updates are
 * shown in a dialog, and its callbacks report back through the update's own status listener.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.ApliaceInfoActivity;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.notify.events.ErrorUpdate;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

public class ApliaceFragment extends ToolBarUmengFragment {
    private final ElericApliace elericApliace;

	public ApliaceFragment(ElericApliace elericApliace){
		this.elericApliace=elericApliace;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requesting the options menu here makes the framework call onCreateOptionsMenu; without
        // it the info item would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.renbenix.mainapp.R.menu.infos, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void onErrorReciverd(final ErrorUpdate update) {
		LogManager.e("on error "); 
	    // A button click reports 0 and dismissal reports 1 to update.statusListener. The fragment
	    // keeps no state of its own about the error.
	    DialogInfo.showDialog(getActivity(), update.message, update.detail, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	     		update.statusListener.onStatusChanged(0);
	        } 
	    }, new DialogInterface.OnDismissListener() { 
	        public void onDismiss(DialogInterface dialog) { 
	        	update.statusListener.onStatusChanged(1);
	        } 
	    }); 
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item starts ApliaceInfoActivity, passing the appliance id as the
        // "elericID" extra. Every item, this one included, is still handed to super.
        if(item.getItemId()==R.id.menu_infos){
            Intent intent=new Intent();
            intent.setClass(getContext(), ApliaceInfoActivity.class);
            intent.putExtra("elericID",elericApliace.getId());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // The cast assumes the host is an AppCompatActivity. The title is applied only when the bar is
        // non-null and an appliance is set.
        if(((AppCompatActivity)getActivity()).getSupportActionBar()!=null){
            if(elericApliace!=null){
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(elericApliace.getName());
            }
        }
	}
}
