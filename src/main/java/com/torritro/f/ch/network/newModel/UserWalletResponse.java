package com.torritro.f.ch.network.newModel;

/**
 * The contractor's wallet, in cents: everything earned (walletAmount) and what can still be
 * withdrawn (walletBalance).
 */
public class UserWalletResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double walletAmount;
        private double walletBalance;

        public double getWalletAmount() {
            return walletAmount;
        }

        public double getWalletBalance() {
            return walletBalance;
        }
    }
}
