package com.belravio.views.wheelpicker;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;

/**
 * View manager of the JS component "WheelCurvedPicker": props "data" (items {value, label}) and
 * "selectedIndex"; the picker sends "wheelCurvedPickerPageSelected" with the selected item's value.
 */
public class ReactWheelCurvedPickerManager extends ViewManager<ReactWheelCurvedPicker, ReactShadowNode> {

    @Override
    public String getName() {
        // This must match the JS component's name.
        return "WheelCurvedPicker";
    }

    @Override
    protected ReactWheelCurvedPicker createViewInstance(ThemedReactContext reactContext) {
        return new ReactWheelCurvedPicker(reactContext);
    }

    /**
     * JS numbers are sent as Integer values, since the selection event only carries Integer and
     * String values.
     */
    @ReactProp(name = "data")
    public void setData(ReactWheelCurvedPicker picker, ReadableArray items) {
        List<Object> values = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ReadableMap item = items.getMap(i);
            // toHashMap gives the raw value whatever its type, so numbers and strings both pass
            // through.
            Object value = item.toHashMap().get("value");
            // JS numbers come as Double; intValue truncates, so 2.7 becomes 2, and other values go
            // through as they are.
            values.add(value instanceof Number ? (Object) ((Number) value).intValue() : value);
            labels.add(item.getString("label"));
        }
        // Both lists keep the items' order, so index i pairs a label with its value.
        picker.setValueData(values);
        picker.setData(labels);
    }

    @ReactProp(name = "selectedIndex")
    public void setSelectedIndex(ReactWheelCurvedPicker picker, int index) {
        picker.setItemIndex(index);
    }
}
