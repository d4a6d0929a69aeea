package com.torritro.f.ch.network.newModel;

/**
 * The signed-in user's contractor record: who signs the contracts, how to reach them, the bank
 * card that withdrawals go to and the WeChat openId bound for payouts (empty until bound).
 */
public class UserContractorInfoResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String contractorName;
        private String contactName;
        private String contactPhone;
        private String openId;
        private String bankAccount;
        private String bankDeposit;
        private String personalName;

        public String getContractorName() {
            return contractorName;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getOpenId() {
            return openId;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getBankDeposit() {
            return bankDeposit;
        }

        public String getPersonalName() {
            return personalName;
        }
    }
}
