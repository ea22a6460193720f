// Stand-in for android-spinnerwheel's OnWheelChangedListener (antistatic.spinnerwheel): see AbstractWheel.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
