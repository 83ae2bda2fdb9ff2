package com.rallelin.ctc.main.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallelin.ctc.main.R;

public class WebViewActivity extends Activity{
	
	private WebView mWebView;
	private Button mBtnBack;
	private SharedPreferences mPrefs;
	private String url;
	private ProgressBar mProgressDialog;
	private String header = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_main);
		url = this.getIntent().getDataString().replace("myscheme://", "http://");
		Intent i = getIntent();
		
		mPrefs = getSharedPreferences("USER_INFO_SHAREDPREFERENCE", MODE_PRIVATE);
		
		mBtnBack = (Button)findViewById(R.id.navbar_back_button);
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView mTxtTitle = (TextView)findViewById(R.id.navbar_mainheader_TView);
		
		// The stored preference wins; the intent extra is read only when the preference is empty,
		// and may itself be null.
		header = mPrefs.getString("webviewHeader", "");
		
		if(header.equals("") && i != null)
		{
			header = i.getStringExtra("webviewHeader");
		}
		mTxtTitle.setText(header);
		
		mProgressDialog = (ProgressBar)findViewById(R.id.webview_local_progressBar1);
		mWebView = (WebView)findViewById(R.id.webview_local_webView1);
		// Stays hidden until onPageFinished runs with PAGE_STARTED set, so only the progress bar
		// shows while the first page loads.
		mWebView.setVisibility(View.GONE);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true); 
		mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new WebViewClient(){
        	// Stores whether you clicked a link on a web view
        	// or the url was directly opened
        	private int webViewPreviousState;

        	// Set by onPageStarted(), which indicates
        	// the page is being loaded now
        	private final int PAGE_STARTED = 0x1;

        	// Set by shouldOverrideUrlLoading(), which indicates
        	// a new page is about to be loaded because
        	// a link has been clicked
        	private final int PAGE_REDIRECTED = 0x2;
        	
        	  @Override 
              public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) { 
        		  // Marks the load as link-driven and loads the link in this same WebView;
        		  // returning true tells the WebView the url has already been handled.
        		  webViewPreviousState = PAGE_REDIRECTED; 
                  mWebView.loadUrl(urlNewString);
                  return true; 
              } 
        	  
        	  @Override
        		public void onPageStarted(WebView view, String url,
        				Bitmap favicon) {
        			super.onPageStarted(view, url, favicon);

        			// Each page start resets the state, so a clicked link whose page then starts
        			// still counts as PAGE_STARTED when it finishes.
        			webViewPreviousState = PAGE_STARTED;
        			mProgressDialog.setVisibility(View.VISIBLE);
        		}
        	  
        	
        	  @Override
  			public void onPageFinished(WebView view, String url) {
  				// This method may be reached in two different situations:
  				// 1) A the url has been entered directly in the web view
  				// 2) A link has been clicked on the web view
  				// We need to check this to show the web view in
  				// the first situation
  				if (webViewPreviousState == PAGE_STARTED) {
  					mWebView.setVisibility(View.VISIBLE);
  					mProgressDialog.setVisibility(View.GONE);
  					WindowManager wm = (WindowManager) WebViewActivity.this
  							.getSystemService(Context.WINDOW_SERVICE);
  					Display display = wm.getDefaultDisplay();
  					DisplayMetrics metrics = new DisplayMetrics();
  					display.getMetrics(metrics);
  					// Dividing by density gives the width in density-independent pixels, truncated
  					// to int by the compound assignment: 1080 px at density 3.0 gives 360. The
  					// script sets zoom to that width over scrollWidth, so a 720 px wide page gets
  					// 0.5.
  					metrics.widthPixels /= metrics.density;
  			        int multipledwid = metrics.widthPixels;
  			        view.loadUrl("javascript:var scale = " + multipledwid + " / document.body.scrollWidth; document.body.style.zoom = scale;");

  				}
  			}
        });
        
       
        mWebView.loadUrl(url);
	}
	
	/**
	 * Back uses the default Activity handling, which closes the activity instead of stepping back
	 * through the WebView history.
	 */
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
