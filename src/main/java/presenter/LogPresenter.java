package presenter;

/**
 * A screen that follows the network state. BaseActivity and BaseFragment report the current state
 * when the screen starts and every change after that (NetworkStateEvent) while it is shown.
 */
public interface LogPresenter {

    void onNetStateChanged(boolean isConnected);
}
