/*
 * Holds the logged-in user's profile in a static slot; init stores it and, if a listener is set,
 * reports onLogin for non-null data or onError for null.
 */
package rentebex.data;

import rentebex.listeners.LoginDataListener;

public class UserData {
	
	public String nickName;
	public String openid;
	public String sex;
	public String avatar;
	
	public static UserData userData;
	
	public static LoginDataListener dataListener;

	public static void init(UserData data) {
		userData = data;
		if(dataListener == null) return;
		
		if(userData != null) {
			dataListener.onLogin();
		}
		else {
			dataListener.onError();
		}
		
		
	}
	
}
