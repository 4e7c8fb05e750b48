// Stand-in for android-wheel's WheelViewAdapter (not served by any registry): the items a WheelView shows.
package kankan.wheel.widget.adapters;

/**
 * Android-wheel's WheelViewAdapter declares getItem and data-set observer methods, not
 * getItemText.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
