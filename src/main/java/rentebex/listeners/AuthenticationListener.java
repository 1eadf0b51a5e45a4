package rentebex.listeners;

/**
 * Result of real-name authentication.
 */
public interface AuthenticationListener {
	void onAuthentication();

	void onGuest();
}
