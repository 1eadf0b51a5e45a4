/*
 * Base for the SDK's dialogs: builder reads the screen size, inflates a layout into a
 * non-cancelable Dialog on the context from Utils and shows it at once, after which the find
 * helpers cast views out of that layout. show hides the navigation bar, re-applies full-screen
 * flags whenever the system UI visibility changes, and sizes the content to 85% of the screen
 * width. builder must run before show, the find helpers or dismiss, since they use the fields it
 * sets.
 */
package rentebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import rentebex.baseframe.kengsdk.R;
import rentebex.utils.Utils;

public class BaseDialog {
    private Dialog dialog;
    protected View currentView;

	protected int widthPixels;
	protected int heightPixels;

    protected BaseDialog builder(int mLayoutId) {
    	// The size is read at each build, so each new dialog uses the display metrics current at
    	// that moment.
    	WindowManager windowManager = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
    	
        LayoutInflater mInflater = LayoutInflater.from(Utils.getContext());
        currentView = mInflater.inflate(mLayoutId, null);
        //定义Dialog布局和参数  
        dialog = new Dialog(Utils.getContext(), R.style.AlertDialogStyle);
        // Back press and outside taps do not close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.setContentView(currentView);
        show();
        return this;

    }
    
	protected void show(){
		// The context from Utils is cast to Activity, so it must be one; if Utils.isDestroy
		// reports it destroyed, the dialog is built but never shown.
		if(Utils.isDestroy((Activity)Utils.getContext())) {
			return;
		}

		// 设置显示模式
		dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				int flags;
				// KitKat and newer use sticky immersive mode so the bars hide again after a swipe;
				// older versions fall back to low-profile mode.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					//设置沉浸模式
					flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			            | View.SYSTEM_UI_FLAG_FULLSCREEN
			            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				} else {
					flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			            | View.SYSTEM_UI_FLAG_FULLSCREEN
			            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
				}
				dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
			}
		});
	    // Width is 85% of the screen, e.g. 1080 px gives (int)918.0 = 918 px; height wraps the
	    // content.
	    currentView.setLayoutParams(new FrameLayout.LayoutParams((int)(widthPixels*0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
	    dialog.show();  
    }
    
    public Button findButtonById(int id) {
    	// Each helper casts without checking: a view of another type throws ClassCastException,
    	// and an id absent from the layout yields null.
    	return (Button)findViewById(id);
    }
    public View findViewById(int id) {
    	return currentView.findViewById(id);
    }
    public ViewGroup findViewGroupById(int id) {
    	return (ViewGroup)findViewById(id);
    }
    public CheckBox findCheckBoxById(int id) {
    	return (CheckBox)findViewById(id);
    }
    public ScrollView findScrollViewById(int id) {
    	return (ScrollView)findViewById(id);
    }
    public WebView findWebViewById(int id) {
    	return (WebView)findViewById(id);
    }
    public TextView findTextViewById(int id) {
    	return (TextView)findViewById(id);
    }
    public ListView findListViewById(int id) {
    	return (ListView)findViewById(id);
    }
    public EditText findEditTextById(int id) {
    	return (EditText)findViewById(id);
    }
    
    /**
     * The Dialog is nulled after dismissing, so a second call does nothing.
     */
    public void dismiss() {
    	if(dialog != null) {   		
    		dialog.dismiss();
    		dialog = null;
    	}
    }
}
