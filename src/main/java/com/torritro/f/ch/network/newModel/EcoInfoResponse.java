package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps one DataBean that gathers an eco service record: bill details, package text, contact and
 * region, start and stop temperatures for normal, peak and valley periods, and running
 * electricity, charge and CER totals. Most money and energy figures are strings returned as
 * received, while billMoney, currentSaveMoney and ecoCount are doubles. electricityList holds the
 * chart points, each an ElectricityListDTO with eco and non-eco readings. Setters exist for
 * contact, email, phone, city and province, default price, eco and experience status, expiry date
 * and the peak and valley settings; no other field can be changed through the class.
 */
public class EcoInfoResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Unlike the wrapper, this bean implements Serializable, so it can be written on its own
     * through Java serialization.
     */
    public static class DataBean implements Serializable {
        private String billDate;
        private int billId;
        private double billMoney;
        private int billStatus;
        private int billType;
        private String cityNo;
        private String contact;
        /**
         * countdown is a primitive int, so an absent value reads 0 rather than null.
         */
        private int countdown;
        private String currentMonth;
        /**
         * These charge and electricity totals stay strings: callers must parse them, and an absent
         * one reads null, not 0.
         */
        private String currentMonthCharge;
        private String currentMonthReduceCharge;
        private double currentSaveMoney;
        /**
         * defaultPrice is an int with a setter; no unit is fixed here and no other field is
         * derived from it.
         */
        private int defaultPrice;
        private long deviceId;
        /**
         * ecoCloseCount is a String while ecoCount is a double, so comparing them needs parsing
         * first.
         */
        private String ecoCloseCount;
        private double ecoCount;
        /**
         * ecoOpenStatus and expiredStatus are primitives, so absent values read false;
         * expiredStatus is not derived from expiredDate here.
         */
        private boolean ecoOpenStatus;
        private String ecoPackageDetailInfo;
        private String ecoPackageInfo;
        private int ecoPayType;
        private int ecoStatus;
        private int ecoType;
        /**
         * Chart points in the order received; getElectricityList returns this same list, so
         * changes a caller makes show up in the bean, and it is null when absent.
         */
        private List<ElectricityListDTO> electricityList;
        private String email;
        private int experienceStatus;
        private String expiredDate;
        private boolean expiredStatus;
        private int id;
        /**
         * Peak and valley limits are boxed Doubles, so null marks an unset limit; startTemp and
         * stopTemp below are strings instead, and the class never compares a start value with a
         * stop value.
         */
        private Double peakStartTemp;
        private Double peakStopTemp;
        /**
         * peakValleyCurrentStatus is an int defaulting to 0 with no setter, while peakValleyStatus
         * is a nullable Integer that has one.
         */
        private int peakValleyCurrentStatus;
        private Integer peakValleyStatus;
        private String phone;
        private String provinceNo;
        /**
         * startTemp and stopTemp have no setters, so unlike the peak and valley values they cannot
         * be changed through this class.
         */
        private String startTemp;
        private String stopTemp;
        private String todayElectricity;
        private String todayElectricityCharge;
        private String totalCER;
        private String totalElectricityCharge;
        private String totalReduceCER;
        private String totalReduceElectricityCharge;
        private String totalReduceUseElectricity;
        private String totalUseElectricity;
        private Double valleyStartTemp;
        private Double valleyStopTemp;
        private String wasteElectricity;
        private String yesterdayCharge;
        private String yesterdayReduceCharge;

        public String getBillDate() {
            return billDate;
        }

        public int getBillId() {
            return billId;
        }

        public double getBillMoney() {
            return billMoney;
        }

        public int getBillStatus() {
            return billStatus;
        }

        public int getBillType() {
            return billType;
        }

        public String getCityNo() {
            return cityNo;
        }

        public String getContact() {
            return contact;
        }

        public int getCountdown() {
            return countdown;
        }

        public String getCurrentMonth() {
            return currentMonth;
        }

        public String getCurrentMonthCharge() {
            return currentMonthCharge;
        }

        public String getCurrentMonthReduceCharge() {
            return currentMonthReduceCharge;
        }

        public double getCurrentSaveMoney() {
            return currentSaveMoney;
        }

        public int getDefaultPrice() {
            return defaultPrice;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public String getEcoCloseCount() {
            return ecoCloseCount;
        }

        public double getEcoCount() {
            return ecoCount;
        }

        public boolean isEcoOpenStatus() {
            return ecoOpenStatus;
        }

        public String getEcoPackageDetailInfo() {
            return ecoPackageDetailInfo;
        }

        public String getEcoPackageInfo() {
            return ecoPackageInfo;
        }

        public int getEcoPayType() {
            return ecoPayType;
        }

        public int getEcoStatus() {
            return ecoStatus;
        }

        public int getEcoType() {
            return ecoType;
        }

        public List<ElectricityListDTO> getElectricityList() {
            return electricityList;
        }

        public String getEmail() {
            return email;
        }

        public int getExperienceStatus() {
            return experienceStatus;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public boolean isExpiredStatus() {
            return expiredStatus;
        }

        public int getId() {
            return id;
        }

        public Double getPeakStartTemp() {
            return peakStartTemp;
        }

        public Double getPeakStopTemp() {
            return peakStopTemp;
        }

        public int getPeakValleyCurrentStatus() {
            return peakValleyCurrentStatus;
        }

        public Integer getPeakValleyStatus() {
            return peakValleyStatus;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvinceNo() {
            return provinceNo;
        }

        public String getStartTemp() {
            return startTemp;
        }

        public String getStopTemp() {
            return stopTemp;
        }

        public String getTodayElectricity() {
            return todayElectricity;
        }

        public String getTodayElectricityCharge() {
            return todayElectricityCharge;
        }

        public String getTotalCER() {
            return totalCER;
        }

        public String getTotalElectricityCharge() {
            return totalElectricityCharge;
        }

        public String getTotalReduceCER() {
            return totalReduceCER;
        }

        public String getTotalReduceElectricityCharge() {
            return totalReduceElectricityCharge;
        }

        public String getTotalReduceUseElectricity() {
            return totalReduceUseElectricity;
        }

        public String getTotalUseElectricity() {
            return totalUseElectricity;
        }

        public Double getValleyStartTemp() {
            return valleyStartTemp;
        }

        public Double getValleyStopTemp() {
            return valleyStopTemp;
        }

        public String getWasteElectricity() {
            return wasteElectricity;
        }

        public String getYesterdayCharge() {
            return yesterdayCharge;
        }

        public String getYesterdayReduceCharge() {
            return yesterdayReduceCharge;
        }

        /**
         * Each setter writes only its own field; nothing here recomputes totals, status or expiry
         * from the new value.
         */
        public void setCityNo(String cityNo) {
            this.cityNo = cityNo;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setDefaultPrice(int defaultPrice) {
            this.defaultPrice = defaultPrice;
        }

        public void setEcoStatus(int ecoStatus) {
            this.ecoStatus = ecoStatus;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setExperienceStatus(int experienceStatus) {
            this.experienceStatus = experienceStatus;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }

        /**
         * Accepts null, which stores an unset limit, since the field is a boxed Double.
         */
        public void setPeakStartTemp(Double peakStartTemp) {
            this.peakStartTemp = peakStartTemp;
        }

        public void setPeakStopTemp(Double peakStopTemp) {
            this.peakStopTemp = peakStopTemp;
        }

        /**
         * Accepts null; the Integer field then reads null, whereas peakValleyCurrentStatus can
         * never be null.
         */
        public void setPeakValleyStatus(Integer peakValleyStatus) {
            this.peakValleyStatus = peakValleyStatus;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProvinceNo(String provinceNo) {
            this.provinceNo = provinceNo;
        }

        public void setValleyStartTemp(Double valleyStartTemp) {
            this.valleyStartTemp = valleyStartTemp;
        }

        public void setValleyStopTemp(Double valleyStopTemp) {
            this.valleyStopTemp = valleyStopTemp;
        }
    }
}
