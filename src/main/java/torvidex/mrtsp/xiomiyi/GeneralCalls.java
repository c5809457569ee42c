/*
 * Wraps a Context to show short toasts and to build two typefaces from font files in the app's
 * assets. Each typeface call reads its asset again rather than caching it.
 */
package torvidex.mrtsp.xiomiyi;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

public class GeneralCalls {

	private static String font_style = "CalibriLight.ttf" ;
	Context context;
	
	public GeneralCalls(Context context) {
		this.context= context;
	}
	
	
	public void showToast(String msg) {
		// The ""+msg concatenation turns a null message into the text "null".
		Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
	}
 
	public Typeface getCalibriL() {
		
		return Typeface.createFromAsset(context.getAssets(), font_style);
	}
	
	public Typeface getCalibriB() {
		
		return Typeface.createFromAsset(context.getAssets(), "calibrib.ttf");
	}

}
