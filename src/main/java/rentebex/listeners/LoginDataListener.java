package rentebex.listeners;

public interface LoginDataListener {
	void onLogin();

	void onError();
}
