package com.torritro.f.ch.base.model;

public class CItem {
}
