package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView's item contract (the library is not served here): the text an
 * item shows in the picker.
 */
public interface IPickerViewData {
	String getPickerViewText();
}
