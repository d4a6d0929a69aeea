package com.torritro.f.ch.bean;

import java.io.Serializable;

/** One service fee offered for a device: its service type and name, its price for a year, and whether it is a system service. */
public class ServiceFeeVosBean implements Serializable {
    private long id;
    private int serviceType;
    private String serviceName;
    private double price;
    private boolean systemService;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isSystemService() {
        return systemService;
    }

    public void setSystemService(boolean systemService) {
        this.systemService = systemService;
    }
}
