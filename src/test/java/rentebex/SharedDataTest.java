/*
 * Checks that SharedObject and ShareManager read and write the same stored values, including the
 * defaults for missing keys, and that UserData.init stores a login and tells its static listener
 * whether one was given.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rentebex.data.UserData;
import rentebex.listeners.LoginDataListener;
import rentebex.utils.ShareManager;
import rentebex.utils.SharedObject;

@RunWith(RobolectricTestRunner.class)
public class SharedDataTest extends KengTestBase {

	@Test
	public void storedValuesAreSharedBetweenSharedObjectAndShareManager() {
		SharedObject.updateKey("level", 12);
		SharedObject.applyRuningTag("firstStart", true);
		assertEquals(12, ShareManager.getInt("level"));
		assertTrue(ShareManager.getRuningTag("firstStart"));
		ShareManager.updateKey("name", "玩家");
		assertEquals("玩家", SharedObject.getString("name"));
		// A removed int reads as 0, and a tag never set reads as false.
		SharedObject.removeKey("level");
		assertEquals(0, SharedObject.getInt("level"));
		assertFalse(SharedObject.getRuningTag("never"));
	}

	@Test
	public void userDataStoresTheLoginAndNotifies() {
		final StringBuilder calls = new StringBuilder();
		UserData.dataListener = new LoginDataListener() {
			@Override
			public void onLogin() {
				calls.append("login;");
			}

			@Override
			public void onError() {
				calls.append("error;");
			}
		};
		UserData user = new UserData();
		user.nickName = "小明";
		// A user calls onLogin; init(null) below calls onError, so the calls add up to
		// "login;error;".
		UserData.init(user);
		assertEquals("小明", UserData.userData.nickName);
		UserData.init(null);
		assertEquals("login;error;", calls.toString());
		// The listener is static, so it is cleared here or later tests would append to this
		// builder.
		UserData.dataListener = null;
	}
}
