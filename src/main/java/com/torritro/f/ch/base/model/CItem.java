package com.torritro.f.ch.base.model;

/**
 * An entry of the energy page's probe list (DevEnergyFragment keeps the list; nothing reads an entry yet).
 */
public class CItem {
}
