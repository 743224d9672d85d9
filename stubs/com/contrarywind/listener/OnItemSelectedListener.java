// Stand-in for Android-PickerView's com.contrarywind.listener.OnItemSelectedListener (contrarywind wheelview 4.1.x).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
