/*
 * Wraps a JSONObject and reads typed values by key; when a read throws JSONException it prints the
 * stack trace and returns a fallback instead: null for strings, false for booleans, 0 for numbers.
 */
package rentebex.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectData {
	private JSONObject _obj;

	public ObjectData(JSONObject _obj) {
		super();
		this._obj = _obj;
	}
	

	public String getValue(String key) {
		try {
			return _obj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public Boolean getBoolean(String key) {
		try {
			return _obj.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	public int getInt(String key) {
		try {
			return _obj.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public float getFloat(String key) {
		try {
			// getDouble is narrowed to float, so a value such as 0.1234567891 keeps only about
			// seven significant digits.
			return (float) _obj.getDouble(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	@Override
	public String toString() {
		// A wrapper built with null prints as the default Object form rather than JSON.
		if(_obj != null) {			
			return _obj.toString();
		}
		return super.toString();
	}
}
