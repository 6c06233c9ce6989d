// Stand-in for Android-PickerView (com.contrarywind.interfaces), not served by any registry: an item that
// names its own text in an options picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
