/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (outside library,
 * no registry serves it). The app only names it as a field's type.
 */
package com.bigkoo.pickerview.view;

public class OptionsPickerView {
}
