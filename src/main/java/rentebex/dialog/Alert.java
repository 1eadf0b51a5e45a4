/*
 * Builds a modal alert on top of BaseDialog: the constructor inflates the layout, hides each
 * button whose label is null, wires both buttons to the optional listener, then calls
 * onBuilderDisplay to add the centered message text. With a listener, the dialog closes only when
 * onOk or onCannel returns true; without one, either button closes it.
 */
package rentebex.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rentebex.baseframe.kengsdk.R;
import rentebex.listeners.AlertCallListener;
import rentebex.utils.Utils;

public class Alert extends BaseDialog {
	protected String _content;
	
	/**
	 * One-button form: default confirm label, no cancel button and no listener, so a tap simply
	 * closes the dialog.
	 */
	public static Alert show(String title,String content) {
		return new Alert(title, content,"确定",null,null);
	}
	public static Alert show(String title,String content,String okString) {
		return new Alert(title, content,okString,null,null);
	}
	
	public static Alert show(String title,String content,String okString,String cannelString,AlertCallListener callListener) {
		return new Alert(title, content,okString,cannelString,callListener);
	}
    protected Alert(String title,String content,String okString,String cannelString,final AlertCallListener listener) {
    	// builder already shows the dialog, so the buttons and texts below are filled in while it
    	// is on screen.
    	builder(R.layout.v2_dialog_alert);
    	// Stored before onBuilderDisplay runs, because that hook reads it to fill the message
    	// view.
    	_content = content;
    	
    	findButtonById(R.id.cannel).setVisibility(cannelString == null?View.GONE:View.VISIBLE);
    	findButtonById(R.id.close).setVisibility(okString == null?View.GONE:View.VISIBLE);
    	findButtonById(R.id.cannel).setText(cannelString);
    	findButtonById(R.id.close).setText(okString);
    	
    	
    	findTextViewById(R.id.title).setText(title);
    	findButtonById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {					
					// A false return keeps the dialog open, so the listener can validate input or
					// close it itself later.
					if(listener.onOk(Alert.this) == true) {
						Alert.this.dismiss();
					}
				}else{					
					Alert.this.dismiss();
				}
			}
		});
       
       findButtonById(R.id.cannel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {					
					if(listener.onCannel(Alert.this) == true) {
						Alert.this.dismiss();
					}
				}else{					
					Alert.this.dismiss();
				}
			}
		});
       onBuilderDisplay();
    }
    
    /**
     * Called last by the constructor; it appends a TextView to the R.id.box container, and a
     * subclass can override it to add other controls there.
     */
    protected void onBuilderDisplay() {
        //加入其它扩展控件
    	
        TextView contentText = new TextView(Utils.getContext());
        LinearLayout box = (LinearLayout)findViewById(R.id.box);
        box.addView(contentText);
        
        contentText.setTextColor(0xff4D4D4D);
        contentText.setTextSize(14);
        contentText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentText.setGravity(Gravity.CENTER);
        contentText.setText(_content);
    }
}
