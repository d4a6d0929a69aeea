package com.torritro.f.ch.network.newModel;

/**
 * The same readings as EcoValueDTO, for the storage's non-eco running.
 */
public class UnEcoValueDTO extends EcoValueDTO {
}
