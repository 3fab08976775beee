/*
 * Shows the About screen and wires its buttons to outside destinations: a help screen, app store
 * pages with a web fallback, and a feature request mail. setListeners runs once from onCreate
 * after the layout is set, since each button is looked up by id in that layout. The store
 * listeners try a market URI first and open the https address only when no installed app can
 * handle it. The mail listener opens a chooser under GC_EMAIL_SENT, or shows a popup when no mail
 * app exists.
 */
package com.syverio.gcl.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.syverio.gcl.GCConstants;
import com.syverio.gcl.R;

public class AboutActivity extends AbstractGCActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setListeners();
		init();
	}
	
	/**
	 * Adds the settings item to the action bar buttons the base class shows for this screen.
	 */
	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
	private void setListeners()
	{
		configureStartActivityButton(R.id.buttonSiteUrl, AbstractGCActivity.helpActivity);
		
		final Button buttonHelp = getButton(R.id.buttonSiteUrl);
		final Button buttonGCLSiteUrl = getButton(R.id.buttonGCLSiteUrl);
		final Button buttonGCSiteUrl = (Button) findViewById(R.id.buttonGCSiteUrl);
		final Button buttonISSiteUrl = (Button) findViewById(R.id.buttonISSiteUrl);
		final Button buttonRequestFeature = (Button) findViewById(R.id.buttonRequestFeature);
		
		// The help listener gets the site address and the help title, in that order, as its two
		// parameters.
		String[] helpParams = new String[2];
		helpParams[0] = getString(R.string.action_app_url);
		helpParams[1] = getString(R.string.activity_title_help);
		
		buttonHelp.setOnClickListener(getNewOnClickListener(helpParams, helpActivity));
		buttonGCLSiteUrl.setOnClickListener(getNewOnClickListenerMarketPlace(R.string.action_gcl_app_url_google_market, R.string.action_gcl_app_url_https));
		buttonGCSiteUrl.setOnClickListener(getNewOnClickListenerMarketPlace(R.string.action_gc_app_url_google_market, R.string.action_gc_app_url_https));
		buttonISSiteUrl.setOnClickListener(getNewOnClickListenerMarketPlace(R.string.action_is_app_url_google_market, R.string.action_is_app_url_https));
		buttonRequestFeature.setOnClickListener(getNewOnClickListenerSendEmail());
	}
	
	private void init()
	{        
        //No extra settings
	}

    /**
     * Both arguments are string resource ids, resolved only when the button is clicked; an
     * ActivityNotFoundException from the market URI switches to the https one.
     */
    protected OnClickListener getNewOnClickListenerMarketPlace(final int marketPlaceUrl, final int httpsUrl)
    {
    	OnClickListener listener  = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
		            Intent intent =new Intent(Intent.ACTION_VIEW,
		                    Uri.parse(getString(marketPlaceUrl)));
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(intent);
				}
				catch(ActivityNotFoundException ex)
				{
		            Intent intent =new Intent(Intent.ACTION_VIEW,
		                    Uri.parse(getString(httpsUrl)));
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(intent);
				}
			}
    	};
    	
    	return listener;
    }
    
    public OnClickListener getNewOnClickListenerSendEmail()
	{
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
				// The subject is the app name followed by its version in square brackets; no
				// recipient or body is set.
				String emailSubject = context.getResources().getString(R.string.lbl_app_name)+" ["+context.getResources().getString(R.string.lbl_app_version)+"]";
				i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
				i.setType("text/plain");
				try 
				{
					// The chooser itself always opens, so the mail intent is checked for an app first.
					if (i.resolveActivity(context.getPackageManager()) == null)
						throw new android.content.ActivityNotFoundException();
					context.startActivityForResult(Intent.createChooser(i, "Send mail..."), GCConstants.GC_EMAIL_SENT);
				} 
				catch (android.content.ActivityNotFoundException ex) 
				{
					// Reached when the resolve check finds no app or the chooser itself cannot
					// start.
					context.showPopupMessageBox(R.string.msg_no_email_app);
				}
			}
		};
		
		return listener;
	}
}
