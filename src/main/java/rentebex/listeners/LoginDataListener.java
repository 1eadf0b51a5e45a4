package rentebex.listeners;

/**
 * The game's listener for the login result handed to UserData.init.
 */
public interface LoginDataListener {
    void onLogin();

    /**
     * No detail is passed, so the game only learns that the login failed.
     */
    void onError();
}
