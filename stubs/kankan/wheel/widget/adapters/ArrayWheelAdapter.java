// Stand-in for android-wheel's ArrayWheelAdapter (list constructor, not served by any registry): item text is the item's toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index out of range throws here, while android-wheel's ArrayWheelAdapter returns null.
        return String.valueOf(items.get(index));
    }
}
