package com.torritro.f.ch.view.widget;

public class DateTimeAllPickerDialog {
}
