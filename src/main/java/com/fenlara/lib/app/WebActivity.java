package com.fenlara.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.widget.NavBar;

/**
 * A page inside the app, under a NavBar with its title.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		((NavBar) findViewById(R.id.topbar)).setTitle(getIntent().getStringExtra(MainActivity.EXTRA_TITLE));
		WebView web = (WebView) findViewById(R.id.webview);
		// links open here too, not in a browser
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra(MainActivity.EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		// Back pops the group's screen; it does not step back through the page's history.
		getParent().onBackPressed();
	}
}
