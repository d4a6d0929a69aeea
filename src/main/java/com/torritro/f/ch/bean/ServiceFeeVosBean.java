package com.torritro.f.ch.bean;

import java.io.Serializable;

public class ServiceFeeVosBean implements Serializable {
}
